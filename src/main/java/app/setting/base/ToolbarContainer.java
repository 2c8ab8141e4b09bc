/*
 * Lays out a settings screen in a FrameLayout. The content view, with an optional front view over
 * it, fills the container below the toolbar area, and the toolbar layout is inflated last so it is
 * drawn on top of both.
 */
package app.setting.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.valsaro.inputmethod.R;

public class ToolbarContainer {
    public Context context;
    public LayoutInflater inflater;
    public Toolbar toolbar;
    public FrameLayout container;

    // 主题属性：是否叠加 ActionBar、ActionBar 高度
    public static int[] ATTRS = {
            R.attr.windowActionBarOverlay,
            R.attr.actionBarSize
    };

    public ToolbarContainer(Context context, FrameLayout container, View contentView, View frontView) {
        this.context = context;
        this.container = container;
        inflater = LayoutInflater.from(context);

        FrameLayout.LayoutParams lpContent = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Only index 0 (overlay) is read from the theme, while the height comes from the 44dip
        // dimension. The TypedArray is recycled right after the read.
        TypedArray ta = context.getTheme().obtainStyledAttributes(ATTRS);
        boolean actionBarOverlay = ta.getBoolean(0, false);
        int actionBarHeight = (int) context.getResources().getDimension(R.dimen.DIP_44);
        ta.recycle();

        // With overlay the content starts at the top, under the toolbar. Otherwise it is pushed
        // down by the toolbar height, and the front view gets the same margin.
        lpContent.topMargin = actionBarOverlay ? 0 : actionBarHeight;
        container.addView(contentView,lpContent);

        if (frontView != null){
            FrameLayout.LayoutParams lpFront = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            lpFront.topMargin = actionBarOverlay ? 0 : actionBarHeight;
            container.addView(frontView,lpFront);
        }

        // Inflating with the container as root attaches include_toolbar to it. The lookup then
        // searches the whole container, and toolbar is null if no view has R.id.toolbar.
        inflater.inflate(R.layout.include_toolbar, container);
        toolbar = (Toolbar) container.findViewById(R.id.toolbar);
    }
}
