package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.UnbindUserRequestInfo;

/**
 * Builds a POST call to the user-unbind method, sending only the bind type from the given info.
 * Its reply is typed as CommonResponseInfo.
 */
public class UnbindUserRequest extends BaseApiRequest<CommonResponseInfo> {

    public UnbindUserRequest(UnbindUserRequestInfo info) {
        mApiMethod = "bbinput.user.unbind";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("bindType", info.getBindType());
    }
}
