/*
 * Delegate for Android M and later that hooks view inflation. It uses the same three-step lookup
 * as the level-14 delegate: AppCompat's createView, DataViewFactory, then the activity. Every
 * non-null view gets ClickAnalyseHelper.clickDelegate, so tracking covers views from each source.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import app.analyse.binding.ClickAnalyseHelper;

public class ValsaroAppCompatDelegateImplV23 extends AppCompatDelegateImplV23 {
    public ValsaroAppCompatDelegateImplV23(Context context, Window window, AppCompatCallback callback) {
        super(context, window, callback);
    }

    @Override
    final View callActivityOnCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        if (view == null) {
            view = DataViewFactory.createViewFromTag(mWindow, parent, name, context, attrs);
            if (view == null) {
                // Last fallback; a null result is returned unchanged, with no delegate to attach.
                View activityView = super.callActivityOnCreateView(parent, name, context, attrs);
                if (activityView != null) {
                    activityView.setAccessibilityDelegate(ClickAnalyseHelper.clickDelegate);
                }
                return activityView;
            }
        }
        view.setAccessibilityDelegate(ClickAnalyseHelper.clickDelegate);
        return view;
    }
}
