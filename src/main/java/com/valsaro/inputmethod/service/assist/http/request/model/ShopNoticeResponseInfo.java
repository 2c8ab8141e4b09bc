/*
 * ApiResponse typed with ShopNoticeInfo as its payload type.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import app.net.request.ApiResponse;

public class ShopNoticeResponseInfo extends ApiResponse<ShopNoticeInfo> {
}
