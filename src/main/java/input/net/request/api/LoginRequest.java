package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;

/**
 * Sets up a POST call to the anonymous-login method with no entity parameters. Its reply is typed
 * as LoginResponseInfo.
 */
public class LoginRequest extends BaseApiRequest<LoginResponseInfo> {

    public LoginRequest() {
        mApiMethod = "minebex.bbinput.anonymous.login";
        mRequestType = HttpMethod.POST;
    }
}
