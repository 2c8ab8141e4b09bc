/*
 * Pager listener that reacts only to selection; the scroll callbacks are empty, and each selected
 * page moves the sticker tab strip and asks for that page's stickers.
 */
package expression.menu;

import android.support.v4.view.ViewPager;

/**
 * Keeps the sticker tab strip on the shown page and requests that page's stickers.
 */
public class ExpressionPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ExpressionMenuView menuView;

    public ExpressionPageChangeListener(ExpressionMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab and the page share one index, so the tab order must match the page order for the
        // right stickers to be requested.
        ExpressionMenuView.getExpressionTabs(menuView).setSelectedTab(position);
        ExpressionMenuView.sendExpressionAt(menuView, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
