/*
 * Shows a list of image URLs in a RecyclerView, one image per item. onCreateViewHolder inflates a
 * row and caches its ImageView in an ImageHolder, and onBindViewHolder loads the URL at that
 * position into it through CommonUtils.loadImage. urls is assigned from outside; while it is null
 * the list has no items.
 */
package app.expression.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.common.util.CommonUtils;

import com.valsaro.inputmethod.R;

import java.util.List;

public class PreviewAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> urls;

    public PreviewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ImageHolder instances.
        ImageHolder imageHolder = (ImageHolder) holder;
        String url = urls.get(position);
        CommonUtils.loadImage(context, imageHolder.image, url);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_pre, parent, false);
        return new ImageHolder(view);
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
