/*
 * Turns two parallel arrays of resource ids into the item views of a share dialog: string ids for
 * titles and drawable ids for icons. getView fills each cell from the same position in both
 * arrays. A tap converts that cell's title id to a numeric channel through mapMenuIdToChannel,
 * passes the channel to the ChannelSelectListener, and then dismisses the dialog. Only titleIds
 * sets the item count, so iconIds must be at least as long.
 */
package com.minebex.common.share.menu;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.share.R;

public final class ShareMenuAdapter extends BaseAdapter {
    ChannelSelectListener listener;
    Dialog dialog;
    /**
     * Sets both the item count and the channel reported for each click; a null array gives an
     * empty adapter.
     */
    Integer[] titleIds;
    private Integer[] iconIds;

    public ShareMenuAdapter(Dialog dialog, Integer[] titleIds, Integer[] iconIds, ChannelSelectListener listener) {
        this.titleIds = titleIds;
        this.iconIds = iconIds;
        this.listener = listener;
        this.dialog = dialog;
    }

    /**
     * Converts a menu title string id into the channel number that ShareDispatcher.dispatch and
     * getChannelName switch on. For example, share_menu_qq gives 5, which getChannelName logs as
     * "qq". Any id not listed returns 0.
     */
    public static int mapMenuIdToChannel(int id) {
        if (id == R.string.share_menu_timeline) {
            return 3;
        } else if (id == R.string.share_menu_weixin) {
            return 2;
        } else if (id == R.string.share_menu_qzone) {
            return 1;
        } else if (id == R.string.share_menu_qq) {
            return 5;
        } else if (id == R.string.share_menu_weibo) {
            return 4;
        } else if (id == R.string.share_menu_copy) {
            return 6;
        } else if (id == R.string.share_menu_message) {
            return 8;
        } else if (id == R.string.share_menu_home) {
            return 7;
        } else if (id == R.string.share_menu_erweima) {
            return 13;
        } else if (id == R.string.share_menu_savepicture) {
            return 11;
        } else if (id == R.string.share_menu_weixinxiaochengxu) {
            return 12;
        } else if (id == R.string.share_menu_open_wechat) {
            return 15;
        } else if (id == R.string.share_menu_long_screenshoot) {
            return 16;
        }

        return 0;
    }

    @Override
    public final int getCount() {
        return titleIds == null ? 0 : titleIds.length;
    }

    @Override
    public final Object getItem(final int position) {
        return null;
    }

    @Override
    public final long getItemId(final int position) {
        return 0;
    }

    private static final class ViewHolder {
        View root;
        ImageView icon;
        TextView title;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // The view is inflated without a parent. Its holder is stored as the tag, so recycled
            // views skip the findViewById lookups below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_share, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_dialog_share);
            holder.title = (TextView) convertView.findViewById(R.id.tv_dialog_share);
            holder.root = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both setters take resource ids, so the arrays hold R.string and R.drawable ids, not text
        // or images.
        holder.title.setText(titleIds[position]);
        holder.icon.setImageResource(iconIds[position]);

        // A fresh click listener is set on every bind. A recycled view therefore reports the
        // channel of its current position, not the position it was first built for.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed; either one is skipped when
                // null.
                if (listener != null) {
                    listener.onChannelSelected(mapMenuIdToChannel(titleIds[position]));
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        return convertView;
    }

    public interface ChannelSelectListener {
        void onChannelSelected(int channel);
    }
}
