/*
 * Adds a holder with title, indicator and cached display text, a Resolver field for subclasses,
 * and uses each row's position as its item id.
 */
package setting.skin.tab.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.callback.Resolver;

public abstract class SkinItemAdapter extends SkinGridAdapter {

    protected class ItemViewHolder extends ViewHolder {

        public TextView titleView;

        public ImageView indicatorView;

        public String displayText;

    }

    public Resolver imageLoader;

    public SkinItemAdapter(Context context) {
        super(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
