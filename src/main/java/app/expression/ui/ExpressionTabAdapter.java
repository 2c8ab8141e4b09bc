/*
 * Supplies the titles and the underline indicator for a ViewPager tab strip. getCount follows
 * titles, which is assigned from outside and counts as 0 while null. Each title is a
 * ColorTitleView that moves the pager to its own index when tapped. The indicator is a rounded
 * line drawn in the same accent color that marks the selected title.
 */
package app.expression.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.ime.main.tab.adapter.TabAdapter;
import app.ime.main.tab.indicator.PagerIndicator;
import app.ime.main.tab.title.PagerTitleView;
import app.ime.main.tab.widget.ColorTitleView;
import app.ime.main.tab.widget.LinePagerIndicator;

import com.valsaro.inputmethod.R;

import java.util.List;

public class ExpressionTabAdapter extends TabAdapter {

    public final Context context;
    public final ViewPager pager;
    public List<String> titles;

    public ExpressionTabAdapter(Context context, ViewPager pager) {
        this.context = context;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public PagerIndicator getIndicator(final Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        // Line sizes come from the adapter's own context, not from the context argument.
        indicator.setLineHeight(this.context.getResources().getDimension(R.dimen.DIP_2));
        indicator.setLineWidth(this.context.getResources().getDimension(R.dimen.DIP_80));
        indicator.setRoundRadius(5);
        indicator.setColors(Color.parseColor("#FA163C"));
        indicator.setMode(2);
        return indicator;
    }

    @Override
    public PagerTitleView getTitleView(Context context, final int index) {
        ColorTitleView titleView = new ColorTitleView(context);
        // Selected titles use the same accent color as the indicator line, and the others use dark
        // gray.
        titleView.setText(titles.get(index));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setNormalColor(Color.parseColor("#333333"));
        titleView.setSelectedColor(Color.parseColor("#FA163C"));
        // index is captured for each view, so every title moves the pager to its own page.
        titleView.setOnClickListener(v -> pager.setCurrentItem(index));
        return titleView;
    }
}
