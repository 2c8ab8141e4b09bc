/*
 * Builds a vertical tab host made of a horizontal bar of tab buttons and a content area that
 * stacks one view per page, showing only the selected page. addTab appends a page, its content
 * view and a matching button, so subViews, tabs and tabViews share indices. A click maps its
 * button back to that index through tabViews and runs onTabResult, which unselects and hides the
 * old page before it selects and shows the new one. subIndex holds the selected index, or -1 for
 * none; onStart, onCreatePage and onRequestPermissionsResult reach only that page, while destroy
 * and onNewIntent reach every page.
 */
package app.ui.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.main.MainController;
import app.tab.contract.TabComponent;
import app.tab.contract.TabContainer;
import app.tab.contract.TabPage;
import app.log.Logger;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;

public class TabView extends LinearLayout implements TabContainer, View.OnClickListener {

    /**
     * Read by addTab to pick the button class: 1 gives ContainerView, 2 gives IndicatorTabView
     * with dividers between buttons, 3 gives TabTextMarginView. It is set through
     * setTabTitleStyle, not by the constructor's argument.
     */
    public int tabStyle = 1;

    /**
     * Pages, tab components and button views are kept in the same order; each list is created on
     * the first addTab, so it stays null until then.
     */
    public ArrayList<TabPage> subViews;
    public ArrayList<TabComponent> tabs;
    public ArrayList<View> tabViews;

    public OnTabChangeListener onTabChangeListener;

    public Context context;
    /**
     * Index of the selected page in subViews, or -1 when nothing is selected; removeTabs resets it
     * to -1.
     */
    public int subIndex = -1;

    public ViewGroup contentContainer;
    public LinearLayout tabContainer;


    /**
     * The tabStyle argument only chooses whether the bar sits above or below the content; it
     * shadows the field, so it does not change the button class that addTab uses.
     */
    public TabView(Context context, int tabStyle) {
        super(context);
        // This must be assigned before createTabContainer runs, because that method reads this
        // field for its resources.
        this.context = context;
        setOrientation(VERTICAL);
        createTabContainer();
        createContentContainer();
        // Style 1 adds the bar first, so it sits on top; any other value adds the content first,
        // then a 1-pixel divider, then the bar at the bottom.
        if (tabStyle == 1) {
            addView(tabContainer);
            addView(contentContainer);
        } else {
            // Tab bar at the bottom, below a divider.
            addView(contentContainer);
            final View tabDivider = new View(context);
            tabDivider.setBackgroundColor(context.getResources().getColor(R.color.tab_divider_color));
            addView(tabDivider, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addView(tabContainer);
        }
    }

    @Override
    public void addTab(TabPage tabPage) {
        if (subViews == null) {
            subViews = new ArrayList<TabPage>();
        }
        subViews.add(tabPage);
        // Appending to both subViews and contentContainer keeps child i of the container paired
        // with page i, which showSubView relies on.
        contentContainer.addView(tabPage.getView());

        if (tabs == null) {
            tabs = new ArrayList<TabComponent>();
        }
        Context context = getContext();
        TabComponent tabItem = null;
        // Only styles 1, 2 and 3 create a tab component here.
        switch (tabStyle) {
            case 1:
                tabItem = new ContainerView(context);
                break;
            case 2:
                tabItem = new IndicatorTabView(context);
                break;
            case 3:
                tabItem = new TabTextMarginView(context);
                break;
            default:
                break;
        }
        tabItem.setTitleData(tabPage.getTitleData());
        tabItem.getView().setOnClickListener(this);
        int tabItemIndex = -1;
        int tabColumnIndex = -1;
        int divideIndex = -1;

        ImageView divide = null;
        // The first tab never gets a divider in front of it, so it goes at index 0 in every list
        // and in the bar.
        if (tabs.size() == 0) {
            tabItemIndex = 0;
            tabColumnIndex = 0;
        } else {
            Context context1 = getContext();
            // Only style 2 builds a divider; its width comes from the list divider height, which
            // makes it a thin vertical line between buttons.
            if (tabStyle == 2) {
                // add divide line into Tab.
                Drawable divideDrawable = context1.getResources().getDrawable(R.drawable.setting_list_separate);
                int dividerWidth = (int) context1.getResources().getDimension(R.dimen.setting_common_list_divider_height);
                int dividerHeight = (int) context1.getResources().getDimension(R.dimen.setting_tab_top_title_divider_height);
                divide = new ImageView(context1);
                LayoutParams lp =
                        new LayoutParams(dividerWidth, dividerHeight);
                    lp.gravity = Gravity.CENTER;
                divide.setLayoutParams(lp);
                divide.setBackgroundDrawable(divideDrawable);
            }
            if (divide != null) {
                tabItemIndex = tabs.size();
                // With dividers, the bar holds tab, divider, tab, divider and so on. For n =
                // tabs.size() before insertion, the divider goes at 2n-1 and the tab at 2n; for
                // example, the second tab puts its divider at 1 and itself at 2, and the third
                // uses 3 and 4.
                divideIndex = (tabs.size() - 1) * 2 + 1;
                tabColumnIndex = (tabs.size() - 1) * 2 + 2;
            } else {
                // Without dividers the bar holds only buttons, so the list index and the bar index
                // are the same.
                tabItemIndex = tabs.size();
                tabColumnIndex = tabs.size();
            }
        }

        // tabItemIndex always equals tabs.size() at this point, so this add appends.
        if (tabItemIndex != -1)
            tabs.add(tabItemIndex, tabItem);

        // Add divide line into tab.
        if (divideIndex != -1 && divide != null) {
            tabContainer.addView(divide, divideIndex);
        }

        // Add tab into tabcontainer.
        if (tabColumnIndex != -1) {
            tabContainer.addView(tabItem.getView(), tabColumnIndex);
            if (tabViews == null) {
                tabViews = new ArrayList<View>();
            }
            // tabViews uses the same index as tabs, so indexOf on a clicked view in onClick yields
            // the page index.
            tabViews.add(tabItemIndex, tabItem.getView());
        }

    }

    /**
     * Returns true only when subViews exists and index lies in [0, size); for example, with 3
     * pages index 2 passes, while 3 and -1 fail.
     */
    public boolean checkIndex(int index) {
        if (subViews == null) {
            if (Logger.debugEnabled) Logger.logDebug("TabView", "checkIndex: mSubViews == null");
            return false;
        }
        if (index < 0 || index >= subViews.size()) {
            if (Logger.debugEnabled) Logger.logDebug("TabView", "checkIndex: index out of bound");
            return false;
        } else {
            if (Logger.debugEnabled) Logger.logDebug("TabView", "checkIndex: index: " + index + "is ok");
            return true;
        }

    }

    /**
     * Treats a null list and an empty list alike, so callers can return early before they touch
     * subViews.
     */
    public boolean isSubViewEmpty(){
        if (subViews == null) {
            if (Logger.debugEnabled) Logger.logDebug("TabView", "isSubViewEmpty: mSubViews == null");
            return true;
        }
        if (subViews.isEmpty()) {
            if (Logger.debugEnabled) Logger.logDebug("TabView", "isSubViewEmpty: mSubViews.isEmpty()");
            return true;
        }
        return false;
    }



    @Override
    public void destroy() {
        // Destroys each page but leaves the lists and views in place.
        if (isSubViewEmpty()) return;
        for (TabPage t : subViews) {
            t.destroy();
        }
    }

    /**
     * Empties tabs, subViews and both containers, and sets subIndex back to -1 so the next
     * selection has no old tab to unselect.
     */
    @Override
    public void removeTabs() {
        if (tabs != null)
            tabs.clear();
        if (tabContainer != null)
            tabContainer.removeAllViews();

        if (subViews != null)
            subViews.clear();
        if (contentContainer != null)
            contentContainer.removeAllViews();
        subIndex = -1;

    }

    @Override
    public void setPageFlag(int state) {
    }

    @Override
    public void onClick(View v) {
        // Clicking the tab that is already selected does nothing; an index of -1 from a view not
        // in tabViews is rejected later by checkIndex.
        int index = tabViews.indexOf(v);
        if (index != subIndex) {
            selectSubView(index);
            if (onTabChangeListener != null) {
                // The listener is read as a MainController. viewType is -1 unless index falls
                // inside that controller's tabs list; for example, index 2 with two tabs gives -1.
                int viewType = ((MainController)onTabChangeListener).tabs != null&&((MainController)onTabChangeListener).tabs.size() > index&&index>=0? ((MainController)onTabChangeListener).tabs.get(index).getViewType():-1;
                // Stores the view type on the controller's launch intent under launch_view_type,
                // but only when that intent exists.
                if(((MainController)onTabChangeListener).launchIntent != null)
                    ((MainController)onTabChangeListener).launchIntent.putExtra("launch_view_type", viewType);
            }
        }
    }

    /**
     * MATCH_PARENT height with weight 1 in the vertical parent lets the content take all the
     * height that the fixed-height bar leaves.
     */
    public void createContentContainer() {
        contentContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        contentContainer.setLayoutParams(lp);
        contentContainer.setBackgroundColor(getContext().getResources().getColor(R.color.gray_f5f5f5));
    }

    /**
     * The bar's height is fixed from a dimension resource, and addTab places buttons in it
     * horizontally.
     */
    public void createTabContainer() {
        tabContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, (int)context.getResources().getDimension(R.dimen.setting_common_tab_bottom_title_height));
        tabContainer.setLayoutParams(lp);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundResource(R.color.white);
    }

    /**
     * Set the tab at the index to selected state.
     */
    public void setSubViewState(int index) {
        // Needs tabs to be non-null and index to be in range; onTabResult checks the index before
        // it calls this.
        tabs.get(index).setState(16);
    }

    /**
     * Show only the sub view at the index and pass the intent to it.
     */
    public void showSubView(int index, Intent intent) {
        int count = contentContainer.getChildCount();
        View sub = null;
        for (int i = 0; i < count; i++) {
            sub = contentContainer.getChildAt(i);
            // Only the child at index stays visible; the rest become GONE and take no layout
            // space.
            if (i == index) {
                sub.setVisibility(View.VISIBLE);
            } else if (i != index) {
                sub.setVisibility(View.GONE);
            }
        }
        // The page receives the intent after it becomes visible.
        subViews.get(index).onTabIntent(intent);

    }

    /**
     * Switch to the target sub view.
     * @param index
     *         the index of the target sub view in subViews
     */
    public void selectSubView(int index){
        // Passes a null intent, so the page that is shown gets null in onTabIntent.
        onTabResult(index,null);
    }
    @Override
    public void onTabResult(int index, Intent intent) {

        if (Logger.debugEnabled) Logger.logDebug("TabView",
                "switchToSubView from :" + subIndex + " to :" + "index: " + index);

        // An invalid index returns before any state changes, so the current tab stays selected.
        if (!checkIndex(index)) {
            return;
        }
        // A subIndex of -1 means nothing was selected yet, so there is nothing to unselect or
        // hide. When index equals subIndex, the same page is hidden and then shown again.
        if (subIndex != -1) {
            // Set Tab to unselected state.
            tabs.get(subIndex).setState(0);
        }

        if (subIndex != -1) {
            subViews.get(subIndex).onTabHidden();
        }
        // From here on the new index counts as selected; for example, a switch from 0 to 2 has
        // already sent onTabHidden to page 0 and now selects and shows page 2.
        subIndex = index;

        setSubViewState(index);
        showSubView(index, intent);
    }

    /**
     * Only the selected page is told it is hidden, and every page stays in the container.
     */
    @Override
    public void onStart() {
        if (Logger.debugEnabled) Logger.logDebug("TabView", "hide");
        if (isSubViewEmpty()) return;

        if (subIndex != -1) {
            if (Logger.debugEnabled)
                Logger.logDebug("TabView", "hide subIndex" + subIndex);
            subViews.get(subIndex).onTabHidden();
        }

    }

    /**
     * Forwards the intent only to the selected page, so before the first selection nothing
     * happens.
     */
    @Override
    public void onCreatePage(Intent intent) {
        if (Logger.debugEnabled) Logger.logDebug("TabView", "resume");
        if (isSubViewEmpty()) return;

        if (subIndex != -1) {
            if (Logger.debugEnabled)
                Logger.logDebug("TabView", "resume subIndex" + subIndex);
            subViews.get(subIndex).onTabIntent(intent);
        }

    }

    /**
     * Forwards the permission result only to the selected page, and drops it when no page is
     * selected.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Logger.debugEnabled) Logger.logDebug("TabView", "resume");
        if (isSubViewEmpty()) return;

        if (subIndex != -1) {
            if (Logger.debugEnabled)
                Logger.logDebug("TabView", "resume subIndex" + subIndex);
            subViews.get(subIndex).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResultIntent(Intent intent) {

    }

    /**
     * Unlike the other callbacks, this one gives the new intent to every page, selected or not.
     */
    @Override
    public void onNewIntent(Intent i) {
        if (isSubViewEmpty()) return;
        for (TabPage t : subViews) {
            t.onNewIntent(i);
        }
    }



    /**
     * Both getTabView and getView return this view itself, so the whole host serves as its own tab
     * view and page view.
     */
    @Override
    public View getTabView() {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;

    }

    /**
     * Takes effect only for tabs added after this call; buttons that already exist keep their
     * class.
     */
    public void setTabTitleStyle(int tabStyle) {
        this.tabStyle = tabStyle;

    }

    /**
     * Declares no methods; onClick uses a listener only through a cast to MainController.
     */
    public interface OnTabChangeListener {
    }
}
