/*
 * Builds the emoticon panel from a layout: a view pager of emoticon pages, a horizontal tab strip
 * kept in step with it, and back, share and fullscreen buttons. setEmoticons feeds the same list
 * of symbol tables to the tabs and to the pager adapter, so tab i and page i stand for table i.
 * The adapter also receives the settings, listener, theme and tip flags pushed from here. Flings
 * and taps on the fullscreen button run through a GestureDetector and toggle fullscreen, while
 * startGuide blocks all touches and scrolls the tab strip to the add-button tab.
 */
package app.emoticon.panel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.dict.model.InnerPreferences;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.EmoticonPanelListener;
import com.valsaro.inputmethod.input.view.display.emoticon.callback.TabSelectionListener;
import app.symbol.SymbolTable;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.common.HorizontalTabView;
import com.valsaro.inputmethod.input.view.display.emoticon.view.EmoticonGuideView;

import java.util.ArrayList;
import java.util.List;

public class EmoticonView extends FrameLayout implements TabSelectionListener, View.OnClickListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener {
    public InnerPreferences settings;

    public LinearLayout bodyBg;
    public ImageButton fullscreenButton;
    public boolean fullscreen = false;
    public View dividerLine;
    public ViewPager viewPager;
    public EmoticonPagerAdapter pagerAdapter;
    public LinearLayout tabBody;
    public HorizontalTabView tabView;
    public ImageButton backButton;
    public ImageButton shareButton;
    public View nightView;

    public int addButtonIndex;
    public boolean darkTheme;
    public List<SymbolTable> emoticons;
    public boolean interceptTouch = false;
    public EmoticonPanelListener listener;

    public SwipeGestureListener swipeListener;
    public EmoticonGuideView guideView;
    public GestureDetector gestureDetector;

    public EmoticonView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_emoticon, this);

        bodyBg = (LinearLayout) findViewById(R.id.emoticon_linear_body_bg);
        fullscreenButton = (ImageButton) findViewById(R.id.emoticon_btn_fullscreen);
        shareButton = (ImageButton) findViewById(R.id.emoticon_btn_share);
        dividerLine = findViewById(R.id.emoticon_view_line);
        viewPager = (ViewPager) findViewById(R.id.emoticon_view_pager);
        tabBody = (LinearLayout) findViewById(R.id.emoticon_linear_body_tab);
        tabView = (HorizontalTabView) findViewById(R.id.emoticon_tab_view);
        backButton = (ImageButton) findViewById(R.id.emoticon_btn_back);
        nightView = findViewById(R.id.emoticon_night_view);
        fullscreenButton.setOnTouchListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The pager and tab strip listen to each other: a page change selects the tab, and a tab
        // tap moves the pager.
        viewPager.setOnPageChangeListener(this);
        tabView.setOnTabChangeListener(this);
        pagerAdapter = new EmoticonPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        swipeListener = new SwipeGestureListener();
        gestureDetector = new GestureDetector(getContext(), swipeListener);
    }

    public void setSettings(InnerPreferences settings) {
        this.settings = settings;
        pagerAdapter.settings = settings;
    }

    public void setCustomVisiable(boolean visible) {
        // The adapter is rebuilt only when the flag actually changes.
        if (pagerAdapter.customVisible != visible) {
            pagerAdapter.customVisible = visible;
            pagerAdapter.refresh(pagerAdapter.emoticons, true);
        }
    }

    public void setDarkTheme(boolean dark) {
        darkTheme = dark;
        if (darkTheme) {
            bodyBg.setBackgroundResource(R.drawable.body_bg_black);
            fullscreenButton.setImageResource(fullscreen ? R.drawable.btn_emoticon_fullscreen_black
                    : R.drawable.btn_emoticon_normalscreen_black);
            shareButton.setImageResource(R.drawable.btn_emoticon_share_black);
            dividerLine.setBackgroundResource(R.color.emoticon_sperator_black_color);
            tabBody.setBackgroundResource(R.drawable.body_tab_black);
        } else {
            bodyBg.setBackgroundResource(R.drawable.white);
            dividerLine.setBackgroundResource(R.color.emoticon_sperator_color);
            fullscreenButton.setImageResource(fullscreen ? R.drawable.btn_emoticon_fullscreen
                    : R.drawable.btn_emoticon_normalscreen);
            shareButton.setImageResource(R.drawable.btn_emoticon_share);
            tabBody.setBackgroundResource(R.drawable.white);
        }

        // Pages are refreshed only when the theme differs from what the adapter already holds; the
        // chrome above is restyled on every call.
        if (pagerAdapter.darkTheme != dark) {
            pagerAdapter.darkTheme = dark;
            pagerAdapter.refreshPages(false);
        }
        tabView.setDarkTheme(dark);
    }

    public void setEmoticons(List<SymbolTable> emoticons) {
        if (emoticons == null) {
            return;
        }
        this.emoticons = emoticons;
        int size = emoticons.size();
        // Scans from the end, so the last table with mode 10 wins; if none has it, addButtonIndex
        // keeps its previous value, 0 on a new view.
        for (int i = size - 1; i >= 0; --i) {
            final SymbolTable data = emoticons.get(i);
            // mode 10 marks the table holding the add button
            if (data.mode == 10) {
                addButtonIndex = i;
                break;
            }
        }
        //tab
        List<SymbolTable> tabEmoticons = this.emoticons;
        if (tabEmoticons != null && !tabEmoticons.isEmpty()) {
            List<HorizontalTabView.TabItem> items = new ArrayList<HorizontalTabView.TabItem>();
            // One tab per table in list order, labelled with the table name, so tab positions
            // match pager positions.
            for (SymbolTable emoticon : tabEmoticons) {
                HorizontalTabView.TabItem item = new HorizontalTabView.TabItem();
                item.text = emoticon.name;
                items.add(item);
            }
            tabView.setHorizontalTabDatas(items);
        }
        pagerAdapter.setEmoticons(emoticons, addButtonIndex);
    }

    public void setOnEmoticonListener(EmoticonPanelListener listener) {
        this.listener = listener;
        pagerAdapter.listener = listener;
    }

    public void setShowTip(boolean showTip) {
        pagerAdapter.showTip = showTip;
        pagerAdapter.refresh(pagerAdapter.emoticons, false);
    }

    // returns 0 left, 1 up, 2 right, 3 down, -1 no swipe
    public final int swipeDirection(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        final float x = e2.getX() - e1.getX();
        final float y = e2.getY() - e1.getY();

        // Vertical movement is tested first, so a diagonal fling with y = 60, x = 80 and both
        // velocities above 100 reports down (3). A swipe needs more than 50 pixels of travel and
        // more than 100 in velocity along that axis; GestureDetector reports velocity in pixels
        // per second.
        if (y > 50 && Math.abs(velocityY) > 100) {
            return 3;
        } else if (y < -50 && Math.abs(velocityY) > 100) {
            return 1;
        } else if (x > 50 && Math.abs(velocityX) > 100) {
            return 2;
        } else if (x < -50 && Math.abs(velocityX) > 100) {
            return 0;
        }
        return -1;
    }

    public void startGuide() {
        // Touches stay blocked from here; ScrollToSelectedRunnable unblocks them at once only when
        // no tab exists at addButtonIndex. Posting to the tab view makes run read tab positions
        // later on the UI thread rather than during this call.
        setInterceptTouchEvent(true);
        tabView.post(new ScrollToSelectedRunnable());
    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position, true);
    }

    public final void onSwipe(int direction) {
        // -1 is a single tap and toggles either way; a swipe up only enters fullscreen and a swipe
        // down only leaves it, while left and right do nothing. listener is called without a null
        // check, so it must be set before the fullscreen button is touched.
        if (direction == -1 || (direction == 1 && !fullscreen) || direction == 3 && fullscreen) {
            setFullscreen(!fullscreen);
            listener.onFullscreenChanged(fullscreen);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the guide runs, every touch is consumed here and never reaches the children.
        if (interceptTouch) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public List<SymbolTable> getEmoticons() {
        return emoticons;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (listener != null) {
                listener.onBackClicked();
            }
        } else if (v == shareButton) {
            if (listener != null) {
                listener.onShareClicked();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tabView.setSelectedTab(position);
        if (listener != null) {
            listener.onPageChanged(position);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the fullscreen button is wired to this method, so swipes are detected on that
        // button alone.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * 设置表情面板是否全屏
     */
    public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen != fullscreen) {
            this.fullscreen = fullscreen;
            if (this.fullscreen) {
                // Entering fullscreen gives the button the candidate-bar height; leaving it gives
                // the button the emoticon_fullScreen_height dimension.
                fullscreenButton.setImageResource(darkTheme ? R.drawable.btn_emoticon_fullscreen_black
                        : R.drawable.btn_emoticon_fullscreen);
                RelativeLayout.LayoutParams btnFullscreenParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.emoticon_cand_height));
                fullscreenButton.setLayoutParams(btnFullscreenParams);
            } else {
                fullscreenButton.setImageResource(darkTheme ? R.drawable.btn_emoticon_normalscreen_black
                        : R.drawable.btn_emoticon_normalscreen);
                RelativeLayout.LayoutParams btnFullscreenParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(R.dimen.emoticon_fullScreen_height));
                fullscreenButton.setLayoutParams(btnFullscreenParams);
            }
        }
    }

    public void setInterceptTouchEvent(boolean intercept) {
        interceptTouch = intercept;
    }

    public void setNightMode(boolean nightMode) {
        nightView.setVisibility(nightMode ? VISIBLE : INVISIBLE);
    }

    public static EmoticonGuideView getGuideView(EmoticonView view) {
        return view.guideView;
    }

    public static void setGuideView(EmoticonView view, EmoticonGuideView guideView) {
        view.guideView = guideView;
    }

    public void setSelectedTab(int position) {
        // Jumps without animation; when the page changes, onPageSelected then moves the tab
        // highlight as well.
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Run through tabView.post from startGuide. ScrollEndCallback keeps this runnable as its
     * owner, and panel() is how that callback and GuideEndListener reach the enclosing
     * EmoticonView.
     */
    public class ScrollToSelectedRunnable implements Runnable {
        public EmoticonView panel() {
            return EmoticonView.this;
        }

        @Override
        public void run() {
            // Records in memory and in stored preferences that the guide has been shown, writing
            // only the first time.
            if (!settings.emoticonHasShowGuideView) {
                settings.emoticonHasShowGuideView = true;
                settings.putValue("emoticon_has_show_guide_view", true);
            }
            View targetView = tabView.getTabView(addButtonIndex);
            if (targetView == null) {
                setInterceptTouchEvent(false);
                return;
            }
            // Scrolls the tab strip toward the add tab's right edge and top, passing 500 and a
            // callback that carries this runnable and the target tab.
            tabView.startGuideScroll(targetView.getRight(), targetView.getTop(), 500, new ScrollEndCallback(this,
                    targetView));
        }
    }

    /**
     * Translates flings and single taps on the fullscreen button into onSwipe calls; a fling that
     * matches no direction is ignored, while a tap always passes -1 and so toggles fullscreen.
     */
    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int direction = swipeDirection(e1, e2, velocityX, velocityY);
            if (-1 != direction) {
                onSwipe(direction);
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSwipe(-1);
            return super.onSingleTapUp(e);
        }
    }

}
