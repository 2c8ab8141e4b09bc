/*
 * Request for the remote method bbinput.inviter.info.get, sent as POST, typed so its reply is a
 * GetInviterResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

/**
 * 邀请人信息获取请求
 */
public class GetInviterRequest extends BaseApiRequest<GetInviterResponseInfo> {

    public GetInviterRequest() {
        setApiMethod("bbinput.inviter.info.get");
        setRequestType(Request.HttpMethod.POST);
    }
}
