/*
 * On any button press, starts an update through the shared update agent and then finishes the
 * activity.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.valsaro.android.update.HBUpdateAgent;
import com.valsaro.inputmethod.hybrid.HybridActionConfig;

public class UpdateFinishListener implements DialogInterface.OnClickListener {
    public final Context context;

    public UpdateFinishListener(HybridActionConfig hybrid, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The update call runs before finish, and context must be an Activity for the cast.
        HBUpdateAgent.sUpdateAgent.update();
        ((Activity) context).finish();
    }
}
