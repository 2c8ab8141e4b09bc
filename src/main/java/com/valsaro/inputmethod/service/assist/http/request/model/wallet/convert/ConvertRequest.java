/*
 * Builds the POST call that submits a withdraw for the option named by configId, the same key
 * MoneyConfigs carries.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.BaseApiRequest;
import com.valsaro.minebex.netlibrary.Request;

public class ConvertRequest extends BaseApiRequest<ConvertResponseInfo> {
    public ConvertRequest(String configId) {
        setApiMethod("bbinput.wallet.withdraw");
        setRequestType(Request.HttpMethod.POST);
        // Sent as given; a null configId is not checked here.
        mEntityParams.put("configId", configId);
    }
}
