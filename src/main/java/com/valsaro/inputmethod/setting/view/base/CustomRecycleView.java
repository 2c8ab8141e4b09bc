/*
 * Extends RecyclerView with an empty-state panel and a load-failure panel, inflated from
 * common_recycleview_bg and added to this view's parent beside it. setupEmptyLayout or
 * setupEmptyLayoutWithIcon must run first, while the view sits in a ViewGroup parent. Setup sets
 * emptyViewEnabled, so later setAdapter calls register dataObserver on the new adapter. Panel
 * visibility then comes from updateEmptyVisibility, which setup, setAdapter and showFailedState
 * call.
 */
package com.valsaro.inputmethod.setting.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.setting.base.CustomRecycleViewObserver;

import com.valsaro.inputmethod.R;

/**
 * RecyclerView 子类，扩展了空页面和加载失败页面的显示
 * 
 * 
 */
public class CustomRecycleView extends RecyclerView {
    /**
     * Empty-state panel; it stays null until setupEmptyLayoutWithIcon runs, and until then
     * updateEmptyVisibility returns without doing anything.
     */
    public View emptyView;
    public View emptyIconView;
    public TextView loadHintView;
    /**
     * Whether setEmptyHint shows emptyIconView; it is set from the showIcon argument at setup.
     */
    public boolean showEmptyIcon;
    public View failedView;

    public TextView failedHintView;
    public View retryView;

    /**
     * Set only by setupEmptyLayoutWithIcon; while false, setAdapter neither registers dataObserver
     * nor updates the empty panel.
     */
    public boolean emptyViewEnabled;

    public CustomRecycleView(Context context) {
        super(context, null, 0);
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Shows the empty panel only when the adapter has no items and the failure panel is not
     * visible. For example, 0 items with failedView GONE gives VISIBLE, while 0 items after
     * showFailedState gives GONE. It relies on failedView being set whenever emptyView is, which
     * holds because setup assigns both.
     */
    public final void updateEmptyVisibility() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        
        boolean visible = getAdapter().getItemCount() == 0 && failedView.getVisibility() != View.VISIBLE;
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Observer built around this view; setAdapter detaches it from the old adapter and attaches it
     * to the new one.
     */
    public final AdapterDataObserver dataObserver =
            new CustomRecycleViewObserver( this);

    /**
     * 布局同common_recycleview_bg.xml, 自定义的Empty页面提示，
     *
     * @param failedBtn "重新加载"的监听器
     */
    public void setupEmptyLayout(OnClickListener failedBtn) {
        setupEmptyLayoutWithIcon(failedBtn, false);
    }

    public void setupEmptyLayoutWithIcon(OnClickListener failedBtn,boolean showIcon) {
        emptyViewEnabled = true;
        // The parent is passed with attachToRoot false so it can produce layout params; the layout
        // is then added explicitly below with MATCH_PARENT width and WRAP_CONTENT height.
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.common_recycleview_bg, ((ViewGroup)(getParent())), false);

        emptyView = layout.findViewById(R.id.rlEmpty);
        failedView = layout.findViewById(R.id.rlFailed);
        loadHintView = (TextView) layout.findViewById(R.id.tvLoadHint);
        failedHintView = (TextView) layout.findViewById(R.id.tvFailedHint);
        retryView = layout.findViewById(R.id.llRetry);
        emptyIconView = layout.findViewById(R.id.vEmptyIcon);

        retryView.setOnClickListener(failedBtn);
        // Both panels start hidden; updateEmptyVisibility then decides the empty panel from the
        // current adapter, if there is one.
        emptyView.setVisibility(View.GONE);
        failedView.setVisibility(View.GONE);

        showEmptyIcon = showIcon;
        ((ViewGroup) (getParent())).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        updateEmptyVisibility();
    }

    /**
     * 显示加载错误页面，指定提示语
     *
     */
    public void showFailedState(String hint) {
        // The failure panel is made visible before updateEmptyVisibility runs, so the
        // recomputation hides the empty panel.
        failedView.setVisibility(View.VISIBLE);
        failedHintView.setText(hint);
        updateEmptyVisibility();
    }

    /**
     * 显示空状态，指定提示语
     *
     */
    public void showEmptyState(String hint) {
        // Forces the empty panel visible regardless of item count or the failure panel, and always
        // hides the icon, unlike setEmptyHint.
        loadHintView.setText(hint);
        emptyView.setVisibility(View.VISIBLE);
        emptyIconView.setVisibility(View.GONE);
    }

    public static void refreshEmptyState(CustomRecycleView customRecycleView) {
        customRecycleView.updateEmptyVisibility();
    }

    public static View getFailedView(CustomRecycleView customRecycleView) {
        return customRecycleView.failedView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is read before super.setAdapter replaces it, so the shared observer can
        // be detached from it.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);

        if (!emptyViewEnabled) {
            return;
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        updateEmptyVisibility();
    }

    public void setEmptyHint(String hint) {
        loadHintView.setText(hint);
        // Changes only the text and the icon; the panel's own visibility is left to
        // updateEmptyVisibility.
        emptyIconView.setVisibility(showEmptyIcon ? View.VISIBLE : View.GONE);
    }

    public interface ItemCountListener {
        void onItemCount(int value);
    }
}
