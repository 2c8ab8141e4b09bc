package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.AuthCodeResponseInfo;

/**
 * Builds a POST call that sends a login verification code to the given phone number. The key
 * entity parameter is fixed to the tel-login value, and the reply is typed as
 * AuthCodeResponseInfo.
 */
public class SendAuthCodeRequest extends BaseApiRequest<AuthCodeResponseInfo> {

    public SendAuthCodeRequest(String tel) {
        mApiMethod = "minebex.bbinput.user.code.send";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("key", "bbinput.tel.login");
        mEntityParams.put("tel", tel);
    }
}
