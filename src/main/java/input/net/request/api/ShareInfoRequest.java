package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;

/**
 * Builds a POST call for share information, sending shareType and scene as entity parameters. Its
 * reply is typed as ShareResponseInfo.
 */
public class ShareInfoRequest extends BaseApiRequest<ShareResponseInfo> {

    public ShareInfoRequest(int shareType, int scene) {
        mApiMethod = "bbinput.share.info";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("shareType", shareType);
        mEntityParams.put("scene", scene);
    }
}
