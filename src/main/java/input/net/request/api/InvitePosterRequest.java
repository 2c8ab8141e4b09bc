package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.ShopNoticeResponseInfo;

/**
 * Sets up a POST call to the invite-poster method with no entity parameters. Its reply is typed as
 * ShopNoticeResponseInfo.
 */
public class InvitePosterRequest extends BaseApiRequest<ShopNoticeResponseInfo> {

    public InvitePosterRequest() {
        mApiMethod = "minebex.bbinput.poster.invite.get";
        mRequestType = HttpMethod.POST;
    }
}
