/*
 * Shows a horizontally scrolling strip of text tab buttons, one per group of a PhraseGroupList, in
 * one LinearLayout where a separator image follows each tab. setDatas rebuilds every child and
 * then calls setSelectedTab. setSelectedTab resets the old tab, marks the new one by disabling it,
 * and hides the separators on both sides of it. Scrolling keeps the selected tab and one neighbour
 * on each side in view. After a rebuild that scroll waits for onLayout through scrollPending;
 * otherwise it runs at once and smoothly. A click does not change the selection; it only passes
 * the tab's index to tabChangeListener.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import app.util.ui.UiUtils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.inputmethod.input.view.display.emoticon.callback.TabSelectionListener;
import app.lorbenex.PhraseGroupList;

import com.valsaro.inputmethod.R;

public class LorbeNexMenuTabView extends HorizontalScrollView implements
        View.OnClickListener {

    /**
     * Set from data.groupCount() in setDatas. setSelectedTab ignores an index equal to it.
     */
    public int tabCount;
    public TabSelectionListener tabChangeListener; // Notified when a tab is clicked
    public LinearLayout tabContainer;
    /**
     * Kept across setDatas so the same index is selected again after a rebuild. It is -1 after
     * setSelectedTab is given a negative index.
     */
    public int selectedTab;
    /**
     * While true, dispatchTouchEvent consumes every event, so neither scrolling nor tab clicks get
     * through.
     */
    public boolean touchLocked;
    public Context context;

    /**
     * Set by setDatas and cleared by onLayout. While it is set, setSelectedTab does not scroll.
     */
    public boolean scrollPending; // Scroll request flag

    public LorbeNexMenuTabView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LorbeNexMenuTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    // Tabs and separators alternate in the container, so tab i sits at child index 2 * i
    public final int getChildIndexForTab(int tabIndex) {
        // For example, tab 3 maps to (3 + 1) * 2 - 2 = 6 and tab -1 maps to -2.
        // ViewGroup.getChildAt returns null for an index outside the children, which is how
        // callers detect missing neighbours.
        return (tabIndex + 1) * 2 - 2;
    }

    public final void initViews() {
        touchLocked = false;

        // Container holding the tabs and separators
        tabContainer = new LinearLayout(getContext());
        // HorizontalScrollView takes a single child, so tabs and separators all live in this
        // container.
        addView(tabContainer);

        selectedTab = 0;
    }

    /**
     * Scroll to the right tabs
     * 
     * @param tab
     *            Tab index
     * @param smooth
     *            Whether to use smooth scrolling
     */
    public void scrollToTab(int tab, boolean smooth) {
        // The neighbours are looked up so that one tab of context stays visible on each side. At
        // either end of the strip the lookup yields null.
        View frontView = tabContainer.getChildAt(getChildIndexForTab(tab - 1));
        View currentView = tabContainer.getChildAt(getChildIndexForTab(tab));
        View nextView = tabContainer.getChildAt(getChildIndexForTab(tab + 1));

        // At the first or last tab the current tab stands in for the missing neighbour.
        View newFrontView = (null == frontView ? currentView : frontView);
        View newNextView = (null == nextView ? currentView : nextView);

        // Returns without scrolling when the tab does not exist, for example -1 or an empty strip.
        if (null == currentView) {
            return;
        }

        // A positive value means the front view's left edge is scrolled off to the left. For
        // example, scrollX 300 and front left 200 give 100, so the strip scrolls to x = 200.
        int offsetLeft = getScrollX() - newFrontView.getLeft();
        // A negative value means the next view's right edge lies past the visible right edge. For
        // example, scrollX 0, width 400, next left 350 and width 100 give 400 - 450 = -50, so the
        // strip scrolls right by 50.
        int offsetRight = getScrollX() + getWidth()
                - (newNextView.getLeft() + newNextView.getWidth());

        // The left check wins. If the three tabs are wider than the view, only the front view is
        // aligned.
        if (offsetLeft > 0) {
            if (smooth) {
                smoothScrollTo(newFrontView.getLeft(), 0);
            } else {
                scrollTo(newFrontView.getLeft(), 0);
            }
        } else if (offsetRight < 0) {
            if (smooth) {
                smoothScrollBy(-offsetRight, 0);
            } else {
                scrollBy(-offsetRight, 0);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchLocked) {
            // Returning true marks the event as handled without passing it to the scroll view or
            // the tab buttons.
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 
     * @return Number of tabs
     */
    public int getTabSize() {
        // Each tab has exactly one separator after it, so 10 children give 5 tabs.
        return tabContainer.getChildCount() / 2;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer tab index set in setDatas. Only tab buttons have this class as
        // their click listener.
        int index = (Integer) v.getTag();

        // notify tab changed
        if (null != tabChangeListener) {
            tabChangeListener.onTabSelected(index);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Before layout the children's left and width are still 0, so scrollToTab would compute no
        // useful offset. The scroll therefore runs here, once, after the new tabs have been
        // measured.
        if (scrollPending) {
            // Layout is done, so the pending scroll to the current tab can run now
            scrollPending = false;
            scrollToTab(selectedTab, false);
        }
    }

    /**
     * 
     * Tab initialization, base on data
     * 
     * @param data
     *            phrase groups
     */
    public void setDatas(PhraseGroupList data) {
        tabCount = data.groupCount();
        // Every old tab and separator is dropped. The loop below adds all children again in tab,
        // separator order, which getChildIndexForTab depends on.
        tabContainer.removeAllViewsInLayout();

        Resources res = getResources();

        // Layout parameters of each tab button
        LayoutParams lp = new LayoutParams(
                res.getDimensionPixelOffset(R.dimen.lorbenex_tab_text_width),
                LayoutParams.MATCH_PARENT, Gravity.CENTER);
        lp.setMargins(0, 0, 0, 0);

        // Layout parameters of each separator
        LayoutParams tabLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        tabLayoutParams.setMargins(0, 0, 0, 0);

        // Add a tab and a separator for every group
        int len = data.groupCount();
        for (int i = 0; i < len; i++) {
            // Tabs
            Button textView = new Button(getContext());
            textView.setBackgroundResource(R.drawable.btn_emoticon_tab);
            textView.setTextColor(res
                    .getColor(R.color.emoticon_tab_text_normal_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    res.getDimensionPixelOffset(R.dimen.emoticon_tab_text_size));
            textView.setText(data.getGroup(i).name);
            textView.setSingleLine();
            textView.setPadding(UiUtils.dip2px(context, 16), 0,
                    UiUtils.dip2px(context, 16), 0);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setLayoutParams(lp);
            // onClick reads this index back.
            textView.setTag(i);
            textView.setOnClickListener(this);
            tabContainer.addView(textView);

            // delimiter
            ImageView splitView = new ImageView(getContext());
            splitView.setLayoutParams(tabLayoutParams);
            splitView.setPadding(0, 0, 0, 0);
            splitView.setImageResource(R.drawable.key_line);
            splitView.setScaleType(ImageView.ScaleType.CENTER);
            tabContainer.addView(splitView);
        }

        // Set before setSelectedTab so that the call below leaves scrolling to onLayout.
        scrollPending = true;

        // Reapply the current selection to the new tabs
        setSelectedTab(selectedTab);
    }

    /**
     * 
     * @param l
     *            listener for tab clicks
     */
    public void setOnTabChangeListener(TabSelectionListener l) {
        tabChangeListener = l;
    }

    public void setSelectedTab(final int tabIndex) {

        // An index one past the last tab is ignored and the current selection stays. Larger
        // indexes are clamped further down instead.
        if (tabIndex == tabCount) {
            return;
        }

        Resources res = getResources();

        // Reset the previously selected tab
        int oldChildIndex = getChildIndexForTab(selectedTab);
        View oldView = tabContainer.getChildAt(oldChildIndex);

        if (oldView != null) {
            Button oldButton = (Button) oldView;

            oldButton.setTextColor(res
                    .getColor(R.color.emoticon_tab_text_normal_color));
            oldButton.setEnabled(true);
        }

        // Show the separators around the previous tab again
        View oldShortMid = tabContainer.getChildAt(oldChildIndex - 1);
        if (oldShortMid != null) {
            oldShortMid.setVisibility(View.VISIBLE);
        }

        View oldShortRight = tabContainer.getChildAt(oldChildIndex + 1);
        if (oldShortRight != null) {
            oldShortRight.setVisibility(View.VISIBLE);
        }

        // Get the new tab
        selectedTab = tabIndex < 0 ? -1 : (tabIndex > getTabSize() ? getTabSize() - 1
                : tabIndex);

        // Tabs selected effect
        int newChildIndex = getChildIndexForTab(selectedTab);
        View newView = tabContainer.getChildAt(newChildIndex);
        if (newView != null) {
            Button newButton = (Button) newView;
            newButton.setTextColor(res
                    .getColor(R.color.emoticon_tab_text_normal_color));
            // A disabled button does not deliver clicks, so tapping the selected tab again does
            // not reach the listener. The text colour stays the normal one.
            newButton.setEnabled(false);
        }

        // Hide the separators around the selected tab
        View newShortMid = tabContainer.getChildAt(newChildIndex - 1);
        if (newShortMid != null) {
            newShortMid.setVisibility(View.INVISIBLE);
        }

        View newShortRight = tabContainer.getChildAt(newChildIndex + 1);
        if (newShortRight != null) {
            newShortRight.setVisibility(View.INVISIBLE);
        }

        // While new tabs await layout, scrolling is left to onLayout
        if (!scrollPending) {
            scrollToTab(selectedTab, true);
        }
    }

}
