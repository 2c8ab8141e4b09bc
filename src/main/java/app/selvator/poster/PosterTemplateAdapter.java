/*
 * List adapter that maps type names to a row delegate and a model converter. registerType fills
 * three structures keyed by name, and typeKeys keeps registration order. The constructor registers
 * invalid_view_type first, placing it at index 0 of typeKeys.
 */
package app.selvator.poster;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.TypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.adapter.BaseItemAdapter;
import product.card.contract.ProductConverter;

/**
 * 使多套ViewHolder适用于同一个列表，按类型名注册对应的Delegate和数据转换器
 */
public class PosterTemplateAdapter<T extends TypeModel> extends BaseItemAdapter<T> {

    public Map<String, PosterDelegate<RecyclerView.ViewHolder, MineBexBaseModel>> delegates = new ArrayMap<String, PosterDelegate<RecyclerView.ViewHolder, MineBexBaseModel>>();
    public List<String> typeKeys = new ArrayList<String>();
    public Map<String, ProductConverter<T>> modelGetters = new ArrayMap<String, ProductConverter<T>>();

    public PosterTemplateAdapter(Context context) {
        super(context, null);

        registerType("invalid_view_type", new InvalidItemDelegate(), new IdentityModelGetter(this));
    }

    public PosterTemplateAdapter registerType(String typeName, PosterDelegate delegate, ProductConverter<T> modelGetter) {
        // A repeated name is ignored: the first delegate and getter under that name stay, and the
        // later delegate never gets a context.
        if (typeKeys.contains(typeName)) {
            return this;
        }

        typeKeys.add(typeName);
        modelGetters.put(typeName, modelGetter);
        // Delegates receive the adapter's context here; InvalidItemDelegate inflates its layout
        // with it.
        delegate.context = context;
        delegates.put(typeName, delegate);
        return this;
    }

    /**
     * Ends the registration chain; registerType has already filled the delegates and getters.
     */
    public PosterTemplateAdapter build() {
        return this;
    }

    @Override
    public int getDataCount() {
        // A null item list counts as empty.
        return items == null ? 0 : items.size();
    }
}
