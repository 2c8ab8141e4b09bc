/*
 * Waits for the help page's first load to finish, then loads that URL with page.link appended; for
 * example, help.html plus "#faq" gives help.html#faq. Clearing loading stops the second load from
 * appending again.
 */
package app.webhelp;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageClient extends WebViewClient {

    public final HelpPage page;

    public PageClient(HelpPage page) {
        this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 只在首次加载完成时处理
        if (page.loading) {
            if (!TextUtils.isEmpty(page.link)) {
                page.webView.loadUrl(url + page.link);
            }
            page.loading = false;
        }
    }
}
