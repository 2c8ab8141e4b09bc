/*
 * Supplies clipboard entries to a ListView. getCount and getItem read the public items list, which
 * the owner assigns and edits directly, and getView fills one row per entry with the entry's text.
 * Rows are recycled through a ViewHolder stored as the view's tag, so each row looks up its text
 * view only once.
 */
package app.clipboard.menu;

import android.content.Context;
import android.support.text.emoji.widget.EmojiAppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ime.clipboard.data.ClipboardItem;

import com.valsaro.inputmethod.R;

import java.util.List;

public class ClipboardMenuAdapter extends BaseAdapter {

    public List<ClipboardItem> items;

    public LayoutInflater inflater;

    public ClipboardMenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows appear until the owner assigns items.
        return items == null ? 0 : items.size();
    }

    @Override
    public ClipboardItem getItem(int position) {
        ClipboardItem item = null;
        if (items != null) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets a holder attached as its tag; a recycled row reuses the holder it already
        // carries.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_clipboard_menu, null);
            holder.textView = (EmojiAppCompatTextView) convertView.findViewById(R.id.item_clipboard_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClipboardItem item = getItem(position);
        holder.textView.setText(item.text);
        return convertView;
    }

    static class ViewHolder {

        public EmojiAppCompatTextView textView;

    }
}
