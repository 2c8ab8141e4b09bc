/*
 * Remote listener stub that receives a phrase group from the remote side and posts it to the
 * manager activity, dropping it once the activity reports itself destroyed.
 */
package lorbenex.menu;

import app.userdata.remote.RemoteLorbeNexGroup;
import app.userdata.remote.RemoteLorbeNexListener;

import com.valsaro.inputmethod.input.view.display.lorbenex.LorbeNexManagerActivity;

public class ManagerPhraseListener extends RemoteLorbeNexListener.RemoteLorbeNexListenerStub {
    public final LorbeNexManagerActivity activity;

    public ManagerPhraseListener(LorbeNexManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void register(RemoteLorbeNexGroup remoteLorbeNexGroup) {
        if (LorbeNexManagerActivity.isDestroyed(activity)) return;

        LorbeNexManagerActivity.postPhraseData(activity, remoteLorbeNexGroup);
    }
}
