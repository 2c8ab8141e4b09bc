/*
 * Hosts LocalExpressionFragment from its layout and drives the fragment's edit mode from the
 * toolbar's right text button. The button reads "完成" in edit mode and "编辑" otherwise. Tapping the
 * title asks the fragment to refresh the service. When its list becomes empty, the fragment calls
 * refreshRightButton to hide the button.
 */
package com.valsaro.inputmethod.setting.view.tab.expression;

import app.common.UiUtils;

import android.os.Bundle;
import android.view.View;

import app.device.Label;
import app.setting.base.BaseInputActivity;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;

@Label(value = "settings/myExpression")
@PageTag(value = "MyExpressionActivity", id = true)
public class MyExpressionActivity extends BaseInputActivity {

    public LocalExpressionFragment expressionFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的表情");

        // This fragment is used below without a null check, so the layout must contain this
        // fragment id.
        expressionFragment = (LocalExpressionFragment)
            getSupportFragmentManager().findFragmentById(R.id.local_expression_fragment);

        setRightTextButton(expressionFragment.isEditMode() ? "完成" : "编辑");

        mTitleView.setOnClickListener(v -> expressionFragment.refreshService());
    }

    @Override
    public void onClickRightButton() {
        // Edit mode cannot start on an empty list, so the user gets a toast instead.
        if (expressionFragment.isListEmpty()) {
            UiUtils.showToast(this, "暂无表情，无法编辑哦", false);
            return;
        }
        expressionFragment.toggleEditMode();
        setRightTextButton(expressionFragment.isEditMode() ? "完成" : "编辑");
    }

    public void refreshRightButton() {
        // This only hides the button. Nothing in this class shows it again.
        if (mRightTextView != null && mRightTextView.getVisibility() == View.VISIBLE) {
            mRightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutXml() {
        return R.layout.activity_my_expression;
    }

    @Override
    public boolean useToolBarHelper() {
        return true;
    }
}
