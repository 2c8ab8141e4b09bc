/*
 * Feeds a list widget with emoji entries, one row each, showing a preview image, name,
 * description, a hidden-state checkbox and a drag handle. Callers set items and editable directly
 * and must refresh the adapter themselves. The checkbox and handle are visible only in editable
 * mode. Toggling a checkbox writes the new hidden value into that row's EmojiInfo object, then
 * passes the object to the listener given at construction.
 */
package app.expression.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.CommonUtils;

import emoji.table.EmojiInfo;

import com.valsaro.inputmethod.R;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {
    public final Context context;
    /**
     * May be null, in which case the adapter reports zero rows. Rows are read from this list by
     * position, so replacing it needs a data-set change notification.
     */
    public List<EmojiInfo> items;
    public LayoutInflater inflater;
    public boolean editable;
    public OnExpressionCheckedListener listener;

    public ExpressionAdapter(Context context, OnExpressionCheckedListener listener){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place and not the item.
        return position;
    }



    /**
     * Holds the child lookups and is stored as the row view's tag, so a recycled row skips the
     * findViewById calls.
     */
    private class ViewHolder{
        public ImageView logo;
        public TextView name;
        public TextView desc;
        public CheckBox checkBox;
        public View dragHandle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup vg) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_local_expression, null);
            holder = new ViewHolder();
            holder.logo = (ImageView)convertView.findViewById(R.id.logo);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.desc = (TextView)convertView.findViewById(R.id.desc);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.expression_select);
            holder.dragHandle = convertView.findViewById(R.id.drag_handle);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        EmojiInfo item = items == null ? null : items.get(position);
        CommonUtils.loadImage(context,holder.logo, item.preview);
        holder.name.setText(item.name);
        holder.desc.setText(item.description);
        // The old listener is detached before setChecked. Otherwise a recycled row's listener,
        // still bound to its previous item, would fire and change that other item's hidden flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.hidden);
        holder.checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.dragHandle.setVisibility(editable ? View.VISIBLE : View.GONE);
        final EmojiInfo finalItem = item;
        // Captures the item bound now, so a later toggle updates this row's current item and not
        // the one it first showed.
        holder.checkBox.setOnCheckedChangeListener((checkBox, isChecked) -> {
            finalItem.hidden = isChecked;
            listener.onExpressionChanged(finalItem);
        });
        return convertView;
    }

    public interface OnExpressionCheckedListener{
        void onExpressionChanged(EmojiInfo item);
    }
}
