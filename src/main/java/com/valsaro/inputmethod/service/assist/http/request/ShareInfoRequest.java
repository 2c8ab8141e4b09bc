/*
 * Builds a POST call that fetches share information for a share type and scene, answered with
 * ShareResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.inputmethod.service.assist.http.BaseApiRequest;
import com.valsaro.inputmethod.service.assist.http.request.model.ShareResponseInfo;

/**
 * 获取分享信息的网络请求
 *
 */
public final class ShareInfoRequest extends BaseApiRequest<ShareResponseInfo> {

    public ShareInfoRequest(final int shareType, final int scene) {
        setApiMethod("bbinput.share.info");
        setRequestType(Request.RequestType.POST);
        // Both ints are sent as given under camelCase keys, unlike the snake_case keys of the
        // member requests.
        mEntityParams.put("shareType", shareType);
        mEntityParams.put("scene", scene);
    }
}
