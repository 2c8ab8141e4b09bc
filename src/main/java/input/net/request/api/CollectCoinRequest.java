package input.net.request.api;

import app.analyse2.HttpConstants.HttpMethod;
import app.net.request.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.inputmoney.InputMoneyResponseInfo;

/**
 * Builds a POST call to the coin-collect method, sending the coin count under goldCoinNum. Its
 * reply is typed as InputMoneyResponseInfo.
 */
public class CollectCoinRequest extends BaseApiRequest<InputMoneyResponseInfo> {

    public CollectCoinRequest(int goldCoinNum) {
        super();
        mApiMethod = "bbinput.input.coin.collect";
        mRequestType = HttpMethod.POST;
        mEntityParams.put("goldCoinNum", goldCoinNum);
    }
}
