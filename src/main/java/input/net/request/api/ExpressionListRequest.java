package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.expression.ExpressionResponseInfo;

/**
 * Builds a POST call for one page of the expression list, sending page and pageSize as entity
 * parameters. Its reply is typed as ExpressionResponseInfo.
 */
public class ExpressionListRequest extends BaseApiRequest<ExpressionResponseInfo> {

    public ExpressionListRequest(int page, int pageSize) {
        mApiMethod = "bbinput.expression.querylist";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("page", page);
        mEntityParams.put("pageSize", pageSize);
    }
}
