/*
 * Feeds a RecyclerView grid with menu entries from the EntryList that the owner puts in the public
 * menuData field. onCreateViewHolder inflates one cell layout and wraps it in LogoViewHolder,
 * which keeps its four child views. onBindViewHolder fills those views from the MenuEntry at that
 * position and, when the entry has an action, asks that action for an image, which comes back
 * through bindImage. Clicks go to the optional ItemClickListener with the bound position. After
 * replacing menuData, the owner must call notifyDataSetChanged.
 */
package app.logo.menu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.drawable.MultiStateDrawable;
import app.drawable.TintableDrawable;
import app.ime.composing.state.ViewState;
import app.menu.screen.EntryList;
import app.menu.screen.MenuEntry;

import com.valsaro.inputmethod.R;

public class LogoAdapter extends RecyclerView.Adapter {

    /**
     * Keeps the badge, label, image and text views of one grid cell, so binding does not search
     * the layout again.
     */
    static class LogoViewHolder extends RecyclerView.ViewHolder {
        public ImageView superscriptView;
        public ImageView labelView;
        public ImageView imageView;
        public TextView textView;

        static {
            new Rect();
        }

        public LogoViewHolder(View itemView) {
            super(itemView);
            itemView.getContext().getResources().getDimension(R.dimen.DIP_10);
            superscriptView = itemView.findViewById(R.id.iv_superscript);
            labelView = itemView.findViewById(R.id.iv_label);
            imageView = itemView.findViewById(R.id.iv_img);
            textView = itemView.findViewById(R.id.tv_text);
        }

        /**
         * Only the drawable argument is used. When it is null the image view is left unchanged.
         * For a MultiStateDrawable the view shows getStateDrawable(3) for expandable entries and
         * getStateDrawable(0) for others, rather than the drawable itself.
         */
        public void bindImage(MenuEntry entry, String url, boolean firstImage, TintableDrawable drawable) {
            Drawable imageDrawable;
            if (drawable != null) {
                imageDrawable = drawable;
                // Stateful drawables get ViewState.getStateSet(0) applied before any sub-drawable
                // is picked.
                if (drawable.isStateful()) {
                    drawable.setState(ViewState.getStateSet(0));
                }
                if ((drawable instanceof MultiStateDrawable)) {
                    imageDrawable = ((MultiStateDrawable) drawable).getStateDrawable(entry.expandable ? 3 : 0);
                }
                imageView.setImageDrawable(imageDrawable);
            }
        }
    }

    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    /**
     * Stays null until the owner assigns it; until then getItemCount reports 0, so no cell is
     * bound.
     */
    public EntryList menuData;

    public interface ItemClickListener {
        void onItemClick(View view, int n);
    }

    public LogoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_logo_menu, parent, false);
        return new LogoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder always returns a LogoViewHolder.
        final LogoViewHolder holder = (LogoViewHolder) viewHolder;
        final MenuEntry entry = menuData.getEntry(position);
        holder.superscriptView.setVisibility(entry.hidden ? View.VISIBLE : View.GONE);
        holder.labelView.setVisibility(entry.isVisible() ? View.VISIBLE : View.GONE);
        if (entry.isVisible()) {
            holder.labelView.setImageResource(R.drawable.gold_icon_32);
            holder.labelView.setVisibility(View.VISIBLE);
        } else {
            holder.labelView.setVisibility(View.GONE);
        }
        holder.textView.setText(entry.label);
        TextView textView = holder.textView;
        // Expandable entries get the red color resource; all others get the gray one.
        int colorId = !entry.isExpandable() ? R.color.gray_999999 : R.color.red_fa163c;
        textView.setTextColor(holder.itemView.getResources().getColor(colorId));
        // The width is passed as a string, along with entry.active. The callback captures this
        // holder and entry and passes the returned drawable to bindImage.
        if (entry.getAction() != null) {
            entry.getAction().onSkinResult(String.valueOf(entry.width), entry.active,
                    (source, firstImage, drawable) -> holder.bindImage(entry, source, firstImage, drawable));
        }
        // The listener field is read at click time, so a listener set after binding still gets the
        // click; the position is the one captured when the cell was bound.
        holder.itemView.setOnClickListener(v -> {

                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }

        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 when either the list or its entries are missing, for example before the first
        // load result arrives, so the grid is empty.
        if (this.menuData != null && this.menuData.entries != null) {
            return this.menuData.entries.size();
        }
        return 0;
    }

}
