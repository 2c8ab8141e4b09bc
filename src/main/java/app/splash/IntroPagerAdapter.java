/*
 * Pages a fixed list of prebuilt views, where each view is itself the page object: it is added to
 * the container on instantiate and removed on destroy.
 */
package app.splash;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.report.util.ReportUtils;

import java.util.List;

public class IntroPagerAdapter extends PagerAdapter {
    public List<View> pages;

    public IntroPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Comparing by identity works because instantiateItem returns the page view itself as the
        // key.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is built from a fixed label and the position.
        return ReportUtils.concatInt("标题", position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than by the passed object; both refer to the same
        // view.
        container.removeView(pages.get(position));
    }
}
