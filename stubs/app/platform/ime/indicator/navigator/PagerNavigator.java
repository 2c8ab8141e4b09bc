package app.platform.ime.indicator.navigator;

/**
 * Stand-in for the pager-indicator library's navigator contract (not served): what MagicIndicator
 * forwards to the navigator it hosts.
 */
public interface PagerNavigator {
    void onAttachToIndicator();

    void onDetachFromIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
