/*
 * Stacks menu items vertically inside a RelativeLayout, placing each new child below the previous
 * one by generated view id. A three-value layoutState is passed to each item's initView: 0 for a
 * group's first item and 1 after that. An item added with isNextIsSeparation set, when it is not a
 * group's first item, gets 2, and the item after it starts again at 0. For example, adding
 * A(false), B(true) and C passes 0, 2 and 0.
 */
package com.valsaro.inputmethod.setting.view.tab.more;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/***
 *  自定义的ListView，可以增加item节点
 */
public class MenuListView extends RelativeLayout {
    private List<BaseMenuItem> items;
    private Context context;
    private int lastViewId;
    private int layoutState = 0;

    public MenuListView(Context context) {
        super(context);
        init(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Rebinds every added item in order and logs once per item.
     */
    public void notifyDataChanged () {
        for (int i = 0; i < items.size(); i ++) {
            items.get(i).bindView(context);
            Log.i("MenuListView", "notifyDataChanged: " + items.size());
        }
    }

    public void addItem(BaseMenuItem item, boolean isNextIsSeparation) {
        items.add(item);
        if (layoutState != 0 && isNextIsSeparation) {
            layoutState = 2;
        }

        item.initView(context, this, layoutState);

        if (layoutState == 0) {
            layoutState = 1;
        }

        if (layoutState == 2) {
            layoutState = 0;
        }

        View childView = item.createView(context, this);
        childView.setId(View.generateViewId());
        if (lastViewId != 0) {
            // Every item after the first needs its createView result to carry RelativeLayout
            // LayoutParams already, since they are cast and given a BELOW rule.
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();
            lp.addRule(BELOW, lastViewId);
            childView.setLayoutParams(lp);
        }
        lastViewId = childView.getId();
        addView(childView);
    }
}
