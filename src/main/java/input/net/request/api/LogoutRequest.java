package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;

/**
 * Sets up a POST call to the member-logout method with no entity parameters. Its reply is typed as
 * CommonResponseInfo.
 */
public class LogoutRequest extends BaseApiRequest<CommonResponseInfo> {

    public LogoutRequest() {
        mApiMethod = "minebex.bbinput.member.logout";
        mRequestType = HttpMethod.POST;
    }
}
