package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import app.net.request.ApiResponse;

/**
 * 填写邀请码返回ResponseInfo
 */
public class BindInviterResponseInfo extends ApiResponse<BindInviterResponse> {
}
