/*
 * Runs the update flow: checkUpdate starts a check through UpdateManager, whose listener stores
 * the response and state and calls handleCheckResult, which shows a toast, an install dialog or an
 * optional-update dialog, or starts a silent Wi-Fi download. Download callbacks later reach
 * showForced to offer installation. fromUser and skipOptional are set per check and read by the
 * later steps. Without a dialogHost, checkUpdate throws when offline and handleCheckResult does
 * nothing.
 */
package app.update;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import app.ui.util.UiUtils;
import app.log.Logger;
import app.analyse3.AnalyseUtils;
import app.analyse3.EventParams;
import app.vibrate.NetworkUtils;
import app.ime.manager.ActivityHost;
import app.ime.manager.ImeEventHandler;
import app.dict.model.InnerPreferences;
import app.userdata.remote.ImeEventSink;

import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.android.update.HBUpdateConfig;
import com.valsaro.android.update.model.UpdateResponse;

public class UpdateController {

    public static final String TAG = "n";

    public final Context context;
    public final InnerPreferences prefs;
    public UpdateManager updater;
    public UpdateManager.UpdateTarget updateTarget = new UpdateTargetImpl(this);
    public ActivityHost dialogHost;
    public Dialog progressDialog;
    public UpdateResponse response;
    public int state;
    public boolean fromUser;
    public boolean skipOptional;
    public ImeEventSink layoutHost;
    public UpdateConfirmListener confirmCallback;

    /**
     * First clears the progress dialog and any dialog already shown, so only one update dialog is
     * visible. Example: a background check with an APK not yet downloaded shows the optional
     * dialog on mobile data but downloads silently on Wi-Fi.
     */
    public static void handleCheckResult(UpdateController c) {
        if (c.progressDialog != null && c.progressDialog.isShowing()) {
            c.progressDialog.dismiss();
        }
        // dismiss possible pop up dialogs
        if (c.dialogHost != null) {
            c.dialogHost.dismissDialog();
        } else {
            return; //what can we do when there's no dialog host?
        }

        UpdateResponse response = c.response;
        // A null response or state 1 counts as no new version: the flag is cleared, and only a
        // user-started check gets the up-to-date toast.
        if (response == null || c.state == 1) {
            if (c.prefs != null) {
                c.prefs.setHaveNewVersion(false);
            }
            if (c.fromUser) {
                c.dialogHost.showToastTip("已是最新版本");
            }
            return;
        }

        if (c.prefs != null) {
            c.prefs.setHaveNewVersion(true);
        }
        // Runs only when layoutHost is set. It must be an ImeEventHandler or the cast throws.
        if (c.layoutHost != null) {
            int state = c.state;
            ((ImeEventHandler) c.layoutHost).service.popupManager.popupView.getLayoutContainer().dispatchToChildren(512, null);
        }

        // An APK that is already downloaded skips the network checks.
        if (HBUpdateAgent.sUpdateAgent.isApkDownloaded(c.response)) {
            // direct install
            c.showForcedDialog(response);
            return;
        }

        // A user check needs network for the dialog and otherwise gets a retry toast; a background
        // check stays silent offline.
        if (c.fromUser) {
            if (NetworkUtils.isNetworkAvailable(c.context)) {
                Logger.d(TAG, "show update dialog: " + response);
                c.showOptionalDialog(response);
            } else {
                c.dialogHost.showToastTip("网络异常，请稍候重试");
            }
        } else {
            if (!NetworkUtils.isNetworkAvailable(c.context)) {
                return;
            }
            if (NetworkUtils.isWifiConnected(c.context)) {
                // download apk silently
                c.updater.downloadUpdate(response, new InstallOnCompleteListener(c, response));
                HBUpdateConfig.mUpdateSilent = true;
            } else {
                c.showOptionalDialog(response);
            }
        }
    }

    public static void showForced(UpdateController controller, UpdateResponse response) {
        controller.showForcedDialog(response);
    }

    /**
     * UpdateManager's listener calls setResponse and then setState before handleCheckResult, which
     * reads both.
     */
    public static int setState(UpdateController controller, int state) {
        controller.state = state;
        return state;
    }

    public static UpdateResponse setResponse(UpdateController controller, UpdateResponse response) {
        controller.response = response;
        return response;
    }

    /**
     * Returns false without starting a check when offline. Otherwise stores the flags, optionally
     * shows a progress dialog that handleCheckResult dismisses, and returns true before any result
     * arrives.
     */
    public boolean checkUpdate(boolean fromUser, boolean showProgress, boolean skipOptional) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            dialogHost.dismissDialog();
            dialogHost.showToastTip("当前无网络");
            return false;
        }
        this.fromUser = fromUser;
        this.skipOptional = skipOptional;
        if (showProgress) {
            progressDialog = UiUtils.createProgressDialog(context, (String) null, "正在请求数据，请稍等...",
                    (DialogInterface.OnCancelListener) null, (String) null);
            dialogHost.showDialog(progressDialog);
        }
        updater.checkUpdate(updateTarget);
        return true;
    }

    public UpdateController(Context context, InnerPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
        // Creating UpdateManager initializes the update agent and resets its global force and
        // silent flags.
        updater = new UpdateManager(context);
    }

    /**
     * skippable is true only when response.force is 1 and skipOptional is false. In that case the
     * close button is hidden, confirming installs without dismissing, and the back key calls
     * confirmCallback.
     */
    public final void showForcedDialog(UpdateResponse response) {
        boolean skippable = response.force == 1 && !skipOptional;
        UpdateDialog dialog = new UpdateDialog(context);
        // Shown before bind because the dialog looks up its views in onCreate, and bind returns
        // early while they are null.
        dialogHost.showDialog(dialog);
        dialog.bind(response.update_log, response.version, true, false, skippable);
        dialog.confirmListener = v -> {
            updater.installUpdate(response);
            if (!skippable) {
                dialogHost.dismissDialog();
            }
        };
        // onCreate attached confirmListener while it was still null, so it is attached again here.
        TextView confirmView = dialog.confirmView;
        if (confirmView != null) {
            confirmView.setOnClickListener(dialog.confirmListener);
        }
        if (skippable) {
            dialog.cancelCallback = () -> {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            };
        }
    }

    /**
     * Confirming starts a download whose DeferredInstallListener opens the install dialog on
     * completion with state 1, then closes this dialog.
     */
    public final void showOptionalDialog(UpdateResponse response) {
        boolean skippable = response.force == 1 && !skipOptional;
        UpdateDialog dialog = new UpdateDialog(context);
        dialogHost.showDialog(dialog);
        dialog.bind(response.update_log, response.version, false, NetworkUtils.isWifiConnected(context), skippable);
        dialog.confirmListener = v -> {
            updater.downloadUpdate(response, new DeferredInstallListener(UpdateController.this, response));
            HBUpdateConfig.mUpdateSilent = false;
            dialogHost.dismissDialog();
        };
        TextView confirmView = dialog.confirmView;
        if (confirmView != null) {
            confirmView.setOnClickListener(dialog.confirmListener);
        }
        if(skippable){
            dialog.cancelCallback = () -> {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm();
                }
            };
        }

        // This analytics event is sent as soon as the dialog is built.
        EventParams params = new EventParams();
        params.put("router", "update/popwindow");
        params.put("e_name", "提示升级popup_升级点击");
        params.put("type", "2");
        AnalyseUtils.sendClickEvent(params);
    }
}
