/*
 * Pager listener that reacts only to selection, moving the emoticon tab strip to the selected
 * page; the scroll callbacks are empty.
 */
package expression.menu;

import android.support.v4.view.ViewPager;

/**
 * Keeps the emoticon tab strip on the shown page.
 */
public class EmoticonPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ExpressionMenuView menuView;

    public EmoticonPageChangeListener(ExpressionMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab and the page share one index, so the tab order must match the page order.
        ExpressionMenuView.getEmoticonTabs(menuView).setSelectedTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
