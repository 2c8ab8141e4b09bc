package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.CoinTaskRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.CoinTasksResponseInfo;

/**
 * Sets up a POST call to the task-center query method with no entity parameters of its own. Its
 * reply is typed as CoinTasksResponseInfo.
 */
public class CoinTasksRequest extends BaseApiRequest<CoinTasksResponseInfo> {

    public CoinTasksRequest(CoinTaskRequestInfo info) {
        mApiMethod = "bbinput.task.center.get";
        mRequestType = HttpMethod.POST;
    }
}
