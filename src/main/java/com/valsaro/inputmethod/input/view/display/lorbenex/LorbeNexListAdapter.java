/*
 * Expandable-list adapter for phrases. Each group row shows one phrase's text from a
 * GroupDataSource, and each group has exactly one child row holding modify, delete and set-top
 * buttons. Clicks on the text and on those buttons go to a ChildActionListener by group position.
 * The adapter keeps no item data itself, so callers must call notifyDataSetChanged after the
 * source changes. Rows are recycled through view holders stored on their tags.
 */
package com.valsaro.inputmethod.input.view.display.lorbenex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsaro.device.system.log.DebugLog;
import com.valsaro.inputmethod.R;

public final class LorbeNexListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Chooses which label the child row's modify button shows.
     */
    boolean isGroupMode;
    /**
     * Starts true; package code may clear it to hide the expand icon, unless hideExpandIcon
     * already hides it.
     */
    boolean showExpandIcon;
    private LorbeNexListAdapter.ChildActionListener childListener;

    private ListMode listMode;
    private GroupDataSource dataSource;
    /**
     * When true, the expand icon is always gone and its drawable is never set.
     */
    private boolean hideExpandIcon;

    public LorbeNexListAdapter(Context context, boolean isGroupMode,
                                 LorbeNexListAdapter.ChildActionListener childListener,
                                 boolean hideExpandIcon,
                                 GroupDataSource dataSource, ListMode listMode) {
        this.context = context;
        this.isGroupMode = isGroupMode;
        this.childListener = childListener;
        this.listMode = listMode;
        this.dataSource = dataSource;
        this.hideExpandIcon = hideExpandIcon;

        showExpandIcon = true;
    }

    /**
     * Items and ids are not modelled: getChild and getGroup return null, every id is 0 and
     * hasStableIds is false, so the list cannot track rows by id across data changes.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ChildViewHolder childViewHolder = null;
        // A new row is inflated and its sub-views are looked up once, then cached in a holder on
        // the view's tag; recycled rows reuse that holder.
        if (convertView == null) {

            childViewHolder = new ChildViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_phrase_expand_list_child_item, null);

            childViewHolder.modifyContainer = (LinearLayout) convertView
                    .findViewById(R.id.modify_btn_container);

            childViewHolder.modifyText = (TextView) convertView
                    .findViewById(R.id.modify_tv);

            childViewHolder.deleteContainer = (LinearLayout) convertView
                    .findViewById(R.id.delete_btn_container);


            childViewHolder.setTopContainer = (LinearLayout) convertView
                    .findViewById(R.id.set_top_btn_container);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        if (isGroupMode) {
            childViewHolder.modifyText
                    .setText(R.string.user_phrase_expand_list_modify_group_text);
        } else {
            childViewHolder.modifyText
                    .setText(R.string.user_phrase_expand_list_modify_text);
        }

        // New listeners capture this call's groupPosition and replace those from the row's earlier
        // use; for example, a recycled view that showed group 4 and now shows group 1 reports 1 on
        // delete.
        childViewHolder.modifyContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childListener != null) {
                            childListener.onModifyClicked(groupPosition);
                        }
                    }
                });

        childViewHolder.deleteContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childListener != null) {
                            childListener.onDeleteClicked(groupPosition);
                        }
                    }
                });

        childViewHolder.setTopContainer
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (childListener != null) {
                            childListener.onSetTopClicked(groupPosition);
                        }
                    }
                });

        return convertView;
    }

    /**
     * Every group has exactly one child, the action row, so expanding a group reveals its buttons.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // Reads the source on each call, so the count follows the source's current list.
        return dataSource.getPhraseCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // Logs the list mode only when debugging is enabled.
        if (DebugLog.isDebugging()) {
            DebugLog.debug("LorbeNexListAdapter", "getGroupView: " + listMode.name());
        }

        GroupViewHolder groupViewHolder = null;
        if (convertView == null) {

            groupViewHolder = new GroupViewHolder();

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.user_phrase_expand_list_group_item, null);

            groupViewHolder.groupText = (TextView) convertView
                    .findViewById(R.id.group_content_tv);

            groupViewHolder.expandIcon = (ImageView) convertView
                    .findViewById(R.id.expand_img);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.groupText.setText(dataSource.getGroupName(groupPosition));
        // Text may wrap, capped at 3 lines unless the source asks for full phrases; 0xffff lines
        // is in effect no cap.
        groupViewHolder.groupText.setSingleLine(false);

        if (dataSource != null && dataSource.isShowFullPhrase()) {
            groupViewHolder.groupText.setMaxLines(0xffff);
        } else {
            groupViewHolder.groupText.setMaxLines(3);
        }

        groupViewHolder.groupText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rechecks at click time that the position still exists, since the list may have
                // shrunk, for example by a delete, after this row was bound; a stale row for
                // position 5 in a 5-item list does nothing.
                if (dataSource.getPhraseCount() > groupPosition) {
                    if (childListener != null) {
                        childListener.onGroupClicked(groupPosition);
                    }
                }
            }
        });

        // hideExpandIcon takes precedence over showExpandIcon; otherwise visibility follows
        // showExpandIcon, and the drawable follows isExpanded even while the icon is gone.
        if (hideExpandIcon) {
            groupViewHolder.expandIcon.setVisibility(View.GONE);
        } else {

            if (showExpandIcon) {
                groupViewHolder.expandIcon.setVisibility(View.VISIBLE);
            } else {
                groupViewHolder.expandIcon.setVisibility(View.GONE);
            }

            // One drawable for expanded groups and another for collapsed ones, loaded from
            // resources on each bind.
            if (isExpanded) {
                Drawable pullAway = context.getResources().getDrawable(
                        R.drawable.class_dict_pull_away);
                groupViewHolder.expandIcon.setImageDrawable(pullAway);
            } else {
                Drawable pullDown = context.getResources().getDrawable(
                        R.drawable.class_dict_pull_down);
                groupViewHolder.expandIcon.setImageDrawable(pullDown);
            }
        }

        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, so the list can deliver clicks to them.
        return true;
    }

    /**
     * Receives clicks by group position: onGroupClicked from the phrase text, the other three from
     * the child action row.
     */
    public interface ChildActionListener {

        void onGroupClicked(int groupPosition);

        void onModifyClicked(int groupPosition);

        void onDeleteClicked(int groupPosition);

        void onSetTopClicked(int groupPosition);
    }

    /**
     * Implemented by LorbeNexListController. Positions run from 0 to getPhraseCount() - 1.
     */
    public interface GroupDataSource {
        int getPhraseCount();

        boolean isShowFullPhrase();

        String getGroupName(int index);
    }

    /**
     * Used here only in getGroupView's debug log.
     */
    public enum ListMode {
        MENU, ACTIVITY
    }

    /**
     * Caches a group row's text and expand icon on its tag, so later binds skip the lookups.
     */
    final class GroupViewHolder {
        public TextView groupText;
        public ImageView expandIcon;
    }

    /**
     * Caches a child row's three button containers and its modify label.
     */
    final class ChildViewHolder {
        public LinearLayout modifyContainer;
        public TextView modifyText;
        public LinearLayout deleteContainer;
        public LinearLayout setTopContainer;
    }
}
