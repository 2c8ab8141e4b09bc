/*
 * Receives a RemoteLorbeNexGroup through register and passes it to
 * LorbeNexEditActivity.setLorbeNex together with the held activity, only while that activity is
 * not destroyed; later deliveries are dropped.
 */
package lorbenex.menu;

import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexEditActivity;

/**
 * 用户短语编辑回调
 */
public class LorbeNexEditCallback extends RemoteLorbeNexListener.Stub {
    public final LorbeNexEditActivity activity;

    public LorbeNexEditCallback(LorbeNexEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void register(RemoteLorbeNexGroup group) {
        if (!this.activity.isDestroyed()) {
            LorbeNexEditActivity.setLorbeNex(this.activity, group);
        }
    }
}
