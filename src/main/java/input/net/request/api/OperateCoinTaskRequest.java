package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.CoinTasksResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.coin.OperateCoinTaskRequestInfo;

/**
 * Builds a POST call to the task-center operate method. It sends the operation and mission id from
 * the given info, and its reply is typed as CoinTasksResponseInfo, the same type as the task
 * query.
 */
public class OperateCoinTaskRequest extends BaseApiRequest<CoinTasksResponseInfo> {

    public OperateCoinTaskRequest(OperateCoinTaskRequestInfo info) {
        mApiMethod = "bbinput.task.center.operate";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("operation", info.getOperation());
        mEntityParams.put("missionId", info.getMissionId());
    }
}
