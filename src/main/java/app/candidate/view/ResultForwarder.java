package app.candidate.view;

import app.drawable.TintableDrawable;
import app.userdata.remote.SkinResultListener;
import app.userdata.remote.KeyedLoadCallback;

/**
 * Listener used to forward an image request, together with the
 * registered key, to the candidate controller.
 */
public class ResultForwarder implements SkinResultListener {

    /**
     * The request's registered key.
     */
    public final String key;

    public final CandidateController owner;

    /**
     * Instantiates a new ResultForwarder.
     *
     * @param holder The target to forward to.
     * @param key    The request's registered key.
     */
    public ResultForwarder(CandidateController holder, String key) {
        this.owner = holder;
        this.key = key;
    }

    @Override
    public void onSkinResult(String key, boolean exist, KeyedLoadCallback<TintableDrawable> listener) {
        // Passes both the incoming key and the key stored at construction. The exist flag is not
        // forwarded.
        owner.loadImage(key, this.key, listener);
    }
}
