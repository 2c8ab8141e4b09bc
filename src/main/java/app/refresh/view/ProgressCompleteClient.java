/*
 * Web chrome client that notifies its refresh-complete listener when a page's load progress
 * reaches 100.
 */
package app.refresh.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressCompleteClient extends WebChromeClient {
    public final RefreshCompleteListener listener;

    public ProgressCompleteClient(final RefreshCompleteListener item) {
        super();
        listener = item;
    }

    @Override
    public void onProgressChanged(final WebView view, final int progress) {
        // Only an exact 100 fires the callback, and it fires again each time 100 is reported.
        if (progress == 100) {
            listener.onRefreshComplete();
        }
    }
}
