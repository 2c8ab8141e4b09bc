/*
 * Converter that casts the incoming model to SelvaTorInfo.PosterViewTemplate and returns its
 * image; any other model type throws ClassCastException.
 */
package app.selvator.poster;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;
import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorInfo;
import product.card.contract.ProductConverter;

public class PosterImageGetter implements ProductConverter {
    public PosterImageGetter(PosterRenderState posterRenderState) {

    }

    @Override
    public MineBexBaseModel convert(Object model) {
        return ((SelvaTorInfo.PosterViewTemplate) model).image;
    }
}
