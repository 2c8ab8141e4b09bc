package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.CommonResponseInfo;

/**
 * Builds a POST call that reports an emoji download, sending its id under rid. Its reply is typed
 * as CommonResponseInfo.
 */
public class EmojiDownloadCountRequest extends BaseApiRequest<CommonResponseInfo> {

    public EmojiDownloadCountRequest(String rid) {
        super();
        mApiMethod = "bbinput.emoji.download.count";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("rid", rid);
    }
}
