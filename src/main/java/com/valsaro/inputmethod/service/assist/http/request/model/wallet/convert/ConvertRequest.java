package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.BaseApiRequest;
import base.ime.net.request.HttpConstants;

public class ConvertRequest extends BaseApiRequest<ConvertResponseInfo> {
    public ConvertRequest(String configId) {
        setApiMethod("bbinput.wallet.withdraw");
        setRequestType(HttpConstants.HttpMethod.POST);
        // configId is sent unchanged; MoneyConfigs carries a configId field of the same name.
        mEntityParams.put("configId", configId);
    }
}
