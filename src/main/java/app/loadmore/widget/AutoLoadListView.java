/*
 * Builds an auto-load-more list whose inner ListView is an AdapterAwareListView created through
 * the createListView hook. When an AnalyseListAdapter is set, that inner list first gives it a
 * ListAdapterBinder and then installs it. Every over-scroll step is also passed on to UiUtils with
 * the outer widget as the view.
 */
package app.loadmore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.analyse.adapter.AnalyseListAdapter;
import support.compat.ui.overscroll.helper.UiUtils;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

public class AutoLoadListView extends AutoLoadMoreListView {

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);



    }
    @Override
    public ListView createListView(Context context, AttributeSet attrs) {
        // Overrides the factory hook so the base widget wraps an AdapterAwareListView rather than
        // a plain list.
        return new AdapterAwareListView(context,attrs);
    }

    class AdapterAwareListView extends AutoLoadMoreListView.FooterListView {

        public AdapterAwareListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // hand the analyse adapter a binder for this list
            if (adapter instanceof AnalyseListAdapter) {
                ((AnalyseListAdapter) adapter).bindAnalyse(new ListAdapterBinder(this, adapter));
            }
            // The binder is attached before super.setAdapter, so the adapter already holds it when
            // the list first asks for rows.
            super.setAdapter(adapter);
        }

        @Override
        public boolean overScrollBy(int deltaX, int deltaY,
                                       int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                       int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            boolean result = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // Runs after super, so scrolling works as before. The outer AutoLoadListView, not the
            // inner list, is passed as the view, along with the raw deltas and the touch flag. The
            // result from super is returned unchanged.
            UiUtils.onOverScroll(AutoLoadListView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);
            return result;
        }
    }
}
