/*
 * Builds one page of expression images in a grid of 4 columns, or 5 when the key handler reported
 * expanded at construction. bindData accepts a list only for the panel's own category and passes
 * that same list object to the inner adapter. On each bind the adapter uses the current host
 * package to rewrite the CommonExpression's tag, selected, index, isEmoji and commitType fields,
 * so the item a tap delivers to OnExpressionClickListener reflects the host at bind time. The key
 * handler must be a CandidateController, as both the constructor and the adapter cast it.
 */
package app.emoji.panel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.candidate.view.CandidateController;
import app.common.util.CommonUtils;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.callbacks.ImeLifecycle;
import app.ui.base.MutablePair;
import app.ui.decor.DividerDecoration;

import com.valsaro.inputmethod.R;

import emoji.table.CommonExpression;

import java.util.List;

public class ExpressionPanel {

    /**
     * Binds CommonExpression items to image cells, loading each from its absPath as given, and
     * forwards taps along with the panel category.
     */
    private class ExpressionAdapter extends RecyclerView.Adapter<ExpressionAdapter.ExpressionViewHolder> {

        class ExpressionViewHolder extends RecyclerView.ViewHolder {

            public ImageView image;

            public ExpressionViewHolder(View item) {
                super(item);
                this.image = (ImageView) item.findViewById(R.id.emoji_image);
            }
        }

        public String category;
        public Context context;
        public List<CommonExpression> items;
        public OnExpressionClickListener listener;
        public ImeKeyHandler keyHandler;

        public ExpressionAdapter(Context context, OnExpressionClickListener l, ImeKeyHandler keyHandler) {
            this.context = context;
            this.keyHandler = keyHandler;
            this.listener = l;
        }

        @Override
        public int getItemCount() {
            return this.items == null ? 0 : this.items.size();
        }

        @Override
        public ExpressionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ExpressionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression, parent, false));
        }

        @Override
        public void onBindViewHolder(ExpressionViewHolder holder, int position) {
            final CommonExpression expression = this.items.get(position);
            expression.tag = ((CandidateController) this.keyHandler).getHostPackage();
            // support pairs whether the item is selected for the host with the index code below;
            // items with no codes, and any item while no host package is known, get true and 0.
            MutablePair support;
            if (expression.codes == null || expression.codes.isEmpty()) {
                support = new MutablePair<>(Boolean.valueOf(true), Integer.valueOf(0));
            } else if (((CandidateController) this.keyHandler).getHostPackage() != null) {
                boolean supportWeChat = false;
                boolean supportQQ = false;
                // First pass records which of the two package strings appear anywhere in codes.
                for (String code : expression.codes) {
                    if (!TextUtils.isEmpty(code)) {
                        if (code.equals("com.tencent.mm")) {
                            supportWeChat = true;
                        }
                        if (code.equals("com.tencent.mobileqq")) {
                            supportQQ = true;
                        }
                    }
                }
                boolean selected = false;
                // Second pass marks the item selected if any code is empty or equals the host
                // package; example: codes holding only the supportWeChat package, with that same
                // package as host, give selected true and index 2, while the other host gives
                // selected false and index 2.
                for (String code : expression.codes) {
                    if (TextUtils.isEmpty(code) || code.equals(((CandidateController) this.keyHandler).getHostPackage())) {
                        selected = true;
                        break;
                    }
                }
                // 1: WeChat and QQ, 2: WeChat only, 3: QQ only, 0: neither
                int index;
                if (supportWeChat && supportQQ) {
                    index = 1;
                } else if (supportWeChat) {
                    index = 2;
                } else if (supportQQ) {
                    index = 3;
                } else {
                    index = 0;
                }
                support = new MutablePair<>(Boolean.valueOf(selected), Integer.valueOf(index));
            } else {
                support = new MutablePair<>(Boolean.valueOf(true), Integer.valueOf(0));
            }
            expression.selected = (Boolean) support.first;
            expression.isEmoji = false;
            String hostPackage = ((CandidateController) this.keyHandler).getHostPackage();
            int commitType = expression.commitType;
            // Normalizes commitType per host: under the supportQQ package 1 or 5 becomes 5 and 6
            // or 7 becomes 7; under the supportWeChat package 1 or 5 becomes 1 and 6 or 7 becomes
            // 6; any other host or value leaves it unchanged.
            switch (hostPackage == null ? "" : hostPackage) {
                case "com.tencent.mobileqq":
                    if (commitType == 1 || commitType == 5) {
                        commitType = 5;
                    } else if (commitType == 6 || commitType == 7) {
                        commitType = 7;
                    }
                    break;
                case "com.tencent.mm":
                    if (commitType == 1 || commitType == 5) {
                        commitType = 1;
                    } else if (commitType == 6 || commitType == 7) {
                        commitType = 6;
                    }
                    break;
            }
            // The mapped value is stored back, so a later bind under the other host maps from it,
            // for example 5 back to 1.
            expression.commitType = commitType;

            expression.index = (Integer) support.second;
            holder.image.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ExpressionAdapter.this.listener.onExpressionClick(ExpressionAdapter.this.category, expression);
                }
            });
            CommonUtils.loadImage(this.context, holder.image, expression.absPath);
        }
    }

    public interface OnExpressionClickListener {
        void onExpressionClick(String str, CommonExpression commonExpression);
    }

    public final String category;
    public final Context context;
    public ImeLifecycle config;
    public ExpressionAdapter adapter;
    public LinearLayout emptyView;
    public final RecyclerView recyclerView;
    public final ImeKeyHandler keyHandler;
    public final boolean wide;
    public final View view;

    public ExpressionPanel(Context context, String category, ImeKeyHandler keyHandler, OnExpressionClickListener listener) {
        this.context = context;
        this.category = category;
        // wide is read once here, so a later change of the expanded state does not change this
        // panel's column count.
        this.wide = ((CandidateController) keyHandler).isExpanded();
        this.keyHandler = keyHandler;
        this.config = ((CandidateController) this.keyHandler).hintListener;
        this.view = LayoutInflater.from(context).inflate(R.layout.recycleview_emoji, null);
        this.recyclerView = (RecyclerView) this.view.findViewById(R.id.emoji_recycleview);
        this.recyclerView.setNestedScrollingEnabled(false);
        ((ImageView) this.view.findViewById(R.id.emoji_delete)).setVisibility(View.GONE);
        this.emptyView = (LinearLayout) this.view.findViewById(R.id.no_content_parent);
        this.emptyView.setVisibility(View.GONE);
        this.adapter = new ExpressionAdapter(context, listener, keyHandler);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, this.wide ? 5 : 4));
        this.recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.divider_expression));
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Only a matching category is accepted. An empty list shows the empty view only for the common
     * category and otherwise leaves the earlier state. The list is not copied, so later changes to
     * it reach the adapter on its next notify.
     */
    public void bindData(String category, boolean wide, List<CommonExpression> expressions) {
        if (this.category.equals(category)) {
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
            this.adapter.items = expressions;
            this.adapter.category = category;
            this.adapter.notifyDataSetChanged();
        }
    }
}
