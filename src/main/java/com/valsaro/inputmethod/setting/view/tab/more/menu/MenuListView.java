/*
 * Stacks menu items top to bottom in a RelativeLayout. Each added item's view gets a fresh id and
 * a BELOW rule pointing at the previously added view, whose id is kept in lastViewId (0 while
 * nothing has been added). removeItem splices a view out of that chain by re-anchoring the view
 * that followed it. addMode is state carried from one add to the next and handed to each item's
 * inflateItem.
 */
package com.valsaro.inputmethod.setting.view.tab.more.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import ui.menu.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuListView extends RelativeLayout {

    public Context context;
    public List<BaseMenuItem> items;
    public int lastViewId;
    public int addMode = 0;

    public MenuListView(Context context) {
        super(context);
        init(context);
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context){
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Rebinds every item in list order; an empty list does nothing.
     */
    public void notifyDataChanged(){
        for (int i = 0; i < items.size(); i++) {
            items.get(i).bindView(context);
            Log.i("MenuListView", "notifyDataChanged: " + items.size());
        }
    }

    public void addItem(BaseMenuItem item){
        addItem(item, false);
    }

    public void addItem(BaseMenuItem item, boolean horizontal){
        items.add(item);
        // mode handed to the item; it is reset to 0 after a horizontal item
        if (horizontal){
            // A horizontal item that comes first, or comes right after another horizontal item,
            // gets 3; one that follows a plain item (mode 1) gets 2.
            addMode = addMode == 0 ? 3 : 2;
        }
        item.inflateItem(context, this, addMode);
        // The first plain item, or the first one after a horizontal item, is inflated with 0;
        // later plain items get 1.
        if (addMode == 0){
            addMode = 1;
        }
        if (addMode == 2 | addMode == 3){
            addMode = 0;
        }
        View view = item.createView(context, this);
        view.setId(View.generateViewId());
        // generateViewId never yields 0, so 0 means no view has been chained yet, and the first
        // view gets no BELOW rule and sits at the top.
        if (lastViewId != 0) {
            // The cast needs createView to return a view that already holds
            // RelativeLayout.LayoutParams.
            LayoutParams params = (LayoutParams)view.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, lastViewId);
            view.setLayoutParams(params);
        }
        lastViewId = view.getId();
        addView(view);
    }

    public void removeItem(BaseMenuItem item){
        // Expects item.itemView to be the view this list added for the item, and reads its rule
        // before that view is removed.
        items.remove(item);
        // The view placed below the removed one moves up to the removed view's anchor.
        int anchorId = ((LayoutParams) item.itemView.getLayoutParams()).getRule(RelativeLayout.BELOW);
        // getRule returns 0 when the removed view was first, so its follower loses its anchor and
        // moves to the top.
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            if (params.getRule(RelativeLayout.BELOW) == item.itemView.getId()) {
                params.addRule(RelativeLayout.BELOW, anchorId);
            }
        }
        // Keeps later adds chained to the view that is now last; removing the only item sets
        // lastViewId back to 0.
        if (lastViewId == item.itemView.getId()) {
            lastViewId = anchorId;
        }
        removeView(item.itemView);
    }
}
