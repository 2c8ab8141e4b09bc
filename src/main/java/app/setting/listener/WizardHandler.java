/*
 * Dispatches the delayed messages that WizardPresenter posts back onto its polling and feedback
 * methods, so every timed wizard step runs on the Looper of the thread that built this handler.
 * Code 1 polls for activation, 2 polls for enablement, 3 shows message.obj as a plain toast and 5
 * runs the final check. Code 4 shows a custom layout toast that is built only once and stored on
 * the presenter, so the presenter can cancel it later.
 */
package app.setting.listener;

import app.common.UiUtils;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valsaro.inputmethod.R;

/**
 * 向导页的 Handler，按消息类型调用 {@link WizardPresenter} 的检查与提示。
 */
public class WizardHandler extends Handler {

    /** 持有者 */
    public final WizardPresenter presenter;

    /** 构造函数 */
    public WizardHandler(final WizardPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
            case 1:
                presenter.checkActivated();
                break;
            case 2:
                presenter.checkEnabled();
                break;
            case 3:
                // message.obj must be non-null; WizardPresenter.onImeActivated posts a string
                // resource here.
                UiUtils.showToast(presenter.activity, message.obj.toString(), false);
                break;
            case 4:
                // 只创建一次自定义提示 Toast
                if (presenter.toast == null) {
                    final View view = LayoutInflater.from(presenter.activity).inflate(R.layout.wizard_custom_toast, null);
                    // The Toast is built with the application context, while its layout above is
                    // inflated from the activity.
                    presenter.toast = new Toast(presenter.activity.getApplicationContext());
                    presenter.toast.setView(view);
                    presenter.toast.setGravity(Gravity.CENTER_VERTICAL, 0,
                            presenter.activity.getResources().getDimensionPixelSize(R.dimen.DIP_50));
                    presenter.toast.setDuration(Toast.LENGTH_LONG);
                }
                presenter.toast.show();
                break;
            case 5:
                presenter.finalCheck();
                break;
            default:
                break;
        }
    }
}
