package app.ime.main.tab.adapter;

import android.content.Context;

import app.ime.main.tab.indicator.PagerIndicator;
import app.ime.main.tab.title.PagerTitleView;

/**
 * Stand-in for the pager-indicator library's navigator adapter (not served): it hands the
 * navigator one title view per tab and the indicator drawn under them.
 */
public abstract class TabAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
