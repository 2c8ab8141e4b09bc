package app.ime.main.tab.title;

/**
 * Stand-in for the pager-indicator library's title contract (not served): a tab title that shows
 * whether it is selected.
 */
public interface PagerTitleView {
    void onSelected(int index, int count);

    void onDeselected(int index, int count);
}
