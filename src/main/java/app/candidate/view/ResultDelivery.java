package app.candidate.view;

import app.drawable.TintableDrawable;
import app.userdata.remote.SkinResultListener;
import app.userdata.remote.KeyedLoadCallback;

/**
 * Listener used to provide the owner's local icon back
 * to the requesting callback.
 */
public class ResultDelivery implements SkinResultListener {

    public final CandidateController owner;

    /**
     * Instantiates a new ResultDelivery.
     *
     * @param holder The source context.
     */
    public ResultDelivery(CandidateController holder) {
        this.owner = holder;
    }

    @Override
    public void onSkinResult(String key, boolean exist, KeyedLoadCallback<TintableDrawable> listener) {
        // With no listener, nothing is done and ensureIcon is not called.
        if (listener != null) {
            // Ensure the icon is available before delivering it.

            CandidateIconHolder holder = owner.iconHolder;
            // Called before the read so that holder.icon is filled in when delivered.
            holder.ensureIcon();
            listener.onTypedNotify(key, exist, holder.icon);
        }
    }
}
