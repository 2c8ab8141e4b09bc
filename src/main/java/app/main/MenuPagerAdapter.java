/*
 * Feeds fragments to a ViewPager from a list the caller supplies, one page per entry in list
 * order.
 */
package app.main;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class MenuPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> items;

    public MenuPagerAdapter(FragmentManager manager,
                            List<Fragment> fragments) {
        super(manager);
        // Only the reference is stored, so the page count and pages follow any later change to the
        // caller's list.
        this.items = fragments;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int i) {
        return items.get(i);
    }
}
