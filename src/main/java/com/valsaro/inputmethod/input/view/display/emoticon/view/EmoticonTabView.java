/*
 * Horizontally scrolling strip of text tab Buttons, one per SymbolGroup, separated by image
 * dividers in a single LinearLayout. setEmoticons rebuilds the strip and reapplies the current
 * selection. setSelectedTab restores the old tab, then highlights and disables the new one, hides
 * the dividers beside it and scrolls it into view, smoothly unless a rebuild is waiting for
 * onLayout. Taps are only reported to the TabSelectionListener by position. A second scroll mode
 * driven by scroller, active while scrolling is true, blocks touches and signals
 * OnScrollFinishedListener when it is done.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.TabSelectionListener;
import com.valsaro.inputmethod.service.render.symbol.SymbolGroup;

import java.util.List;

public class EmoticonTabView extends HorizontalScrollView implements OnClickListener {

    public interface OnScrollFinishedListener {

        public void onScrollFinished();

    }

    private List<SymbolGroup> emoticons;

    LinearLayout tabContainer;

    /**
     * Position of the highlighted tab, or -1 for none. It is kept across setEmoticons, so the same
     * position is reselected in the new strip.
     */
    private int selectedTab;

    private boolean darkTheme;

    private TabSelectionListener tabChangeListener;

    /**
     * While true, computeScroll follows scroller instead of the built-in scrolling, and all
     * touches are swallowed.
     */
    boolean scrolling;

    Scroller scroller;

    /**
     * Set when the tabs are rebuilt, so that the scroll to the selected tab waits for onLayout,
     * when the new children have positions.
     */
    private boolean pendingScroll;

    OnScrollFinishedListener scrollListener;

    public EmoticonTabView(Context context) {
        super(context);
        init();
    }

    public EmoticonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Tabs and dividers alternate in the container, so tab n is child 2n.
    static int toChildIndex(int tab) {
        return (tab + 1) * 2 - 2;
    }

    private void init() {
        scrolling = false;
        scroller = new Scroller(getContext());
        tabContainer = new LinearLayout(getContext());
        addView(tabContainer);
        selectedTab = 0;
        darkTheme = false;
    }

    private void scrollToTab(int index, boolean smooth) {
        // Child index of the tab; the children two places away are the adjacent tabs, skipping the
        // dividers.
        int realIndex = (index + 1) * 2 - 2;
        View tabButton = tabContainer.getChildAt(realIndex);
        View leftNeighbour = tabContainer.getChildAt(realIndex - 2);
        View rightNeighbour = tabContainer.getChildAt(realIndex + 2);
        // At either end the tab stands in for the missing neighbour.
        if (leftNeighbour == null) {
            leftNeighbour = tabButton;
        }
        if (rightNeighbour == null) {
            rightNeighbour = tabButton;
        }
        if (tabButton != null) {
            // d1 > 0 means the left neighbour starts before the visible area, so it is aligned to
            // the left edge. d2 < 0 means the right neighbour ends past the visible area, so the
            // view scrolls by the overflow. Example: scrollX 0, width 300 and a right neighbour at
            // 280 with width 60 give d2=-40 and a scroll of 40.
            int d1 = getScrollX() - leftNeighbour.getLeft();
            int d2 = getScrollX() + getWidth()
                    - (rightNeighbour.getLeft() + rightNeighbour.getWidth());
            if (d1 > 0) {
                if (smooth) {
                    smoothScrollTo(leftNeighbour.getLeft(), 0);
                } else {
                    scrollTo(leftNeighbour.getLeft(), 0);
                }
            } else if (d2 < 0) {
                if (smooth) {
                    smoothScrollBy(-d2, 0);
                } else {
                    scrollBy(-d2, 0);
                }
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scrolling) {
            // Once scroller finishes, the flag clears and scrollListener hears onScrollFinished
            // once for that scroll.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                invalidate();
            } else {
                scrolling = false;
                if (scrollListener != null) {
                    scrollListener.onScrollFinished();
                }
            }
        } else {
            super.computeScroll();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallows every touch while the scroller-driven scroll runs, so taps can't switch tabs
        // mid-animation.
        if (scrolling) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public int getTabSize() {
        // n tabs and n-1 dividers make 2n-1 children, so (2n-1+1)/2 = n; an empty container gives
        // 0.
        return (tabContainer.getChildCount() + 1) / 2;
    }

    public void onClick(View v) {
        // The tag is the tab's position, set in setEmoticons. The selection itself isn't changed
        // here, and the selected tab is disabled, so tapping it again reports nothing.
        int index = (Integer) v.getTag();
        if (tabChangeListener != null) {
            tabChangeListener.onTabSelected(index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (pendingScroll) {
            pendingScroll = false;
            // Jump without animation, since this is the first placement of a freshly built strip.
            scrollToTab(selectedTab, false);
        }
    }

    public void setDarkTheme(boolean darkTheme) {
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;

            int count = tabContainer.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; ++i) {
                    View tabView = tabContainer.getChildAt(i);
                    // Dividers are ImageViews and are skipped.
                    if (tabView instanceof Button) {
                        tabView.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black
                                : R.drawable.btn_emoticon_tab);
                        // The selected tab is disabled and keeps its highlight colour.
                        if (tabView.isEnabled()) {
                            ((Button) tabView).setTextColor(getResources().getColor(darkTheme
                                    ? R.color.emoticon_cand_text_normal_black_color
                                    : R.color.emoticon_tab_text_normal_color));
                        }
                    }
                }
            }

        }
    }

    public void setEmoticons(List<SymbolGroup> data) {
        this.emoticons = data;

        // A null or empty list leaves the current tabs in place.
        if (emoticons != null && emoticons.size() > 0) {
            tabContainer.removeAllViewsInLayout();
            Resources res = getResources();
            FrameLayout.LayoutParams textTabLp = new FrameLayout.LayoutParams(
                    res.getDimensionPixelOffset(R.dimen.emoticon_tab_text_width),
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            textTabLp.setMargins(0, 0, 0, 0);
            FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            dividerLp.setMargins(0, 0, 0, 0);
            // Every tab shares one layout params object, and so do all the dividers.
            for (int i = 0; i < data.size(); ++i) {
                SymbolGroup emo = data.get(i);
                Button tab = new Button(getContext());
                tab.setPadding(0, 0, 0, 0);
                tab.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black
                        : R.drawable.btn_emoticon_tab);
                tab.setTextColor(res.getColor(darkTheme ? R.color.emoticon_cand_text_normal_black_color
                        : R.color.emoticon_tab_text_normal_color));
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        res.getDimensionPixelOffset(R.dimen.emoticon_tab_text_size));
                tab.setText(emo.descpt);
                tab.setLayoutParams(textTabLp);
                // This position tag is what onClick reports.
                tab.setTag(i);
                tab.setOnClickListener(this);
                tabContainer.addView(tab);

                // Dividers go only between tabs, never after the last one.
                if (i != data.size() - 1) {
                    ImageView divider = new ImageView(getContext());
                    divider.setLayoutParams(dividerLp);
                    divider.setPadding(0, 0, 0, 0);
                    divider.setImageResource(R.drawable.key_line);
                    divider.setScaleType(ScaleType.CENTER);
                    tabContainer.addView(divider);
                }
            }

            // Set before setSelectedTab so that it skips its smooth scroll and onLayout does a
            // direct one instead.
            pendingScroll = true;
            setSelectedTab(selectedTab);
        }
    }

    public void setOnTabChangeListener(TabSelectionListener listener) {
        tabChangeListener = listener;
    }

    public void setSelectedTab(int index) {
        Resources res = getResources();
        // This reads the field, the previous selection, since the local of the same name is
        // declared on the next line. The old tab gets its normal colour back, is enabled again and
        // has its dividers shown.
        int realIndex = (selectedTab + 1) * 2 - 2;
        View selectedTab = tabContainer.getChildAt(realIndex);
        if (selectedTab != null) {
            Button btn = (Button) selectedTab;
            btn.setTextColor(res.getColor(darkTheme ? R.color.emoticon_cand_text_normal_black_color
                    : R.color.emoticon_tab_text_normal_color));
            btn.setEnabled(true);
        }
        View leftDivider = tabContainer.getChildAt(realIndex - 1);
        if (leftDivider != null) {
            leftDivider.setVisibility(View.VISIBLE);
        }
        View rightDivider = tabContainer.getChildAt(realIndex + 1);
        if (rightDivider != null) {
            rightDivider.setVisibility(View.VISIBLE);
        }

        // Clamp: a negative index means no selection, and an index past the end picks the last
        // tab, so 7 with 5 tabs gives 4. Index 0 is kept even when there are no tabs.
        if (index < 0) {
            this.selectedTab = -1;
        } else if (index > 0 && index >= getTabSize()) {
            this.selectedTab = getTabSize() - 1;
        } else {
            this.selectedTab = index;
        }

        // getChildAt returns null outside the child range, so a selection of -1 touches no view
        // and scrollToTab does nothing.
        realIndex = (this.selectedTab + 1) * 2 - 2;
        View newSelectedTab = tabContainer.getChildAt(realIndex);
        if (newSelectedTab != null) {
            Button btn = (Button) newSelectedTab;
            btn.setTextColor(res.getColor(R.color.emoticon_tab_text_press_color));
            // Disabling the selected tab stops it from being clicked while it stays highlighted.
            btn.setEnabled(false);
        }
        leftDivider = tabContainer.getChildAt(realIndex - 1);
        if (leftDivider != null) {
            leftDivider.setVisibility(View.INVISIBLE);
        }
        rightDivider = tabContainer.getChildAt(realIndex + 1);
        if (rightDivider != null) {
            rightDivider.setVisibility(View.INVISIBLE);
        }

        if (!pendingScroll) {
            scrollToTab(this.selectedTab, true);
        }
    }

}
