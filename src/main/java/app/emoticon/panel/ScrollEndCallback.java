package app.emoticon.panel;

import android.view.View;

import com.valsaro.inputmethod.input.view.display.common.HorizontalTabView;

/**
 * Passed to startGuideScroll; keeps the guide runnable and the tab view it scrolls to.
 */
public class ScrollEndCallback implements HorizontalTabView.OnTabChangeListener {
    public final EmoticonView.ScrollToSelectedRunnable runnable;
    public final View targetView;

    public ScrollEndCallback(EmoticonView.ScrollToSelectedRunnable scrollToSelectedRunnable, View targetView) {
        this.runnable = scrollToSelectedRunnable;
        this.targetView = targetView;
    }

}
