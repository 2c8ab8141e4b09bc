/*
 * Supplies the expression tab's icons and title, reading resources through the owning tab view's
 * activity on every call. getIcon returns the ic_tab_expression_s drawable and getSelectedIcon the
 * plain ic_tab_expression one.
 */
package app.expression.ui;

import android.graphics.drawable.Drawable;

import app.tab.contract.TabTitleData;

import com.valsaro.inputmethod.R;

public class ExpressionTabTitle implements TabTitleData {

    public final ExpressionTabView tabView;

    public ExpressionTabTitle(ExpressionTabView tabView){
        this.tabView = tabView;
    }

    @Override
    public Drawable getIcon() {
        return ExpressionTabView.getActivity(tabView).getResources().getDrawable(R.drawable.ic_tab_expression_s);
    }

    @Override
    public Drawable getSelectedIcon() {
        return ExpressionTabView.getActivity(tabView).getResources().getDrawable(R.drawable.ic_tab_expression);
    }

    @Override
    public String getTitle() {
        return ExpressionTabView.getActivity(tabView).getString(R.string.tab_expression);
    }
}
