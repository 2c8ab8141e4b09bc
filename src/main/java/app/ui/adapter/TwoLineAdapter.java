/*
 * Builds each settings list row in code: a fixed-height RelativeLayout that holds a vertical
 * column with a title and a summary, plus an optional divider along the bottom. A new row is built
 * only when no recycled view is passed in, and its two text views are kept in a ViewHolder stored
 * as the row's tag. Every call then binds the row again: the title comes from the source's
 * versionItems at that position and the summary from getItemSummary, which hides the summary when
 * it returns null. The source is cast to VersionSettingTab at each use.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.setting.more.VersionSettingTab;
import app.ui.contract.ListSourceExt;
import app.log.Logger;

import com.valsaro.inputmethod.R;

public class TwoLineAdapter extends ItemAdapter {

    /**
     * Read only while a new row is built, so a later change affects only rows built after it, not
     * rows that are recycled.
     */
    public boolean showDivider = true;

    public TwoLineAdapter(Context context, ListSourceExt source) {
        super(context,source);
    }

    /**
     * Caches the two text views so a recycled row can be rebound without searching its children;
     * the constructor ignores its argument.
     */
    private class ViewHolder {
        public TextView titleView;
        public TextView summaryView;

        public ViewHolder(HolderArg arg) {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout rootLayout;
        LinearLayout textLayout;
        // A null convertView means the list has no row to recycle, so the whole view tree is built
        // here; otherwise the holder tagged during an earlier build is reused.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder(null);

            // setting list item.
            rootLayout = new RelativeLayout(context);
            // AbsListView.LayoutParams is the parameter type a list view expects for its rows; the
            // row height is a fixed dimension resource.
            rootLayout.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) context.getResources().getDimension(R.dimen.setting_common_item_two_height)));
            rootLayout.setBackgroundResource(R.drawable.setting_listview_item);

            // The title & summary.
            textLayout = new LinearLayout(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The text column hugs the left edge, is centered vertically and is indented by the
            // left margin dimension.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.LEFT_OF, 3);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.setting_common_item_margin_left);
            textLayout.setLayoutParams(params);
            textLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.addView(textLayout);

            holder.titleView = new TextView(context);
            holder.titleView.setSingleLine(true);
            holder.titleView.setId(2);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.setting_common_item_title_text_color));
            holder.titleView.setIncludeFontPadding(false);
            // getDimension already returns pixels, so the size is given in px units to avoid
            // scaling it a second time as sp.
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.setting_common_item_two_title_text_size));
            holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            // This text is replaced by the binding step below, which runs for new and recycled
            // rows alike.
            holder.titleView.setText(((VersionSettingTab)(source)).versionItems.get(position).title);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.titleView.setLayoutParams(params2);
            textLayout.addView(holder.titleView);

            holder.summaryView = new TextView(context);
            holder.summaryView.setSingleLine(true);
            holder.summaryView.setIncludeFontPadding(false);
            holder.summaryView.setTextColor(context.getResources().getColor(R.color.setting_common_item_summary_text_color));
            holder.summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.setting_common_item_two_summary_text_size));
            holder.summaryView.setEllipsize(TextUtils.TruncateAt.END);
            holder.summaryView.setText(((VersionSettingTab) (source)).versionItems.get(position).title);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin spaces the summary below the title, and the right margin keeps the
            // ellipsized text off the row's right edge.
            params3.topMargin = (int) context.getResources().getDimension(R.dimen.setting_common_list_text_space);
            params3.rightMargin = (int) context.getResources().getDimension(R.dimen.setting_common_item_margin_right_short);
            holder.summaryView.setLayoutParams(params3);
            textLayout.addView(holder.summaryView);


            ((VersionSettingTab) (source)).isItemEnabled(position);
            if (Logger.DEBUG) Logger.log("TwoLineItem", "getView: initView has action " + position);

            // Draw the bottom divider.
            if (showDivider) {
                ImageView divider = new ImageView(context);
                divider.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.setting_list_separate));
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) context.getResources().getDimension(R.dimen.setting_common_list_divider_height));
                // Full width and divider-height tall, pinned to the bottom edge of the row.
                params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                divider.setLayoutParams(params4);
                rootLayout.addView(divider);
            }

            // Tagging the holder lets later calls that pass this row back skip straight to
            // binding.
            rootLayout.setTag(holder);
            convertView = rootLayout;

        }
        if (position == 0 || position == 2 || position == 4) {
            if (Logger.DEBUG) Logger.log("TwoLineItem", "getView: position" + position + convertView.toString());
        }
        // setting the Title & Summary.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        ((VersionSettingTab) (source)).getItem(position);
        // Every field is bound again because a recycled row still shows the texts of the position
        // it last held.
        holder.titleView.setText(((VersionSettingTab)(source)).versionItems.get(position).title);
        holder.titleView.setTextColor(context.getResources().getColor(R.color.setting_common_item_title_text_color));
        // A null summary hides the summary view with GONE, so the column shrinks to the title
        // alone and stays vertically centered; for example, a row whose getItemSummary returns
        // null shows one line.
        if (((VersionSettingTab) (source)).getItemSummary(position) != null) {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.setting_common_item_two_title_text_size));
            // Visibility is set back to VISIBLE because a recycled row may have been hidden by the
            // else branch.
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(((VersionSettingTab) (source)).getItemSummary(position));
            holder.summaryView.setTextColor(context.getResources().getColor(R.color.setting_common_item_summary_text_color));
        } else {
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.setting_common_item_two_title_text_size));
            holder.summaryView.setVisibility(View.GONE);
        }

        ((VersionSettingTab)(source)).isItemEnabled(position);
        return convertView;
    }

}
