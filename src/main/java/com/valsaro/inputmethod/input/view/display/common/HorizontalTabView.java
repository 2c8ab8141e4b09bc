/*
 * Shows a horizontally scrollable strip of tabs, each a text label or an image button, in one
 * LinearLayout where tab views alternate with invisible filler images, so tab n sits at child
 * index 2n. Tabs are built in bulk by setHorizontalTabDatas or one at a time by addTab. Both set a
 * pending-scroll flag and call setSelectedTab, and onLayout then jumps to the selected tab once
 * child positions are known. Clicks only report the tab index to the TabSelectionListener;
 * selection changes only through setSelectedTab. A separate guide mode, started by
 * startGuideScroll, drives its own Scroller and swallows touches until it ends, then frames an
 * anchor view with a scene guide on the emoticon panel.
 */
package com.valsaro.inputmethod.input.view.display.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.common.util.CommonUtils;
import app.emoticon.panel.EmoticonView;
import app.emoticon.panel.GuideEndListener;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGuideView;
import app.emoticon.panel.ScrollEndCallback;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.TabSelectionListener;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalTabView extends HorizontalScrollView {
    public static class TabItem {
        public boolean isImage = false; // 是否是 Image 类型的  tab
        public String text; // tab 上的文字
        public String imagePath; // 图片路径
    }

    /**
     * Declares no methods; computeScroll casts any listener given to startGuideScroll to
     * ScrollEndCallback, so only that type works here.
     */
    public interface GuideScrollListener {
    }

    public TabSelectionListener onTabChangeListener;

    public LinearLayout tabLayout;

    /**
     * Index of the selected tab, or -1 when setSelectedTab was given a negative value or there are
     * no tabs; values past the end are clamped to the last tab.
     */
    public int selectedTab;
    public boolean darkTheme;
    public List<TabItem> tabDatas;
    /**
     * Set while tabs are rebuilt so setSelectedTab skips its smooth scroll; onLayout clears it and
     * scrolls instantly, because tab positions are only valid after layout.
     */
    public boolean pendingScrollToSelected;
    public Scroller scroller;
    /**
     * True only from startGuideScroll until its Scroller run ends; while true, computeScroll
     * drives scrolling itself and dispatchTouchEvent consumes every touch.
     */
    public boolean scrolling;

    public GuideScrollListener guideListener;


    @Override
    public void computeScroll() {
        // When no guide scroll is running the framework's computeScroll runs, which keeps the
        // smoothScrollTo and smoothScrollBy calls from scrollToTab animating.
        if (scrolling) {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                // invalidate schedules another draw, which calls computeScroll again for the next
                // step of the run.
                invalidate();
            } else {
                // Clearing the flag here lets dispatchTouchEvent pass touches on again; the
                // listener field itself stays set.
                scrolling = false;
                GuideScrollListener guideListener = this.guideListener;
                if (guideListener != null) {
                    // 滚动结束后，在目标 view 周围显示场景引导
                    ScrollEndCallback callback = (ScrollEndCallback) guideListener;
                    // The guide view is created on the panel only once, sized to fill it, and
                    // reused by later guide scrolls.
                    if (EmoticonView.getGuideView(callback.owner.panel()) == null) {
                        EmoticonView emoticonView = callback.owner.panel();
                        EmoticonView.setGuideView(emoticonView, new EmoticonGuideView(emoticonView.getContext()));
                        EmoticonView.getGuideView(callback.owner.panel()).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        EmoticonView parent = callback.owner.panel();
                        parent.addView(EmoticonView.getGuideView(parent));
                    }
                    callback.owner.panel().setInterceptTouchEvent(false);
                    int[] anchorLocation = new int[2];
                    callback.anchorView.getLocationInWindow(anchorLocation);
                    int[] guideLocation = new int[2];
                    EmoticonView.getGuideView(callback.owner.panel()).getLocationInWindow(guideLocation);
                    // Both locations are in window coordinates, so the difference is the anchor's
                    // offset inside the guide view; e.g. anchor at (150, 900) and guide at (0,
                    // 600) give a focus rect from (150, 300) to (150 + width, 300 + height).
                    int left = anchorLocation[0] - guideLocation[0];
                    int top = anchorLocation[1] - guideLocation[1];
                    EmoticonView.getGuideView(callback.owner.panel()).getFocusRect().set(left, top,
                            callback.anchorView.getWidth() + left, callback.anchorView.getHeight() + top);
                    EmoticonView.getGuideView(callback.owner.panel()).setSceneGuideListener(new GuideEndListener(callback));
                    EmoticonView.getGuideView(callback.owner.panel()).setGuideTimeout(1000L);
                }
            }
        } else {
            super.computeScroll();
        }
    }

    public HorizontalTabView(Context context) {
        super(context);
        init();
    }

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Negative tabs give negative indexes, for which getChildAt returns null, so callers can look
     * up the neighbours of the first tab, or of tab -1, without bounds checks.
     */
    public final int tabToChildIndex(int tab) {
        // 0, 1, 2, 3, ....
        // 0, 2, 4, 6, ....
        return tab * 2 + 1 - 1;
    }

    /**
     * Shared by both constructors; the LinearLayout is the scroll view's only child, which
     * startGuideScroll reads back as getChildAt(0) for the content width.
     */
    public final void init() {
        scrolling = false;

        scroller = new Scroller(getContext());
        tabLayout = new LinearLayout(getContext());
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout);

        selectedTab = 0;
        darkTheme = false;
    }

    public void startGuideScroll(int maxScrollDistance, int rootViewWidth, int duration, GuideScrollListener guideListener) {
        // The listener and flag are stored before the scroller starts, so the next computeScroll
        // already takes the guide path and touches are blocked from now on.
        this.guideListener = guideListener;
        scrolling = true;
        int width = getWidth() - getPaddingRight() - getPaddingLeft();
        // Only the distance left before the right end is scrolled: content 1000 px wide, scrollX
        // 100 and 400 px of visible width leave 500, so a maxScrollDistance of 300 scrolls 300 and
        // one of 800 scrolls 500.
        int maxScroll = Math.min(maxScrollDistance, getChildAt(0).getWidth() - getScrollX() - width);
        scroller.startScroll(getScrollX(), getScrollY(), maxScroll, 0, duration);
        invalidate();
    }

    /**
     * Scrolls as little as needed to show the tab together with its neighbouring tabs; for -1 or
     * an out-of-range tab cur is null and nothing moves.
     */
    public void scrollToTab(int newSelectedTab, boolean smooth) {
        View prev = tabLayout.getChildAt(tabToChildIndex(newSelectedTab - 1));
        View cur = tabLayout.getChildAt(tabToChildIndex(newSelectedTab));
        View next = tabLayout.getChildAt(tabToChildIndex(newSelectedTab + 1));

        // 如果没有prev, 或 next，则把值设置为 view 自身
        if (prev == null) {
            prev = cur;
        }
        if (next == null) {
            next = cur;
        }

        if (cur != null) {
            // left > 0 means the previous tab starts left of the visible area, so it is aligned to
            // the left edge; right < 0 means the next tab ends -right pixels past the right edge.
            // E.g. scrollX 0, width 300, next tab at 280 and 60 wide give right = 300 - 340 = -40,
            // a 40 px scroll. The left case wins when both hold.
            int left = getScrollX() - prev.getLeft();
            int right = getScrollX() + getWidth() - (next.getLeft() + next.getWidth());
            if (left > 0) {
                if (smooth) {
                    smoothScrollTo(prev.getLeft(), 0);
                } else {
                    scrollTo(prev.getLeft(), 0);
                }
            } else if (right < 0) {
                if (smooth) {
                    smoothScrollBy(-right, 0);
                } else {
                    scrollBy(-right, 0);
                }
            }
        }
    }

    /**
     * Appends one tab after any existing ones, keeping tabs on even child indexes whichever method
     * built the layout.
     */
    public void addTab(final TabItem tab) {
        if (tabDatas == null) {
            tabDatas = new ArrayList<TabItem>();
        }
        tabDatas.add(tab);

        final Resources resources = getResources();

        FrameLayout.LayoutParams layoutParamsText = new FrameLayout.LayoutParams(
                resources.getDimensionPixelOffset(R.dimen.emoticon_tab_text_width),
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layoutParamsText.setMargins(0, 0, 0, 0);

        int padding = (int) resources.getDimension(R.dimen.DIP_12);
        int size = (int) resources.getDimension(R.dimen.DIP_55);
        FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(
                size, size, Gravity.CENTER);
        layoutParamsImage.setMargins(0, 0, 0, 0);

        if (tab.isImage) {
            ImageButton button = new ImageButton(getContext());
            button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            button.setLayoutParams(layoutParamsImage);
            button.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black : R.drawable.btn_emoticon_tab);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf uses equals, which TabItem does not override, so the item is found
                    // by identity at click time; if the same item is in the list twice, its first
                    // position is reported.
                    notifyTabSelected(tabDatas.indexOf(tab));
                }
            });
            // The image is requested at the button size less DIP_12 on each side.
            CommonUtils.loadImage(getContext(), button, tab.imagePath, size - padding * 2, size - padding * 2);
            tabLayout.addView(button);
        }
        else {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 0, 0, 0);
            textView.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black : R.drawable.btn_emoticon_tab);
            textView.setTextColor(resources.getColor(darkTheme ? R.color.emoticon_cand_text_normal_black_color : R.color.emoticon_tab_text_normal_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimensionPixelOffset(R.dimen.emoticon_tab_text_size));
            textView.setText(tab.text);
            textView.setLayoutParams(layoutParamsText);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyTabSelected(tabDatas.indexOf(tab));
                }
            });
           tabLayout.addView(textView);
        }
        FrameLayout.LayoutParams layoutParamsFiller = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        layoutParamsFiller.setMargins(0, 0, 0, 0);

        ImageView filler = new ImageView(getContext());
        filler.setLayoutParams(layoutParamsFiller);
        filler.setPadding(0, 0, 0, 0);
        filler.setImageResource(R.color.gray_f5f5f5);
        filler.setScaleType(ImageView.ScaleType.CENTER);
        filler.setVisibility(View.INVISIBLE);
        // An even count means the layout ended with a tab before this one, as
        // setHorizontalTabDatas leaves it, so the filler goes between; an odd count means it ended
        // with a filler, as addTab leaves it, so the filler trails. E.g. 3 children plus the new
        // tab make 4, the filler goes in at 3 and the tab moves to 4; 2 plus the new tab make 3
        // and the filler is appended at 3.
        if (tabLayout.getChildCount() % 2 == 0) {
            tabLayout.addView(filler, tabLayout.getChildCount() - 1);
        } else {
            tabLayout.addView(filler);
        }
        
        // Re-applies the current selection with the flag set, so the grown layout scrolls
        // instantly in onLayout rather than animating.
        pendingScrollToSelected = true;
        setSelectedTab(selectedTab);
    }

    /**
     * Returns null for negative or out-of-range tabs.
     */
    public View getTabView(int tab) {
        return tabLayout.getChildAt(tabToChildIndex(tab));
    }

    public void notifyTabSelected(int tab) {
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabSelected(tab);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is consumed during a guide scroll, so neither the strip nor its tabs receive
        // input until it ends.
        if (scrolling) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getTabSize() {
        // Counts tabs by rounding up: 5 children (3 tabs, 2 fillers) give 3, and 4 children ending
        // in an addTab filler give 2.
        return (tabLayout.getChildCount() + 1) / 2;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollToSelected) {
            // Cleared before scrolling so later setSelectedTab calls animate again.
            pendingScrollToSelected = false;
            scrollToTab(selectedTab, false);
        }
    }

    // *********************************** setter & getter ***********************************/
    public void setDarkTheme(boolean dark) {
        // Only TextView tabs other than the selected one get the new background; image tabs and
        // fillers are ImageViews and keep theirs, the selected tab keeps its gray, and text
        // colours stay unchanged.
        if (darkTheme == dark) {
            return;
        }
        darkTheme = dark;
        View view;
        int childCount = tabLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                view = tabLayout.getChildAt(i);
                if (view instanceof TextView && i != tabToChildIndex(selectedTab)) {
                    view.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black : R.drawable.btn_emoticon_tab);
                }
            }
        }
    }

    /**
     * Replaces the list and rebuilds every view with fillers only between tabs, so n tabs give 2n
     * - 1 children. A null or empty list is stored but the existing views stay as they are.
     */
    public void setHorizontalTabDatas(List<TabItem> tabDatas) {
        this.tabDatas = tabDatas;
        if (this.tabDatas != null && this.tabDatas.size() > 0) {
            tabLayout.removeAllViewsInLayout();
            
            final Resources resources = getResources();

            FrameLayout.LayoutParams layoutParamsText = new FrameLayout.LayoutParams(
                    resources.getDimensionPixelOffset(R.dimen.emoticon_tab_text_width),
                    FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            layoutParamsText.setMargins(0, 0, 0, 0);

            FrameLayout.LayoutParams layoutParamsFiller = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            layoutParamsFiller.setMargins(0, 0, 0, 0);
            
            int padding = (int) resources.getDimension(R.dimen.DIP_5);
            int size = (int) resources.getDimension(R.dimen.DIP_55);
            FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(
                    size, size, Gravity.CENTER);
            layoutParamsImage.setMargins(0, 0, 0, 0);

            for (int i = 0; i < this.tabDatas.size(); i++) {
                // The index is captured per tab, so clicks report the position at build time,
                // where addTab looks it up on each click.
                final int index = i;
                final TabItem tab = this.tabDatas.get(i);
                View tabView;
                if (tab.isImage) {
                    ImageButton button = new ImageButton(getContext());
                    tabView = button;
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    button.setLayoutParams(layoutParamsImage);
                    button.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black : R.drawable.btn_emoticon_tab);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyTabSelected(index);
                        }
                    });
                    CommonUtils.loadImage(getContext(), button, tab.imagePath, size - padding * 2, size - padding * 2);
                }
                else {
                    TextView textView = new TextView(getContext());
                    tabView = textView;
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, 0, 0, 0);
                    textView.setBackgroundResource(darkTheme ? R.drawable.btn_emoticon_tab_black : R.drawable.btn_emoticon_tab);
                    textView.setTextColor(resources.getColor(darkTheme ? R.color.emoticon_cand_text_normal_black_color : R.color.emoticon_tab_text_normal_color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            resources.getDimensionPixelOffset(R.dimen.emoticon_tab_text_size));
                    textView.setText(tab.text);
                    textView.setLayoutParams(layoutParamsText);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyTabSelected(index);
                        }
                    });
                }
                tabLayout.addView(tabView);

                if (i != this.tabDatas.size() - 1) {
                    ImageView filler = new ImageView(getContext());
                    filler.setLayoutParams(layoutParamsFiller);
                    filler.setPadding(0, 0, 0, 0);
                    filler.setImageResource(R.color.gray_f5f5f5);
                    filler.setVisibility(View.INVISIBLE);
                    filler.setScaleType(ImageView.ScaleType.CENTER);
                    tabLayout.addView(filler);
                }
            }
            pendingScrollToSelected = true;
            // selectedTab is carried over from before and clamped to the new tab count inside
            // setSelectedTab.
            setSelectedTab(selectedTab);
        }
    }

    public void setOnTabChangeListener(TabSelectionListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

    /**
     * Clamps to the range -1 to size - 1, so with no tabs any value becomes -1 and nothing is
     * highlighted.
     */
    public void setSelectedTab(int tab) {
        final Resources resources = getResources();

        // 取消之前的选中状态
        int index = tabToChildIndex(selectedTab);
        View view = tabLayout.getChildAt(index);
        if (view != null) {
            view.setBackgroundColor(resources.getColor(R.color.transparent));
        }

        view = tabLayout.getChildAt(index - 1);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        view = tabLayout.getChildAt(index + 1);
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }

        if (tab < 0) {
            selectedTab = -1;
        } else if (tab < getTabSize()) {
            selectedTab = tab;
        } else {
            selectedTab = getTabSize() - 1;
        }

        // The new tab gets a solid gray background; for -1 the index is -2, getChildAt gives null
        // and nothing is painted.
        index = tabToChildIndex(selectedTab);
        view = tabLayout.getChildAt(index);
        if (view != null) {
            view.setBackgroundColor(resources.getColor(R.color.gray_f5f5f5));
        }

        tabLayout.getChildAt(index - 1);
        tabLayout.getChildAt(index + 1);
        // While a rebuild is pending the scroll is left to onLayout, since child positions are not
        // final yet.
        if (!pendingScrollToSelected) {
            scrollToTab(selectedTab, true);
        }
    }
}
