/*
 * Pager listener that reacts only to selection; the scroll callbacks are empty, and each selected
 * page moves the emoji tab strip and starts that page's load.
 */
package expression.menu;

import android.support.v4.view.ViewPager;

/**
 * Keeps the emoji tab strip on the shown page and loads that page's emojis.
 */
public class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ExpressionMenuView menuView;

    public EmojiPageChangeListener(ExpressionMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab and the page share one index, so the tab order must match the page order.
        ExpressionMenuView.getEmojiTabs(menuView).setSelectedTab(position);
        ExpressionMenuView.loadEmojiPage(menuView, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
