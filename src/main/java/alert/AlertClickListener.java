/*
 * Handles both buttons of the notice dialog built by AlertManager. A positive press may open the
 * notice link, and any other button dismisses the dialog.
 */
package alert;

import android.content.DialogInterface;
import android.text.TextUtils;

import input.update.model.UpdateItem;
import app.common.util.CommonUtils;

public class AlertClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final UpdateItem info;
    public final AlertManager manager;

    public AlertClickListener(AlertManager manager, UpdateItem info, String url) {
        this.manager = manager;
        this.info = info;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            int code = info.code;
            // On confirm, codes 3019, 3020 and 3002 do nothing; in this branch only 3001 with a
            // non-empty url opens that url.
            if (code != 3019 && code != 3020 && code != 3002) {
                if (code == 3001 && !TextUtils.isEmpty(url)) {
                    CommonUtils.openApp(manager.context, url);
                }
            }
        } else {
            dialog.dismiss();
        }
    }
}
