/*
 * Builds a POST call to the member-bind API method. It sends the token and bind type from the
 * given info as entity parameters, and its reply is typed as CommonResponseInfo.
 */
package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.BindUserRequestInfo;

public class BindUserRequest extends BaseApiRequest<CommonResponseInfo> {

    public BindUserRequest(BindUserRequestInfo info) {
        mApiMethod = "minebex.bbinput.member.bind";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("token", info.getToken());
        mEntityParams.put("bind_type", info.getBindType());
    }
}
