/*
 * Coordinates in-app alerts for the input method. Once connected, it builds an update controller
 * wired to the tips presenter and the event sink. It also owns a lazily created main-thread
 * handler that turns messages into text alerts, notice dialogs or guide panels. The handler
 * reaches the manager only through a weak reference, so queued messages are dropped once the
 * manager is collected. config, presenter, statistics and hybrid must be assigned before
 * onConnected or the matching messages run.
 */
package alert;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import app.core.ConnectionListener;
import app.ime.manager.ImeManager;
import app.ime.manager.TipsHost;
import app.input.listener.ImeCallback;
import app.balloon.BalloonMessage;
import app.assist.binder.AssistBinder;
import app.assist.bridge.AssistServiceProxy;
import app.notice.RemoteUpdateClient;
import input.update.model.UpdateItem;
import app.dict.BusinessHub;
import app.userdata.remote.ImeEventSink;
import app.update.UpdateController;
import app.log.Logger;
import app.report.util.ReportUtils;
import com.valsaro.inputmethod.R;
import app.ui.util.UiUtils;

import java.lang.ref.WeakReference;

public final class AlertManager implements AlertHost, ConnectionListener {

    public Handler handler;

    public BusinessHub config;

    public UpdateController guideController;

    public TipsHost presenter;

    public AssistServiceProxy hybrid;

    public Context context;

    /**
     * While true, onConnected returns early and keeps the existing controller.
     */
    public boolean connected;

    public ImeEventSink statistics;

    public ImeCallback guide;

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected() {
        if (connected) {
            return;
        }
        // Passes the application context, so the controller holds the application-wide context
        // rather than the one this manager was built with.
        guideController = new UpdateController(context.getApplicationContext(), config.settings);
        guideController.dialogHost = presenter;
        guideController.layoutHost = statistics;
    }

    public AlertManager(Context context) {
        this.context = context;
    }

    /**
     * Returns false for every message, including null.
     */
    public boolean shouldHandle(BalloonMessage msg) {
        if (msg == null) {
            return false;
        }
        int action = msg.value;
        return false;
    }

    /**
     * Creates the handler on the first call and returns that same instance afterwards.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new AlertHandler(this);
        }
        return handler;
    }

    private static class AlertHandler extends Handler {

        public WeakReference<AlertManager> owner;

        public AlertHandler(AlertManager manager) {
            // Binding to the main looper runs every message on the UI thread, where the dialog and
            // alert calls belong.
            super(Looper.getMainLooper());
            owner = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            AlertManager manager = owner.get();
            if (manager == null) {
                return;
            }
            switch (msg.what) {
                // Expects msg.obj to hold the alert text as a String.
                case 5: {
                    String text = (String) msg.obj;
                    UiUtils.showAlert(manager.context, text, true);
                    return;
                }
                case 12:
                    manager.isReady();
                    return;
                case 8: {
                    // Reads the latest notice through the assist proxy's remote binder. hybrid
                    // must be non-null here, and a missing task manager or binder leaves info
                    // null, so nothing is shown.
                    RemoteUpdateClient taskManager = manager.hybrid.getTaskManager();
                    UpdateItem info = null;
                    if (taskManager != null) {
                        AssistBinder binder = taskManager.remote;
                        if (binder != null) {
                            try {
                                info = binder.getLatestNotice();
                            } catch (RemoteException ignored) {
                                // a failed remote call leaves no item to show
                            }
                        }
                    }
                    if (info == null) {
                        return;
                    }
                    String url = info.url;
                    String message = info.content;
                    String title = info.title;
                    // A notice without content is skipped, even if it has a title or url.
                    if (message == null) {
                        return;
                    }
                    Dialog dialog = null;
                    // The four listed action codes get confirm and cancel buttons that share one
                    // AlertClickListener; any other code gets a single confirm button and no
                    // listener.
                    switch (info.action) {
                        case 3019:
                        case 3020:
                        case 3002:
                        case 3001:
                            AlertClickListener clickListener = new AlertClickListener(manager, info, url);
                            // A null title falls back to the app name string.
                            dialog = UiUtils.createDialog(manager.context, title == null ? manager.context.getString(R.string.app_name) : title, message,
                                    manager.context.getString(R.string.button_text_confirm), clickListener,
                                    manager.context.getString(R.string.button_text_cancel), clickListener);
                            break;
                        default:
                            dialog = UiUtils.createConfirmDialog(manager.context, title == null ? manager.context.getString(R.string.app_name) : title, message,
                                    manager.context.getString(R.string.button_text_confirm));
                            break;
                    }
                    manager.presenter.showDialog(dialog);
                    return;
                }
                case 13:
                    // arg2 carries the guide request code and is copied unchanged into each retry.
                    int requestCode = msg.arg2;
                    if (Logger.debugEnabled) {
                        ReportUtils.logConcat("handleShowGuide : ", requestCode, "DefaultAlertManager");
                    }
                    // presenter must be an ImeManager here, otherwise the cast throws
                    // ClassCastException.
                    ImeManager ime = (ImeManager) manager.presenter;
                    if (!ime.openPanel(requestCode, 0)) {
                        // retry up to three times, counting attempts in arg1
                        int guideFlag = msg.arg1;
                        // Example: the message is first sent with arg1 0, and failures resend it
                        // with 1, 2 and then 3, each 900 ms apart. When arg1 is 3, a failure just
                        // stops, so there are at most four open attempts.
                        if (guideFlag < 3) {
                            sendMessageDelayed(obtainMessage(msg.what, guideFlag + 1, msg.arg2), 900L);
                        }
                        return;
                    }
                    return;
                default:
                    break;
            }
        }
    }

    public boolean handleMessage(BalloonMessage msg) {
        return false;
    }

    /**
     * Always true; case 12 calls it and ignores the result.
     */
    public final boolean isReady() {
        return true;
    }

    public void showMessage(String text, boolean withClose, int autoDismissTime) {
    }

    public void showGuide(int guideType) {
    }
}
