/*
 * Base for the app's AlertDialogs: onCreate layers a fixed outer layout, the subclass shell from
 * getLayoutId and a white rounded background. The Params object carries texts, listeners and the
 * corner radius, which callers may set before the views exist. Subclasses fill in the body and
 * read params, and show stretches the window to the whole screen after it appears.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import app.common.UiUtils;

import com.valsaro.inputmethod.R;

/**
 * 基础弹窗基类
 */
public abstract class BaseDialog extends AlertDialog {

    public Context context;
    public RelativeLayout contentView;
    public Params params = new Params();

    public BaseDialog(Context context) {
        super(context, R.style.GoldDialog);
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract int getBodyLayoutId();

    /**
     * Stores the radius in dp and repaints at once if the content view exists; before onCreate
     * only the stored value counts, and onCreate applies it.
     */
    public void setCornerRadius(int cornerRadius) {
        params.cornerRadius = cornerRadius;
        applyBackground(contentView, params.cornerRadius);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_base_layout);
        contentView = findViewById(R.id.rlContent);
        LayoutInflater.from(context).inflate(getLayoutId(), contentView, true);
        setCanceledOnTouchOutside(false);
        applyBackground(contentView, params.cornerRadius);
    }

    /**
     * Does nothing for a null view. Otherwise a fresh white GradientDrawable gets the dp radius
     * converted to pixels by UiUtils.dipToPx and replaces any earlier background.
     */
    public final void applyBackground(View view, int radius) {
        if (view == null) {
            return;
        }
        GradientDrawable backGroundDrawable = new GradientDrawable();
        backGroundDrawable.setColor(Color.WHITE);
        backGroundDrawable.setCornerRadius(UiUtils.dipToPx(context, radius));
        view.setBackground(backGroundDrawable);
    }

    public void setButtonListener(final View view, final DialogInterface.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the button constant from the view's id at click time: tvPositive gives
                // BUTTON_POSITIVE and any other id gives BUTTON_NEGATIVE; a null listener makes
                // the click do nothing.
                int id = view.getId() == R.id.tvPositive ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
                if (listener != null) {
                    listener.onClick(BaseDialog.this, id);
                }
            }
        });
    }

    public void show() {
        super.show();
        Window window = this.getWindow();
        // This local params shadows the Params field. The existing window attributes are copied
        // first, so only width, height and gravity change.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(window.getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public static class Params {
        public int cornerRadius = 13;
        public String title;
        public String message;
        public String negativeText;
        public String positiveText;
        public View customView;
        public DialogInterface.OnClickListener negativeListener;
        public DialogInterface.OnClickListener positiveListener;
    }
}
