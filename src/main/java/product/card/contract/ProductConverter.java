/*
 * Defines a single conversion from a resource of type T into a MineBexBaseModel.
 */
package product.card.contract;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.MineBexBaseModel;

public interface ProductConverter<T> {
    MineBexBaseModel convert(T resource);
}
