/*
 * Answers skin image requests by forwarding the query and callback to the resolver host's image
 * loader, always with the scope fixed at construction.
 */
package app.candidate.view;

import app.drawable.TintableDrawable;
import app.userdata.remote.KeyedLoadCallback;
import app.userdata.remote.SkinResultListener;

public class EmoticonScopedCallback implements SkinResultListener {

    public final String scope;

    public final CommandResolver host;

    public EmoticonScopedCallback(CommandResolver host, String scope) {
        this.host = host;
        this.scope = scope;
    }

    @Override
    public void onSkinResult(String query, boolean forceRefresh, KeyedLoadCallback<TintableDrawable> callback) {
        host.host.loadImage(query, scope, callback);
    }
}
