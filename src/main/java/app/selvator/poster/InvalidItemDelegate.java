/*
 * Fallback delegate for the adapter's invalid_view_type: it inflates a fixed placeholder layout
 * and binds nothing to it.
 */
package app.selvator.poster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;

public class InvalidItemDelegate extends PosterDelegate {

    public class InvalidViewHolder extends RecyclerView.ViewHolder {
        public InvalidViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Uses the context that PosterTemplateAdapter.registerType assigned, inflating with no
        // root and without attaching.
        return new InvalidViewHolder(
                LayoutInflater.from(context).inflate(com.valsaro.inputmethod.R.layout.mulit_invalid_item, null, false));
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, MineBexBaseModel model, int position) {
        InvalidViewHolder h = (InvalidViewHolder) holder;
    }
}
