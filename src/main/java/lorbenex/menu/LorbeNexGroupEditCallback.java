/*
 * Delivers a RemoteLorbeNexGroup from register to LorbeNexGroupEditActivity.setGroup for the held
 * activity; a group that arrives after the activity is destroyed is ignored.
 */
package lorbenex.menu;

import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexGroupEditActivity;

public class LorbeNexGroupEditCallback extends RemoteLorbeNexListener.Stub {
    public final LorbeNexGroupEditActivity activity;

    public LorbeNexGroupEditCallback(LorbeNexGroupEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void register(RemoteLorbeNexGroup lorbeNexGroup) {
        if (!this.activity.isDestroyed()) {
            LorbeNexGroupEditActivity.setGroup(this.activity, lorbeNexGroup);
        }
    }
}
