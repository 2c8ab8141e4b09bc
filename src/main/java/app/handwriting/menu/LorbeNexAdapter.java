/*
 * Feeds a ListView one row per TitledItem. Each row shows the trimmed title, a divider hidden only
 * at selectedPosition, and an arrow whose visibility showArrow sets for every row. Row views are
 * reused through a holder stored in the view tag, so the three child lookups run once per inflated
 * row.
 */
package app.handwriting.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.info.TitledItem;

import com.valsaro.inputmethod.R;

import java.util.ArrayList;

public class LorbeNexAdapter extends BaseAdapter {

    private class LorbeNexViewHolder {

        public ImageView arrow;
        public ImageView divider;
        public TextView text;

    }

    public LayoutInflater inflater;
    public ArrayList<TitledItem> phrases;
    public boolean showArrow;
    /**
     * -1 matches no row, so every divider is visible until a position is chosen.
     */
    public int selectedPosition = -1;

    public LorbeNexAdapter(Context context, ArrayList<TitledItem> phrases, boolean showArrow) {
        this.phrases = phrases;
        this.showArrow = showArrow;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // phrases must be non-null; the list is held by reference, so changes to it show after
        // notifyDataSetChanged.
        return this.phrases.size();
    }

    @Override
    public Object getItem(int position) {
        return this.phrases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LorbeNexViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.lorbenex_listview_item, null);
            viewHolder = new LorbeNexViewHolder();
            viewHolder.text = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.divider = (ImageView) convertView.findViewById(R.id.item_divider);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so the visibility settings below are
            // reapplied on every call to clear state left over from its previous position.
            viewHolder = (LorbeNexViewHolder) convertView.getTag();
        }

        if (position == this.selectedPosition) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
        if (showArrow) {
            viewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrow.setVisibility(View.GONE);
        }
        viewHolder.text.setText(this.phrases.get(position).title.trim());
        return convertView;
    }
}
