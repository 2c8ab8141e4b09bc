/*
 * Feeds a drag-sort list of candidate items, drawing each row from one entry of the KeyboardLayout
 * held in candidates. The owning settings view assigns candidates directly and calls
 * notifyDataSetChanged. getCount reports zero while that list is null or empty, so getView is only
 * reached when data is present. Each row's icon is a text drawable whose size is multiplied by a
 * scale read from the connected input service on every bind.
 */
package app.setting.candidate;

import android.content.Context;
import android.graphics.Paint;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawable.PlainTextDrawable;
import app.ime.install.ImeServiceClient;
import app.vibrate.FontUtils;
import ime.keyboard.layout.KeyboardLayout;

import com.valsaro.inputmethod.R;

public class CandidateListAdapter extends BaseAdapter {

    public Context context;

    public LayoutInflater inflater;

    /**
     * The settings view assigns the same KeyboardLayout object it edits, so its toggles and drops
     * show here after notifyDataSetChanged.
     */
    public KeyboardLayout candidates;

    /**
     * Must be a CustomCandidateSettings, because getView casts it to reach that view's service
     * client.
     */
    public AdapterCallback callback;

    public CandidateListAdapter(Context context, AdapterCallback adapterCallback) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        callback = adapterCallback;
    }

    public int getCount() {
        return (candidates == null || candidates.isEmpty()) ? 0 : candidates.size();
    }

    public Object getItem(int position) {
        return candidates == null ? null : candidates.getItem(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A recycled row is reused through the ItemHolder stored as its tag, so the findViewById
     * lookups run only once per inflated row.
     */
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.custom_cand_listview_item, null);
            itemHolder = new ItemHolder();
            itemHolder.checkBox = (CheckBox) view.findViewById(R.id.custom_cand_select);
            itemHolder.icon = (ImageView) view.findViewById(R.id.custom_cand_icon);
            itemHolder.title = (TextView) view.findViewById(R.id.custom_cand_screen_title);
            itemHolder.summary = (TextView) view.findViewById(R.id.custom_cand_screen_summary);
            itemHolder.divider = (ImageView) view.findViewById(R.id.custom_cand_screen_divider);
            itemHolder.dragHandle = (ImageView) view.findViewById(R.id.drag_handle);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        // candidates is not null-checked here because getCount returns 0 when it is null.
        KeyboardLayout.KeyItem keyItem = candidates.getItem(position);
        PlainTextDrawable textDrawable = new PlainTextDrawable();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Items without an iconPath keep the default typeface.
        if (keyItem.iconPath != null) {
            paint.setTypeface(FontUtils.loadTypeface(context, keyItem.iconPath));
        }
        textDrawable.setPaint(paint);
        textDrawable.setText(keyItem.label);
        textDrawable.setAlign(0);
        // The item's width field is the base text size and its height field the text colour; for
        // example, width 20 with scale 1.5 draws at 30.
        float textSize = keyItem.width;
        ImeServiceClient imeServiceClient = ((CustomCandidateSettings) callback).service;
        // Stays 1.0 when the service is not connected or the remote call throws.
        float scale = 1.0f;
        if (imeServiceClient.isConnected()) {
            try {
                scale = imeServiceClient.service.getScale();
            } catch (RemoteException unused) {
            }
        }
        textDrawable.setTextSize(textSize * scale);
        textDrawable.setColor(keyItem.height);
        itemHolder.icon.setImageDrawable(textDrawable);
        itemHolder.title.setText(keyItem.name);
        itemHolder.summary.setText(keyItem.description);
        // Every bind sets the check and enabled state, because a recycled row still shows the
        // previous item's state.
        itemHolder.checkBox.setChecked(keyItem.selected);
        itemHolder.dragHandle.setEnabled(keyItem.valid);
        view.setBackgroundResource(R.drawable.setting_tab_plugin_xpreference_bg);
        // The divider is always hidden.
        itemHolder.divider.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches the child views of one inflated row.
     */
    private class ItemHolder {
        ItemHolder() {
        }

        public CheckBox checkBox;

        public ImageView icon;

        public ImageView dragHandle;

        public ImageView divider;

        public TextView title;

        public TextView summary;
    }

    /**
     * Marker type only; it declares no methods.
     */
    protected interface AdapterCallback {
    }
}
