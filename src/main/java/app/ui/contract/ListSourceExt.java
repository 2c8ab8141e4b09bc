package app.ui.contract;

/**
 * The rows a list page offers to TwoLineAdapter and ListDelegateAdapter.
 */
public interface ListSourceExt extends ListSource {
    int getCount();

    ListItem getItem(int position);

    String getItemSummary(int position);

    boolean isItemEnabled(int position);
}
