/*
 * Builds a single tab for the tab bar as a vertical column: a frame holding the icon with an
 * optional inner title, then a title row below it. setTitleData stores the title data, fills both
 * titles and resets the tab to unselected. setState then switches the icon between the data's
 * selected and normal drawables.
 */
package app.ui.tab;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tab.contract.TabComponent;
import app.tab.contract.TabTitleData;

/**
 * One tab of the tab bar: the tab's icon with the title below it. State 16 selects the tab (the
 * selected icon is shown) and any other state unselects it.
 */
public class ContainerView extends LinearLayout implements TabComponent {

    /**
     * The context passed to the constructor. It is kept for later use.
     */
    public Context context;
    public FrameLayout tabLayout;
    public ImageView iconView;
    /** The title inside the icon frame, shown when the title row is hidden. */
    public TextView textView;
    public TextView titleView;
    public TabTitleData titleData;

    /**
     * Delegates with centred gravity.
     */
    public ContainerView(Context context) {
        this(context, Gravity.CENTER);
    }

    public ContainerView(Context context, int gravity) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        setGravity(gravity);
        // A width of 0 with weight 1 splits the bar's width evenly among its tabs.
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        tabLayout = new FrameLayout(context);
        iconView = new ImageView(context);
        // The icon sits centred in the frame. The inner title, added next, overlays the frame's
        // bottom edge.
        tabLayout.addView(iconView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // This runs before the inner title is added, so any margin it sets is part of the params
        // the title is added with.
        setTextBottomMargin(textParams);
        // The inner title starts hidden. setTitleData decides whether it shows.
        textView.setVisibility(View.GONE);
        tabLayout.addView(textView, textParams);
        addView(tabLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabLayoutPadding(int padding) {
        tabLayout.setPadding(padding, padding, padding, padding);
    }

    /** Sets the bottom margin of the title inside the icon frame. */
    public void setTextBottomMargin(FrameLayout.LayoutParams params) {
    }

    @Override
    public void setTitleData(TabTitleData data) {
        this.titleData = data;
        String title = data == null ? null : data.getTitle();
        titleView.setText(title);
        textView.setText(title);
        // The inner title shows only when the title row is gone, so exactly one of the two titles
        // is visible. This is decided at call time, so hiding the title row later needs another
        // setTitleData call to show the inner title.
        textView.setVisibility(titleView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // New data always starts unselected, showing the normal icon.
        onUnselected();
    }

    @Override
    public void setState(int state) {
        // Only state 16 counts as selected. Every other value unselects.
        if (state == 16) {
            onSelected();
        } else {
            onUnselected();
        }
    }

    public void onSelected() {
        setSelected(true);
        // With no title data, only the selected flag changes and the icon keeps its current
        // drawable.
        if (titleData != null) {
            iconView.setImageDrawable(titleData.getSelectedIcon());
        }
    }

    public void onUnselected() {
        setSelected(false);
        if (titleData != null) {
            iconView.setImageDrawable(titleData.getIcon());
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
