/*
 * Pairs the guide runnable that started a tab-strip guide scroll with the tab it scrolled to, so
 * the guide code can reach the panel through owner.panel().
 */
package app.emoticon.panel;

import android.view.View;

import com.valsaro.inputmethod.input.view.display.common.HorizontalTabView;

public class ScrollEndCallback implements HorizontalTabView.GuideScrollListener {
    public final EmoticonView.ScrollToSelectedRunnable owner;
    public final View anchorView;

    public ScrollEndCallback(EmoticonView.ScrollToSelectedRunnable scrollToSelectedRunnable, View targetView) {
        this.owner = scrollToSelectedRunnable;
        this.anchorView = targetView;
    }

}
