/*
 * Builds one emoji page in the constructor: a grid RecyclerView, an empty-state view and a delete
 * button. bindData accepts an EmojiGroup only when its name matches the panel's category, and it
 * hands a copied item list to the inner adapter. That adapter binds each CommonExpression to an
 * image cell and reports taps to the shared OnEmojiClickListener. The key handler must be a
 * CandidateController, because the panel reads its expanded state for the column count and the
 * adapter reads its host package on every bind.
 */
package app.emoji.panel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.candidate.view.CandidateController;
import app.common.util.CommonUtils;
import app.ime.callbacks.ImeKeyHandler;
import app.userdata.remote.CandidateDataService;

import com.valsaro.inputmethod.R;

import emoji.table.CommonExpression;
import emoji.table.EmojiGroup;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel {

    /**
     * Binds CommonExpression items to fixed-height image cells; bindData fills in emojis and
     * category before notifyDataSetChanged, and until then the count is zero.
     */
    private class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {

        class EmojiViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public EmojiViewHolder(View item) {
                super(item);
                this.image = (ImageView) item.findViewById(R.id.emoji_image);
            }
        }

        public String category;
        public Context context;
        public List<CommonExpression> emojis;
        public OnEmojiClickListener listener;
        public final ImeKeyHandler keyHandler;
        public final int size;
        public ViewGroup.LayoutParams params;

        public EmojiAdapter(Context context, OnEmojiClickListener l, ImeKeyHandler keyHandler) {
            this.context = context;
            // One DIP_55 dimension sets the row height and also the width and height at which each
            // image is loaded.
            this.size = (int) context.getResources().getDimension(R.dimen.DIP_55);
            this.keyHandler = keyHandler;
            this.listener = l;
            // One params object is shared by every cell, giving full width and the DIP_55 height.
            this.params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, this.size);
        }

        @Override
        public int getItemCount() {
            return this.emojis == null ? 0 : this.emojis.size();
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            final CommonExpression expression = this.emojis.get(position);
            // Binding writes into the shared CommonExpression: its tag becomes the current host
            // package and absPath is rebuilt from src under the emoji asset folder, so the click
            // listener receives an item carrying both.
            expression.tag = ((CandidateController) this.keyHandler).getHostPackage();
            expression.absPath = "file:///android_asset/emoji/res/" + expression.src;
            holder.image.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EmojiAdapter.this.listener.onEmojiClick(EmojiAdapter.this.category, expression);
                }
            });
            holder.image.setLayoutParams(this.params);
            CommonUtils.loadImage(this.context, holder.image, expression.absPath, this.size, this.size);
        }
    }

    public interface OnEmojiClickListener {
        void onDeleteClick();

        void onEmojiClick(String str, CommonExpression commonExpression);
    }

    static {
        EmojiPanel.class.getSimpleName();
    }

    public GridLayoutManager layoutManager;
    public final String category;
    public CandidateDataService callback;
    public List<CommonExpression> emojis;
    public EmojiAdapter adapter;
    public LinearLayout emptyView;
    public OnEmojiClickListener listener;
    public final RecyclerView recyclerView;
    public final View view;

    public EmojiPanel(Context context, String category, ImeKeyHandler keyHandler, CandidateDataService callback, OnEmojiClickListener listener) {
        this.category = category;
        this.callback = callback;
        this.listener = listener;
        this.view = LayoutInflater.from(context).inflate(R.layout.recycleview_emoji, null);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.emoji_recycleview);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.emptyView = (LinearLayout) this.view.findViewById(R.id.no_content_parent);
        this.emptyView.setVisibility(View.GONE);
        ((ImageView) this.view.findViewById(R.id.emoji_delete)).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                EmojiPanel.this.listener.onDeleteClick();
            }
        });
        // Column count is 11 when the key handler reports expanded and 7 otherwise; it is fixed
        // here, and bindData uses it to place its placeholder.
        this.layoutManager = new GridLayoutManager(context, ((CandidateController) keyHandler).isExpanded() ? 11 : 7);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new EmojiAdapter(context, listener, keyHandler);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Ignores groups for other categories. A null or empty item list hides the grid only for the
     * common category; for any other category the previous content and visibility stay as they
     * were.
     */
    public void bindData(EmojiGroup emojiGroup) {
        if (this.category.equals(emojiGroup.name)) {
            List<CommonExpression> expressions = emojiGroup.items;
            if (expressions == null || expressions.isEmpty()) {
                if (this.category.equals("common")) {
                    this.recyclerView.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // Copying keeps the placeholder insertion below out of emojiGroup.items.
            this.emojis = new ArrayList(expressions);
            // insert an empty placeholder item at index N() - 1
            if (expressions.size() >= this.layoutManager.getSpanCount()) {
                this.emojis.add(this.layoutManager.getSpanCount() - 1, new CommonExpression());
            }
            this.adapter.emojis = this.emojis;
            this.adapter.category = this.category;
            this.adapter.notifyDataSetChanged();
        }
    }
}
