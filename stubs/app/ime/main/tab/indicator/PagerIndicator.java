package app.ime.main.tab.indicator;

/**
 * Stand-in for the pager-indicator library's indicator contract (not served): told which of the
 * count tabs is selected.
 */
public interface PagerIndicator {
    void onPageSelected(int position, int count);
}
