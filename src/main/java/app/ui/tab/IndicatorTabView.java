/*
 * Builds a tab button whose title spans the full width and which shows a bottom indicator image
 * only while it is selected. The indicator is created on the first onSelected or onUnselected call
 * and appended with bottom gravity. Later calls reuse it and only toggle its visibility between
 * VISIBLE and INVISIBLE, while switching the title color between the pressed and normal colors.
 * INVISIBLE keeps the indicator's space in the layout, so the title does not shift when the
 * selection changes.
 */
package app.ui.tab;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valsaro.inputmethod.R;

/**
 * When the tab view is <code>Selected</code>, its <code>indicator</code>
 * will be shown.
 */
public class IndicatorTabView extends ContainerView {

    public ImageView indicator;

    public IndicatorTabView(Context context) {
        super(context, Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(params);
        setTabLayoutPadding(0);
    }

    @Override
    public void onUnselected() {
        ensureIndicator();
        indicator.setVisibility(View.INVISIBLE);
        Resources res = context.getResources();
        titleView.setTextColor(res.getColor(R.color.setting_tab_normal_text_color));
    }

    @Override
    public void onSelected() {
        ensureIndicator();
        indicator.setVisibility(View.VISIBLE);
        Resources res = context.getResources();
        titleView.setTextColor(res.getColor(R.color.setting_tab_pressed_text_color));
    }

    /**
     * The null check makes repeated calls add the indicator only once, whichever of onSelected or
     * onUnselected runs first.
     */
    public final void ensureIndicator() {
        if (indicator == null) {
            indicator = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            indicator.setLayoutParams(params);
            indicator.setBackgroundResource(R.drawable.setting_tab_selected_bg);
            addView(indicator);
        }
    }
}
