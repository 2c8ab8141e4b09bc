package app.ime.main.tab.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import app.ime.main.tab.title.PagerTitleView;

/**
 * Stand-in for the pager-indicator library's coloured title (not served): a centred text in the
 * normal or the selected colour.
 */
public class ColorTitleView extends TextView implements PagerTitleView {
    public int normalColor;
    public int selectedColor;

    public ColorTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        setTextColor(color);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelected(int index, int count) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int count) {
        setTextColor(normalColor);
    }
}
