/*
 * Draws grid dividers for a RecyclerView. getItemOffsets reserves bottom space for items in the
 * last row (every item when the layout is not a grid) and right space for items in the last
 * column, using the divider's intrinsic size. onDraw paints a horizontal strip under every child,
 * widened by the divider width to meet the vertical strips, then a vertical strip to the right of
 * every child. getSpanCount returns -1 unless the layout manager is a GridLayoutManager.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

	/**
	 * Its intrinsic width and height set both the insets and the drawn thickness.
	 */
	public Drawable divider;

	public DividerDecoration(Context context, int rId) {
		divider = context.getResources().getDrawable(rId);
	}
	/**
	 * Each outRect.set replaces all four insets, so the right inset is assigned on its own and a
	 * last-column item keeps any bottom inset.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view,
			RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, 0, 0, 0);

        int position = parent.getChildLayoutPosition(view);
        final int spanCount = getSpanCount(parent);
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        boolean bottom = false;
        if(layoutManager instanceof GridLayoutManager) {
        	// 显示下边分隔线
        	double itemCount = parent.getAdapter().getItemCount();
            // Doubles avoid integer division. Example: 7 items, 3 spans: 3 rows; position 6 is in
            // row 3 and gets a bottom inset, position 5 is in row 2 and gets none.
            double lineCount = Math.ceil(itemCount / spanCount);
            double rowIndex = Math.ceil((double) (position + 1) / spanCount);
            if (rowIndex < lineCount) {
                bottom = false;
            } else {
                bottom = true;
            }
        } else
        	bottom = true;
        if(bottom)
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());

        int childViewPosition = parent.getChildLayoutPosition(view);
        boolean right = false;
        if(layoutManager instanceof GridLayoutManager) {
            // With 3 spans, positions 2, 5 and 8 end a row.
            right = (childViewPosition+1) % getSpanCount(parent) == 0;
        }

        // 显示右侧分隔线
        if(right)
            outRect.right = divider.getIntrinsicWidth();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Horizontal strips below each child span its side margins plus the divider width so they
		// join the vertical strips at corners.
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			int left = child.getLeft() - params.leftMargin;
			int right = child.getRight() + params.rightMargin
					+ divider.getIntrinsicWidth();
			int top = child.getBottom() + params.bottomMargin;
			int bottom = top + divider.getIntrinsicHeight();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);
		}

		// Vertical strips to the right of each child run from its top margin to its bottom margin.
		int childCountV = parent.getChildCount();
		for (int i = 0; i < childCountV; i++) {
			View child = parent.getChildAt(i);

			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();

			int top = child.getTop() - params.topMargin;
			int bottom = child.getBottom() + params.bottomMargin;
			int left = child.getRight() + params.rightMargin;
			int right = left + divider.getIntrinsicWidth();

			divider.setBounds(left, top, right, bottom);
			divider.draw(c);

		}

	}

    /**
     * Returns the grid's column count, or -1 for any other layout manager.
     */
    public final int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

}
