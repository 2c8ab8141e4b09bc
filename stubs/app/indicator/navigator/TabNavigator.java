package app.indicator.navigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ime.main.tab.adapter.TabAdapter;
import app.ime.main.tab.indicator.PagerIndicator;
import app.ime.main.tab.title.PagerTitleView;
import app.platform.ime.indicator.navigator.PagerNavigator;

/**
 * Stand-in for the pager-indicator library's common navigator (not served): a row of the
 * adapter's titles (equal widths in adjust mode) with its indicator drawn over them.
 */
public class TabNavigator extends FrameLayout implements PagerNavigator {
    public final LinearLayout titleRow;
    public TabAdapter adapter;
    public PagerIndicator indicator;
    public boolean adjustMode;
    public int selected;

    public TabNavigator(Context context) {
        super(context);
        titleRow = new LinearLayout(context);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAttachToIndicator() {
        titleRow.removeAllViews();
        if (indicator != null) {
            removeView((View) indicator);
        }
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleRow.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(selected);
    }

    @Override
    public void onDetachFromIndicator() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        int count = titleRow.getChildCount();
        for (int i = 0; i < count; i++) {
            PagerTitleView title = (PagerTitleView) titleRow.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position, count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
