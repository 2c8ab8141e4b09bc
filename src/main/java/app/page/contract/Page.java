/*
 * Contract for a page shown by a host: creation and new intents, start, permission and focus
 * callbacks, results, teardown, and the view the page supplies along with its type.
 */
package app.page.contract;

import android.content.Intent;
import android.view.View;

public interface Page {

    void onStart();

    void setPageFlag(int flag);

    void onNewIntent(Intent intent);

    void onCreatePage(Intent intent);

    void onResultIntent(Intent intent);

    void destroy();

    View getView();

    int getViewType();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);
}
