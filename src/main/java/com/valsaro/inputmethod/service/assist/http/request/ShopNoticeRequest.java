/*
 * Builds a parameterless POST call to the poster invite API whose reply is parsed as
 * ShopNoticeResponseInfo; nothing beyond the method name and POST is configured.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.ShopNoticeResponseInfo;

/**
 * 商家通知的网络请求
 *
 */
public final class ShopNoticeRequest extends BaseApiRequest<ShopNoticeResponseInfo> {

    public ShopNoticeRequest() {
        setApiMethod("minebex.bbinput.poster.invite.get");
        setRequestType(Request.RequestType.POST);
    }
}
