/*
 * Builds a POST call to the member-login method. login_type and third_token are always sent, and
 * login types 1 and 3 also send an encrypted token made from the mobile number and code.
 */
package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginRequestInfo;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponseInfo;

public class MemberLoginRequest extends BaseApiRequest<LoginResponseInfo> {

    public MemberLoginRequest(LoginRequestInfo info) {
        mApiMethod = "minebex.bbinput.member.login";
        mRequestType = HttpMethod.POST;
        // Only types 1 and 3 carry a mobile number and code, so only they get encrypt_token.
        if (info.getLoginType() == 1 || info.getLoginType() == 3) {
            String mobile = info.getMobile();
            String code = info.getCode();
            try {
                // Mobile and code are joined with three spaces before encryption. If encryption
                // throws, encrypt_token is simply left out and the request is still built.
                String encrypt = SecurityUtils.encrypt(mobile + "   " + code);
                mEntityParams.put("encrypt_token", encrypt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mEntityParams.put("login_type", info.getLoginType());
        mEntityParams.put("third_token", info.getThirdToken());
    }
}
