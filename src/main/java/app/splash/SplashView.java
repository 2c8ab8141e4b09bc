/*
 * Holds a context and the splash layout that SplashController inflates for it; release does
 * nothing.
 */
package app.splash;

import android.content.Context;
import android.view.View;

public class SplashView {

    public Context context;
    public View splashView;

    public SplashView(Context context) {
        this.context = context;
    }

    public void release() {}
}
