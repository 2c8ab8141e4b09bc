package com.valsaro.inputmethod.service.assist.http.request.model;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

import com.valsaro.inputmethod.service.assist.http.request.model.selvator.SelvaTorResponseInfo;

/**
 * 查询热门输入法风格 请求
 */

public class SelvaTorInfoRequest extends BaseApiRequest<SelvaTorResponseInfo> {
    public static final String TAG = "ShareInfoRequest";

    public SelvaTorInfoRequest () {
        // Calls API method "bbinput.selvator.get" by POST, and the reply is parsed as
        // SelvaTorResponseInfo.
        this.setApiMethod("bbinput.selvator.get");
        this.setRequestType(Request.HttpMethod.POST);
    }

}
