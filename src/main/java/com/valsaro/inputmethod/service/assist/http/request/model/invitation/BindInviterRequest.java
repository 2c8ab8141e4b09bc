/*
 * Request for the remote method bbinput.fill.invite.code, sent as POST, typed so its reply is a
 * BindInviterResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

public class BindInviterRequest extends BaseApiRequest<BindInviterResponseInfo> {
    public BindInviterRequest() {
        setApiMethod("bbinput.fill.invite.code");
        setRequestType(Request.HttpMethod.POST);
    }
}
