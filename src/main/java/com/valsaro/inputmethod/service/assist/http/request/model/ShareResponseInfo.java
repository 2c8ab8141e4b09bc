/*
 * ApiResponse typed with ShareInfo as its payload type.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import app.net.request.ApiResponse;

public class ShareResponseInfo extends ApiResponse<ShareInfo> {


}
