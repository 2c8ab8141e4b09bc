/*
 * Builds a tab button with its title view hidden; setTextBottomMargin fills the bottom margin of
 * the passed params from a dimension resource.
 */
package app.ui.tab;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.valsaro.inputmethod.R;

public class TabTextMarginView extends ContainerView {

    public TabTextMarginView(Context context) {
        super(context);
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void setTextBottomMargin(FrameLayout.LayoutParams params) {
        params.bottomMargin = (int) getResources().getDimension(R.dimen.DIP_8);
    }
}
