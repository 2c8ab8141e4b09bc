/*
 * Full-screen coin-conversion dialog with close and confirm buttons and text views for an account
 * name and phone number. onCreate finds the views, wires close to dismiss and confirm to
 * confirmListener, and blocks closing on outside touch. show then stretches the window to fill the
 * screen.
 */
package app.wallet.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valsaro.inputmethod.R;

public class ConvertCoinDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    public Context context;
    public View closeView;
    public View confirmView;
    /**
     * Read once in onCreate, so it must be set before the dialog is first shown; if it is set
     * later, confirmView's listener must be set again.
     */
    public View.OnClickListener confirmListener;
    public TextView accountNameView;
    public TextView accountTelView;


    public ConvertCoinDialog(Context context) {
        super(context, R.style.GoldDialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_convert_coin);
        closeView = findViewById(R.id.vClose);
        confirmView = findViewById(R.id.tvConfirm);
        accountNameView = (TextView) findViewById(R.id.tvAccountName);
        accountTelView = (TextView) findViewById(R.id.tvAccountTel);
        closeView.setOnClickListener(view -> dismiss());
        confirmView.setOnClickListener(confirmListener);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current attributes are copied first, so only size and gravity change.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

}
