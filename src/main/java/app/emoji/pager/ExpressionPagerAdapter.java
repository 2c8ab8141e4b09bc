/*
 * Pages a ViewPager through ExpressionPanel views, each panel's view doubling as the key object
 * that isViewFromObject compares by identity; panels can be assigned directly or appended with
 * addPanel.
 */
package app.emoji.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.emoji.panel.ExpressionPanel;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPagerAdapter extends PagerAdapter {

    public List<ExpressionPanel> panels;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(this.panels.get(position).view);
    }

    @Override
    public int getCount() {
        return this.panels == null ? 0 : this.panels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Detaching from any earlier parent first keeps addView from throwing when the same panel
        // view is instantiated again.
        ViewGroup v = (ViewGroup) this.panels.get(position).view.getParent();
        if (v != null) {
            v.removeView(this.panels.get(position).view);
        }
        container.addView(this.panels.get(position).view);
        return this.panels.get(position).view;
    }

    // POSITION_NONE: pages are always rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Creates the list on first use; appending does not notify the pager, so a visible change
     * still needs notifyDataSetChanged.
     */
    public void addPanel(ExpressionPanel panel) {
        if (this.panels == null) {
            this.panels = new ArrayList();
        }
        this.panels.add(panel);
    }
}
