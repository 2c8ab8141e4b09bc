package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import app.lib.net.request.NetRequest;
import app.net.request.BaseApiRequest;

public class BindInviterRequest extends BaseApiRequest<BindInviterResponseInfo> {
    public BindInviterRequest() {
        // The server routes this POST by the method name, so changing it calls a different API.
        setApiMethod("bbinput.fill.invite.code");
        setRequestType(NetRequest.RequestType.POST);
    }
}
