/*
 * Shows a list of SignForPasteData entries in a RecyclerView, one text row each, with a delete
 * button revealed by a long press. At most one row is selected at a time: selectedHolder remembers
 * it, and clearSelection restores its white background and hides its button. Tapping a row's text
 * reports its position to clickListener, and tapping delete reports it to deleteListener. Both
 * listeners are optional and set from outside, and the adapter never changes items itself.
 */
package app.sign.paste.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.base.CustomRecycleView;

import ime.clipboard.data.parcel.SignForPasteData;

import java.util.List;

public class SignForPasteAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<SignForPasteData> items;
	public DeleteItemListener deleteListener;
    public CustomRecycleView.ItemCountListener clickListener;
    /**
     * Row currently showing the gray selected look and a visible delete button, or null when
     * nothing is selected.
     */
    public ItemViewHolder selectedHolder;

    public SignForPasteAdapter(List<SignForPasteData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_for_paste, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(view);
        viewHolder.contentText = (TextView) view.findViewById(R.id.tvContent);
        viewHolder.deleteText = (TextView) view.findViewById(R.id.tvDelete);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        SignForPasteData item = items.get(position);
        viewHolder.contentText.setText(item.content);
        // Holders are recycled, so the white background here and the hidden delete button below
        // are reset on every bind, undoing any earlier selection look.
        viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        // long press marks the row as selected and reveals its delete button
        viewHolder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearSelection();
                selectedHolder = viewHolder;
                viewHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.gray_f5f5f5));
                viewHolder.deleteText.setVisibility(View.VISIBLE);
                return true;
            }
        });
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is cleared before reporting, so the delete button is hidden even
                // when no listener is set.
                clearSelection();
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (clickListener != null) {
                    clickListener.onItemCount(position);
                }
            }
        });
        viewHolder.deleteText.setVisibility(View.INVISIBLE);
    }
    public void clearSelection() {
        if (selectedHolder != null) {
            selectedHolder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
            selectedHolder.deleteText.setVisibility(View.INVISIBLE);
            selectedHolder = null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }


    public interface DeleteItemListener {
        void onDelete(int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public TextView deleteText;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

}
