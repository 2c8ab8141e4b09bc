package app.selvator.poster;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import product.card.contract.ProductConverter;

/**
 * 直接返回传入对象
 */
public class IdentityModelGetter implements ProductConverter {

    public IdentityModelGetter(PosterTemplateAdapter adapter) {

    }

    /**
     * The model must already be a MineBexBaseModel, or the cast throws.
     */
    @Override
    public MineBexBaseModel convert(Object model) {
        return (MineBexBaseModel) model;
    }

}
