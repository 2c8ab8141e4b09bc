/*
 * Shows candidate items from an ItemSet as rows in a list. Each row draws the item's label as a
 * TextDrawable, using the item's font file when one is given, and fills in the name, description,
 * selection checkbox and drag-handle state. The owning page sets the package-visible candidates
 * field directly and then calls notifyDataSetChanged. Text size comes from the item's sizeX
 * multiplied by the factor from the ScaleProvider.
 */
package com.valsaro.inputmethod.setting.view.preference.keyboard;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.device.system.util.FontLoader;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.drawable.TextDrawable;
import com.valsaro.inputmethod.service.data.config.ItemSet;

public final class CustomCandidateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ScaleProvider scaleProvider;

    /**
     * Supplies the multiplier applied to each item's sizeX when a row is drawn; the page
     * implements it by returning the service's candidate scale.
     */
    protected interface ScaleProvider {

        float getScale();
    }

    public CustomCandidateAdapter(Context context, ScaleProvider provider) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        scaleProvider = provider;
    }

    /**
     * Stored in each row view with setTag, so a recycled row reuses its child lookups instead of
     * calling findViewById again.
     */
    private final class ViewHolder {
        CheckBox selectBox;
        ImageView icon;
        TextView title;
        TextView summary;
        ImageView divider;
        ImageView dragHandle;
        String text;
    }

    /**
     * Assigned directly by the page's handler; while it is null the adapter reports zero rows.
     */
    ItemSet candidates;
    private Context context;

    public ItemSet.Item getCandidate(int position) {
        return candidates == null ? null : candidates.getItem(position);
    }

    @Override
    public int getCount() {
        return candidates == null || candidates.isEmpty() ? 0 : candidates.size();
    }

    @Override
    public Object getItem(int position) {
        return getCandidate(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row is being recycled, so the row is inflated and its
        // children are cached in a new holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_cand_listview_item, null);
            holder = new ViewHolder();
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.custom_cand_select);
            holder.icon = (ImageView) convertView.findViewById(R.id.custom_cand_icon);
            holder.title = (TextView) convertView.findViewById(R.id.custom_cand_screen_title);
            holder.summary = (TextView) convertView.findViewById(R.id.custom_cand_screen_summary);
            holder.divider = (ImageView) convertView.findViewById(R.id.custom_cand_screen_divider);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ItemSet.Item candidate = candidates.getItem(position);
        if (scaleProvider != null) {
            holder.text = null;
        }
        // A new drawable and Paint are built on every bind; without an iconPath the Paint keeps
        // its default typeface.
        TextDrawable drawable = new TextDrawable();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (candidate.iconPath != null) {
            paint.setTypeface(FontLoader.loadTypeface(context, candidate.iconPath));
        }
        drawable.setPaint(paint);
        drawable.setText(candidate.label);
        drawable.setAlignment(0);
        // Base size is sizeX times the provider's scale, for example sizeX 20 with scale 1.5 gives
        // 30, while sizeY is passed separately as the drawable's own scale.
        drawable.setBaseTextSize(candidate.sizeX * scaleProvider.getScale());
        drawable.setScale(candidate.sizeY);
        holder.icon.setImageDrawable(drawable);
        holder.title.setText(candidate.name);
        holder.summary.setText(candidate.desc);
        holder.selectBox.setChecked(candidate.selected);
        holder.dragHandle.setEnabled(candidate.valid);
        // Background and divider visibility are set on every bind, so a recycled row never keeps
        // another row's state.
        convertView.setBackgroundResource(R.drawable.setting_tab_plugin_xpreference_bg);
        holder.divider.setVisibility(View.GONE);
        return convertView;
    }
}
