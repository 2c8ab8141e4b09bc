/*
 * Adapts a DataSource to an ExpandableListView in which each group is one phrase row and its
 * single child is an action row with modify, delete and set-top buttons. Rows are inflated once
 * and then reused through view holders stored as view tags. Row taps, long presses and action
 * buttons all end in the OnItemActionListener, either directly or through small listener classes
 * that read it back through the static accessors. getGroup, getChild and the ids carry no data, so
 * everything goes by position alone. The flags choose the modify label and the expand arrow.
 */
package lorbenex.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.hcr.swype.ImePopupController;
import app.input.listener.OnSelectionListener;
import app.log.Logger;
import app.util.ui.UiUtils;

import com.valsaro.inputmethod.R;

public class LorbeNexListAdapter extends BaseExpandableListAdapter {
    /**
     * Receives every row action; it may be null, and each use checks for that first.
     */
    public OnItemActionListener listener;
    /**
     * Read only for the debug log in getGroupView.
     */
    public ListMode phraseType;
    public Context context;
    /**
     * Chooses the label of the modify button in child rows.
     */
    public boolean isGroupMode;
    public DataSource dataSource;
    public boolean isMenuMode;
    /**
     * Set to true by the constructor and not changed here; when it is false, non-menu rows hide
     * the expand arrow.
     */
    public boolean isExpandable;
    /**
     * When this is non-null, group text gets a long-press delete prompt, and it must then be an
     * ImePopupController because the prompt is shown through it.
     */
    public OnSelectionListener actionHandler;

    public LorbeNexListAdapter(Context context, boolean isGroupMode, OnItemActionListener itemActionListener,
            boolean isMenuMode, DataSource dataSource, ListMode lorbeNexType,
            OnSelectionListener actionHandler) {
        this.context = context;
        this.isGroupMode = isGroupMode;
        this.listener = itemActionListener;
        this.phraseType = lorbeNexType;
        this.dataSource = dataSource;
        this.isMenuMode = isMenuMode;
        this.isExpandable = true;
        this.actionHandler = actionHandler;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Every group has exactly one child, which is the action row for that phrase.
     */
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * One group per data-source entry.
     */
    public int getGroupCount() {
        return dataSource.count();
    }

    public long getGroupId(int groupPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses the holder of a recycled row when one is given. The click listeners are created again
     * on every bind because each one captures the group position and a recycled row may now belong
     * to another group. For example, a row first bound for group 2 and then reused for group 5
     * must send 5, not 2, to onDelete.
     */
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.user_phrase_expand_list_child_item, null);
            holder.modifyContainer = (LinearLayout) convertView.findViewById(R.id.modify_btn_container);
            holder.modifyText = (TextView) convertView.findViewById(R.id.modify_tv);
            holder.deleteContainer = (LinearLayout) convertView.findViewById(R.id.delete_btn_container);
            holder.setTopContainer = (LinearLayout) convertView.findViewById(R.id.set_top_btn_container);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (isGroupMode) {
            holder.modifyText.setText(R.string.user_phrase_expand_list_modify_group_text);
        } else {
            holder.modifyText.setText(R.string.user_phrase_expand_list_modify_text);
        }
        holder.modifyContainer.setOnClickListener(new ChildModifyClickListener(this, groupPosition));
        holder.deleteContainer.setOnClickListener(new ChildDeleteClickListener(this, groupPosition));
        holder.setTopContainer.setOnClickListener(new ChildSetTopClickListener(this, groupPosition));
        return convertView;
    }

    /**
     * Fills the row text from the data source and caps it at 3 lines unless show-all is on, which
     * raises the cap far higher. Outside menu mode, the arrow's visibility follows isExpandable,
     * and its image shows pull-away when the group is expanded and pull-down when it is collapsed.
     */
    public View getGroupView(final int position, boolean isExpanded, View view, ViewGroup parent) {
        View groupView;
        GroupViewHolder viewHolder;
        if (Logger.DEBUG) {
            Logger.log("LorbeNexListAdapter", "getGroupView: " + phraseType.name());
        }
        if (view == null) {
            viewHolder = new GroupViewHolder();
            groupView = LayoutInflater.from(context).inflate(R.layout.user_phrase_expand_list_group_item, null);
            viewHolder.contentText = (TextView) groupView.findViewById(R.id.group_content_tv);
            viewHolder.expandImage = (ImageView) groupView.findViewById(R.id.expand_img);
            groupView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
            groupView = view;
        }
        viewHolder.contentText.setText(this.dataSource.getName(position));
        viewHolder.contentText.setSingleLine(false);
        DataSource dataSource = this.dataSource;
        if (dataSource == null || !dataSource.isShowAll()) {
            viewHolder.contentText.setMaxLines(3);
        } else {
            viewHolder.contentText.setMaxLines(65535);
        }
        if (actionHandler != null) {
            // The long press opens a confirm dialog, and only its confirm button calls onDelete,
            // with the position captured for this bind. Returning true consumes the long press, so
            // the ordinary click listener set below does not also fire.
            viewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog dialog = UiUtils.showConfirmDialog(context, "温馨提示", "确定删除常用语内容么？", "确认", (dialog1, which) -> {
                        dialog1.dismiss();
                        if (listener != null) {
                            listener.onDelete(position);
                        }
                    }, "取消", (dialog1, which) -> {
                        dialog1.dismiss();
                    });
                    ((ImePopupController) actionHandler).showDialog(dialog, false);
                    return true;
                }
            });
        }
        // GroupTextClickListener ignores a tap whose position is no longer below the data-source
        // count.
        viewHolder.contentText.setOnClickListener(new GroupTextClickListener(this, position));
        // Menu mode never shows the expand arrow, whatever isExpandable or the expansion state is.
        if (isMenuMode) {
            viewHolder.expandImage.setVisibility(View.GONE);
            return groupView;
        }
        if (isExpandable) {
            viewHolder.expandImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.expandImage.setVisibility(View.GONE);
        }
        if (isExpanded) {
            viewHolder.expandImage.setImageDrawable(context.getResources().getDrawable(R.drawable.class_dict_pull_away));
        } else {
            viewHolder.expandImage.setImageDrawable(context.getResources().getDrawable(R.drawable.class_dict_pull_down));
        }
        return groupView;
    }

    /**
     * LorbeNexListController is one implementation; each position is a group index in the data
     * source.
     */
    public interface OnItemActionListener {
        void onModify(int position);
        void onItemClick(int position, boolean isEnd);
        void onSetTop(int position);
        void onDelete(int position);
    }

    /**
     * Cached views of one group row, stored as that row's tag.
     */
    class GroupViewHolder {
        public TextView contentText;
        public ImageView expandImage;
    }

    class ChildViewHolder {
        public TextView modifyText;
        public LinearLayout modifyContainer;
        public LinearLayout deleteContainer;
        public LinearLayout setTopContainer;
    }

    /**
     * The click listener classes use these to read the data source and listener at click time
     * rather than at bind time.
     */
    public static DataSource getDataSource(LorbeNexListAdapter adapter) {
        return adapter.dataSource;
    }
    public static OnItemActionListener getListener(LorbeNexListAdapter adapter) {
        return adapter.listener;
    }

    public enum ListMode {
        MENU, ACTIVITY
    }

    /**
     * count sets the number of groups, getName gives the row text for an index, and isShowAll
     * lifts the three-line cap.
     */
    public interface DataSource {
        int count();
        String getName(int i);
        boolean isShowAll();
    }
}
