package app.indicator;

import android.support.v4.view.ViewPager;

import com.valsaro.inputmethod.libindicator.MagicIndicator;

/**
 * Stand-in for the pager-indicator library's pager helper (not served): forwards the pager's page
 * events to the indicator.
 */
public class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    public final MagicIndicator indicator;

    public IndicatorPageChangeListener(MagicIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.notifyPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.notifyPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.notifyPageScrollStateChanged(state);
    }
}
