/*
 * Base grid adapter that keeps the context, an inflater built from it, and the column count and
 * item sizing fields that subclasses compute and read. The column count starts at 2.
 */
package setting.skin.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class SkinGridAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public int columnCount;
    public int itemWidth;
    public int itemHeight;
    public float heightRatio = 0.83f;

    protected class ViewHolder {

        public FrameLayout frame;

        public ImageView preview;

        public TextView label;

    }

    public SkinGridAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        columnCount = 2;
    }

    /**
     * 设置列数
     */
    public void setColumnCount(int columnCount) {
        // Zero or negative counts are ignored, so the value used as a divisor in item width math
        // stays positive.
        if (columnCount > 0) {
            this.columnCount = columnCount;
        }
    }
}
