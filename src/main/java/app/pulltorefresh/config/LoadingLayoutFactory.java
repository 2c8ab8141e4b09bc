/*
 * Contract for plugging in a loading layout: createLoadingLayout builds the header view for a
 * given pull mode and orientation, and getLoaderName returns the loader's name as a String.
 */
package app.pulltorefresh.config;

import android.content.Context;
import android.util.AttributeSet;

import app.refresh.view.PullToRefresh;
import app.pulltorefresh.layout.LoadingLayout;

public interface LoadingLayoutFactory {
    LoadingLayout createLoadingLayout(Context context, PullToRefresh.Mode mode, PullToRefresh.Orientation orientation, AttributeSet attrs);

    String getLoaderName();
}
