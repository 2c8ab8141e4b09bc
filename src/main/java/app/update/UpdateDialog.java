/*
 * Full-screen update dialog that UpdateController uses for both the install offer and the download
 * offer. Its views are looked up in onCreate, so bind must follow show. bind fills the text
 * according to whether the APK is downloaded. The confirm and back-key actions come from fields
 * the controller sets after creation.
 */
package app.update;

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

import java.text.DecimalFormat;
import java.util.Calendar;

public class UpdateDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    interface CancelCallback {
        void onCancel();
    }

    public TextView updateInfoView;
    public TextView versionNameView;
    public TextView extraInfoView;
    public TextView wifiHintView;
    public TextView confirmView;
    public View closeView;
    public View.OnClickListener confirmListener;
    /**
     * Runs after the back key closes the dialog; UpdateController sets it only for dialogs whose
     * close button is hidden.
     */
    public CancelCallback cancelCallback;

    public UpdateDialog(Context context) {
        super(context, R.style.GoldDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_version_update);

        closeView = findViewById(R.id.vClose);
        confirmView = (TextView) findViewById(R.id.tvConfirm);
        wifiHintView = (TextView) findViewById(R.id.tvWiFiHint);
        extraInfoView = (TextView) findViewById(R.id.tvExtraInfo);
        updateInfoView = (TextView) findViewById(R.id.tvUpdateInfo);
        versionNameView = (TextView) findViewById(R.id.tvVersionName);

        closeView.setOnClickListener(v -> dismiss());
        // confirmListener is attached as it stands at creation, so a listener set later must be
        // attached to confirmView again.
        confirmView.setOnClickListener(confirmListener);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(this);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // The current window attributes are copied first, so only width, height and gravity change
        // while the window is stretched to fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    public void bind(String info, String versionName, boolean downloaded, boolean wifiConnected, boolean forcedUpdate) {
        if (updateInfoView == null || confirmView == null || extraInfoView == null || wifiHintView == null || versionNameView == null) {
            return; //it mean that it has not init
        }
        updateInfoView.setText(info);
        versionNameView.setText("V" + versionName);
        // show install now when apk download completed in background, or install update
        if (downloaded) {
            confirmView.setText("无需流量，一键安装");
            extraInfoView.setText("已为你准备好了新版本，安装即可使用");
        } else {
            confirmView.setText("一键升级");
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // Maps the hour of day linearly onto 85 to 90: hour 0 gives 85.00, hour 12 gives
            // 12/23*5+85 = 87.61, and hour 23 gives 90.00.
            float percent = hour / 23f * 5f + 85f;
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String p = decimalFormat.format(percent);
            extraInfoView.setText(p + "%的用户已升级");
        }

        // The Wi-Fi hint appears only for a download offer on Wi-Fi; otherwise it is cleared.
        wifiHintView.setText((wifiConnected && !downloaded) ? "当前wifi环境，请放心下载" : "");

        // bind hides the close button but never makes it visible again, so each offer builds a
        // fresh dialog.
        if (forcedUpdate) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(cancelCallback != null){
            cancelCallback.onCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
