/*
 * Binds LocalExpressionItem rows to a list. Each row shows a preview image, name, description,
 * optional new and GIF tags, and a DownloadProgressButton whose look and click action come from
 * the item's startIndex status. The items list is assigned from outside and may be null, in which
 * case the list is empty. Taps that should start a download are passed to the ItemActionListener.
 */
package app.expression.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.util.CommonUtils;
import app.expression.ui.model.LocalExpressionItem;
import app.report.util.ReportUtils;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.base.DownloadProgressButton;

import java.util.List;

public class ExpressionListAdapter extends BaseAdapter {
    public static final String TAG = "B";

    public final Context context;
    public LayoutInflater inflater;

    public List<LocalExpressionItem> items;
    /**
     * Set by the owner after construction; buttons read it at click time, so an assignment made
     * after binding still takes effect.
     */
    public ItemActionListener listener;

    public ExpressionListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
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
        // Ids are row positions, so they do not stay with an item across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Rows are recycled: a new row inflates the layout and caches its child views in an
        // ItemHolder tag, and a reused row reads them back, so every bind must reset each view's
        // state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_net_expression, null);
            holder = new ItemHolder();
            holder.logo = convertView.findViewById(R.id.logo);
            holder.nameView = convertView.findViewById(R.id.name);
            holder.descView = convertView.findViewById(R.id.desc);
            holder.statusButton = convertView.findViewById(R.id.status);
            holder.newTagView = convertView.findViewById(R.id.tv_is_new);
            holder.gifTagView = convertView.findViewById(R.id.iv_tag_gif);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        LocalExpressionItem item = items == null ? null : items.get(position);
        CommonUtils.loadImage(context, holder.logo, item.getPreUrl());
        holder.nameView.setText(item.getName());
        holder.descView.setText(item.getDesc());
        holder.newTagView.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
        holder.gifTagView.setVisibility(item.isGif() ? View.VISIBLE : View.GONE);
        // Radius and border width are set again on every bind, because the button may come from a
        // recycled row.
        holder.statusButton.setButtonRadius(context.getResources().getDimension(R.dimen.DIP_16));
        holder.statusButton.setBorderWidth((int) context.getResources().getDimension(R.dimen.px_1));

        ReportUtils.appendAndLog(ReportUtils.startBuilder("status: "), item.startIndex, TAG);
        // the status code picks the button's text and click action; codes 0 to 3 and 7 show progress, and codes with no case of their own show the download state
        switch (item.startIndex) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
                holder.statusButton.setBackgroundBorderColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setTextCoverColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setProgress("", item.sortOrder);
                // Rows in progress get a no-op listener that replaces whatever the recycled button
                // had, so a tap during a download does nothing.
                holder.statusButton.setOnClickListener(v -> {

                });
                break;

            case 4:
            case 8:
                holder.statusButton.setBackgroundBorderColor(context.getResources().getColor(R.color.gray_999999));
                holder.statusButton.setTextCoverColor(context.getResources().getColor(R.color.gray_999999));
                holder.statusButton.setCurrentText("已下载");
                // Downloaded packages likewise get a no-op listener, so tapping does not start
                // another download.
                holder.statusButton.setOnClickListener(v -> {

                });
                break;

            // A retry tap goes through the same listener as a first download.
            case 6:
                holder.statusButton.setCurrentText("重试");
                holder.statusButton.setBackgroundBorderColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setTextCoverColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAction(item);
                    }
                });
                break;

            case -1:
            default:
                holder.statusButton.setCurrentText("下载");
                holder.statusButton.setBackgroundBorderColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setTextCoverColor(context.getResources().getColor(R.color.red_fa163c));
                holder.statusButton.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAction(item);
                    }
                });
                break;
        }

        // The update flag is checked after the switch and overrides its text and action. An
        // installed but outdated package, with status 4 and selected true, therefore shows an
        // update button whose tap starts a new download.
        if (item.selected) {
            holder.statusButton.setCurrentText("更新");
            holder.statusButton.setBackgroundBorderColor(context.getResources().getColor(R.color.red_fa163c));
            holder.statusButton.setTextCoverColor(context.getResources().getColor(R.color.red_fa163c));
            holder.statusButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAction(item);
                }
            });
        }

        // Requests a redraw so the button's new text and progress show even when the row view is
        // reused.
        holder.statusButton.postInvalidate();
        return convertView;
    }


    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    private class ItemHolder {
        public ImageView logo;
        public TextView nameView;
        public TextView descView;
        public DownloadProgressButton statusButton;
        public TextView newTagView;
        public ImageView gifTagView;
    }

    /**
     * Receives the item whose button asked for a download, retry or update.
     */
    public interface ItemActionListener {
        void onAction(LocalExpressionItem item);
    }
}
