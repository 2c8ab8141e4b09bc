/*
 * Lays out emoticon cells in a four-column grid and routes touches to them. setGrids wraps each
 * cell in a GridEntry and marks the rows stale. onMeasure derives the column width from the view
 * width, clamps each cell's requested span and packs the entries into rows, storing span,
 * startColumn and row on each entry. onLayout turns those into pixel bounds written onto the
 * cells, and onDraw paints separator lines and then the cells. Touch handling tracks one pressed
 * cell: it selects the cell, posts a long-press task and calls the click listener on release
 * unless the long press consumed the gesture.
 */
package com.valsaro.inputmethod.input.view.display.emoticon.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonGridView extends View {

    /**
     * Per-cell layout record: span is the width in columns, and startColumn and row give its grid
     * position; onMeasure fills all three and onLayout reads them.
     */
    public final static class GridEntry<T> {

        T cell;

        int span;

        int startColumn;

        int row;

    }

    /**
     * Posted for the long-press timeout on ACTION_DOWN. It does nothing once the view is detached
     * or the press was dropped, and a listener returning true sets longPressFired so the following
     * ACTION_UP skips the click.
     */
    private final class LongPressTask implements Runnable {

        public void run() {
            if (getParent() != null && pressedIndex != -1) {
                EmoticonGridCell cell = cells.get(pressedIndex).cell;
                if ((cell.longPressListener != null) ? cell.longPressListener
                        .onLongPress(cell) : false) {
                    longPressFired = true;
                }
            }
        }

    }

    List<GridEntry<EmoticonGridCell>> cells;

    private Paint paint;

    /**
     * Index into cells of the cell under the finger, or -1 when none is pressed.
     */
    private int pressedIndex;

    private PointF downPoint;

    private LongPressTask longPressTask;

    private int columns;

    private int cellHeight;

    private int cellWidth;

    private int cellMargin;

    /**
     * Pixels left over after dividing the usable width into equal columns; onLayout adds them to
     * every cell that ends in the last column.
     */
    private int remainder;

    private int rowCount;

    /**
     * When true, the last row's cells are widened until they fill the full row.
     */
    private boolean tailAlign;

    private int separatorColor;

    private int measuredWidth;

    private int measuredHeight;

    /**
     * Set by setGrids and setTailAlign, cleared at the end of every onMeasure.
     */
    private boolean needsLayout;

    private boolean darkTheme;

    /**
     * Set when the long-press listener consumed the gesture, so that ACTION_UP doesn't also click.
     */
    private boolean longPressFired;

    public EmoticonGridView(Context context) {
        super(context);

        cells = new ArrayList<GridEntry<EmoticonGridCell>>();
        paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(false);
        downPoint = new PointF();
        longPressTask = new LongPressTask();

        Resources res = getResources();
        // The column count is fixed at four; the width maths and the row packing in onMeasure use
        // it.
        columns = 4;
        cellHeight = res.getDimensionPixelOffset(R.dimen.emoticon_cand_height);
        cellMargin = res.getDimensionPixelOffset(R.dimen.emoticon_cand_margin);
        separatorColor = res.getColor(R.color.emoticon_sperator_color);
        paint.setColor(separatorColor);
    }

    public final int getGridCount() {
        return cells.size();
    }

    public final int getRow() {
        return rowCount;
    }

    /**
     * The row of the emoticon at index (EmoticonTipView shows its delete tip while the last
     * emoticon is in the first row). The index counts emoticons only: the add cell that
     * EmoticonPagerAdapter puts first is the one cell without a tag.
     */
    public final int getCount(int index) {
        return cells.get(cells.get(0).cell.tag == null ? index + 1 : index).row;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (cells.size() > 0) {
            // Top and left outer borders; each cell then supplies its own right and bottom line,
            // and together they form the full grid. Each vertical line runs cellMargin past the
            // cell bottom to bridge the gap to the next row.
            canvas.drawLine(0, 0, measuredWidth, 0, paint);
            canvas.drawLine(0, 0, 0, measuredHeight, paint);
            int size = cells.size();
            EmoticonGridCell cell;

            for (int i = 0; i < size; i++) {
                cell = cells.get(i).cell;
                canvas.drawLine(cell.right, cell.top, cell.right, cell.bottom
                        + cellMargin, paint);
                canvas.drawLine(cell.left, cell.bottom, cell.right,
                        cell.bottom, paint);
            }
            // Cells draw after all the lines so that their content sits on top of the separators.
            for (int i = 0; i < size; i++) {
                cells.get(i).cell.draw(canvas);
            }
            super.onDraw(canvas);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cells.size();
        for (int i = 0; i < size; ++i) {
            GridEntry<EmoticonGridCell> entry = cells.get(i);
            // Each column is cellWidth wide with a cellMargin gap before it. Example: cellWidth
            // 95, margin 4, startColumn 1 and span 2 give left 95+8=103 and right 103+190+4=297.
            int left = entry.startColumn * cellWidth + (entry.startColumn + 1)
                    * cellMargin;
            int top = entry.row * cellHeight + (entry.row + 1) * cellMargin;
            int right = left + entry.span * cellWidth + (entry.span - 1)
                    * cellMargin;
            int bottom = top + cellHeight;
            // Only cells touching the right edge absorb the leftover pixels, so the last column
            // lines up with the view width.
            if (entry.startColumn + entry.span == columns) {
                right += remainder;
            }

            EmoticonGridCell cell = entry.cell;
            cell.left = left;
            cell.top = top;
            cell.right = right;
            cell.bottom = bottom;
            cell.layout(left, top, right, bottom);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Spans and rows are recomputed only when the width changes or setGrids or setTailAlign
        // has run.
        if (w != measuredWidth || needsLayout) {
            // Example: width 403 and margin 4 leave 403-20=383, so cellWidth is 95 and remainder
            // is 3.
            int availableWidth = w - (columns + 1) * cellMargin;
            cellWidth = availableWidth / columns;
            remainder = availableWidth % columns;

            int span;
            for (GridEntry<EmoticonGridCell> entry : cells) {
                span = entry.cell.computeSpan(cellWidth, cellMargin, columns);
                if (span <= 0) {
                    entry.span = 1;
                } else if (span <= columns) {
                    entry.span = span;
                } else {
                    entry.span = columns;
                }
            }

            // 生成GridEntry后的后处理
            List<GridEntry<EmoticonGridCell>> cells = this.cells;
            int columns = this.columns;
            boolean isTailAlign = this.tailAlign;
            int rows;
            if (cells != null && cells.size() > 0) {
                // A full-width placeholder goes at the end. It can never sit beside a partly
                // filled row, so it forces that row to be widened until it is exactly full, and
                // then it takes a row of its own.
                if (isTailAlign) {
                    GridEntry<EmoticonGridCell> dummyCell = new GridEntry<EmoticonGridCell>();
                    dummyCell.span = columns;
                    cells.add(dummyCell);
                }

                int rs;
                int startColumn = 0;
                // rs is the index of the first entry in the current row and startColumn is the
                // next free column. The loop index is reset to rs whenever the row must be redone
                // after a span grows.
                for (int i = rs = rows = 0; i < cells.size(); ++i) {
                    GridEntry<EmoticonGridCell> entry = cells.get(i);
                    // Round the span up to one that divides the columns evenly; with four columns
                    // a span of 3 becomes 4/(4/3)=4.
                    if (columns % entry.span != 0) {
                        entry.span = columns / (columns / entry.span);
                    }
                    if (entry.span + startColumn < columns) {
                        entry.startColumn = startColumn;
                        startColumn += entry.span;
                        entry.row = rows;
                    } else if (entry.span + startColumn == columns
                            && columns % (i - rs + 1) == 0) {
                        // The row is exactly full and its entry count divides columns. It closes
                        // only if every entry has the same span, so closed rows are made of
                        // equal-width cells.
                        boolean allEquals = true;
                        for (int k = rs + 1; k <= i; ++k) {
                            if (cells.get(k).span != cells.get(k - 1).span) {
                                allEquals = false;
                                break;
                            }
                        }
                        if (allEquals) {
                            entry.startColumn = startColumn;
                            entry.row = rows;
                            startColumn = 0;
                            rows++;
                            rs = i + 1;
                            // This leaves i as it was, so the loop increment moves on to the first
                            // entry of the new row.
                            i = rs - 1;
                        } else {
                            // Mixed spans in a full row: grow the row's narrowest entry by one,
                            // taking the first on a tie, and lay the row out again from rs.
                            int maxValue = cells.get(rs).span;
                            int maxValueAt = rs;
                            for (int k = rs; k <= i; ++k) {
                                if (cells.get(k).span < maxValue) {
                                    maxValue = cells.get(k).span;
                                    maxValueAt = k;
                                }
                            }
                            cells.get(maxValueAt).span++;
                            startColumn = 0;
                            i = rs - 1;
                        }
                    } else {
                        // Overflow, or an exact fill whose entry count doesn't divide columns:
                        // widen the row's narrowest entry and redo the row. Example with spans
                        // 1,1,1,2: the 2 overflows at column 3, so the first 1 becomes 2. The
                        // third entry then fills the row as the third of three entries, so the
                        // second becomes 2. The row closes as 2,2, leaving 1,2 for the next row.
                        int maxValue = cells.get(rs).span;
                        int maxValueAt = rs;
                        for (int k = rs; k <= i; ++k) {
                            if (cells.get(k).span < maxValue) {
                                maxValue = cells.get(k).span;
                                maxValueAt = k;
                            }
                        }
                        cells.get(maxValueAt).span++;
                        startColumn = 0;
                        i = rs - 1;
                    }
                }

                // Drop the placeholder and the extra row it occupied.
                if (isTailAlign) {
                    cells.remove(cells.size() - 1);
                    --rows;
                } else {
                    GridEntry<EmoticonGridCell> lastEntry = cells.get(cells
                            .size() - 1);
                    // An unfinished last row wasn't counted by the loop, because rows only grows
                    // when a row closes.
                    if (lastEntry.startColumn + lastEntry.span != columns) {
                        rows++;
                    }
                }
            } else {
                rows = 0;
            }

            rowCount = rows;
            // Example: 2 rows with cellHeight 60 and margin 4 give 2*60+3*4=132; an empty grid
            // still measures cellMargin tall.
            measuredHeight = rowCount * cellHeight + (rowCount + 1)
                    * cellMargin;
        }

        needsLayout = false;
        measuredWidth = w;
        // The height spec is ignored; the height always comes from the row count.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        boolean result = super.onTouchEvent(event);
        int l, t, r, b;
        int size = 0;
        EmoticonGridCell cell = null;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                longPressFired = false;
                downPoint.set(x, y);
                List<GridEntry<EmoticonGridCell>> cells = this.cells;
                int newIndex;
                if (cells != null && (size = cells.size()) > 0) {
                    int i = 0;
                    for (; i < size; ++i) {
                        if (cells.get(i).cell.contains(x, y)) {
                            break;
                        }
                    }
                    // The first cell in list order that contains the point wins; -1 means the
                    // touch missed every cell.
                    newIndex = i < size ? i : (-1);
                } else {
                    newIndex = -1;
                }
                pressedIndex = newIndex;
                if (pressedIndex != -1) {
                    postDelayed(longPressTask,
                            ViewConfiguration.getLongPressTimeout());
                    cell = cells.get(pressedIndex).cell;
                    cell.setSelected(true);
                    invalidate(cell.left, cell.top, cell.right, cell.bottom);
                }
                // ACTION_DOWN is always consumed so that the later events of the gesture reach
                // this view.
                result = true;
                break;
            }
            case MotionEvent.ACTION_UP:
                // Cancel any pending long press so it can't fire after release.
                removeCallbacks(longPressTask);
                if (pressedIndex != -1) {
                    cell = cells.get(pressedIndex).cell;
                    cell.setSelected(false);
                    l = cell.left;
                    t = cell.top;
                    r = cell.right;
                    b = cell.bottom;
                    if (!longPressFired) {
                        if (cell.clickListener != null) {
                            cell.clickListener.onCellClick(cell);
                        }
                    }
                    pressedIndex = -1;
                    invalidate(l, t, r, b);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedIndex != -1) {
                    cell = cells.get(pressedIndex).cell;
                    // Leaving the cell abandons the press, so there is no click on release. The
                    // still-posted long-press task then finds pressedIndex -1 and does nothing.
                    if (!cell.contains(x, y)) {
                        cell.setSelected(false);
                        pressedIndex = -1;
                        invalidate(cell.left, cell.top, cell.right, cell.bottom);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                if (pressedIndex != -1) {
                    cell = cells.get(pressedIndex).cell;
                    cell.setSelected(false);
                    pressedIndex = -1;
                    invalidate(cell.left, cell.top, cell.right, cell.bottom);
                }
                break;
        }

        return result;
    }

    public final void setDarkTheme(boolean darkTheme) {
        if (this.darkTheme != darkTheme) {
            this.darkTheme = darkTheme;
            // Only the separator paint and the cells' themes change; rows and spans are untouched.
            if (darkTheme) {
                separatorColor = getResources().getColor(
                        R.color.emoticon_sperator_black_color);
            } else {
                separatorColor = getResources().getColor(
                        R.color.emoticon_sperator_color);
            }
            paint.setColor(separatorColor);
            for (GridEntry<EmoticonGridCell> entry : cells) {
                entry.cell.setDarkTheme(darkTheme);
            }
            invalidate();
        }
    }

    public final void setGrids(List<EmoticonGridCell> grids) {
        // Marks the rows stale so the next onMeasure repacks them even at the same width; a null
        // list leaves the grid empty.
        needsLayout = true;
        cells.clear();
        if (grids != null) {
            for (EmoticonGridCell grid : grids) {
                // New cells take the view's current theme, since setDarkTheme only reaches cells
                // already in the list.
                grid.setDarkTheme(darkTheme);
                GridEntry<EmoticonGridCell> entry = new GridEntry<EmoticonGridCell>();
                entry.cell = grid;
                cells.add(entry);
            }
        }

        requestLayout();
        invalidate();
    }

    public final void setTailAlign(boolean tailAlign) {
        if (this.tailAlign != tailAlign) {
            this.tailAlign = tailAlign;
            needsLayout = true;
            requestLayout();
            invalidate();
        }
    }

}
