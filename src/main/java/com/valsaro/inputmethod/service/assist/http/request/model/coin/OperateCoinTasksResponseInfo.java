/*
 * Binds ApiResponse's type parameter to OperateCoinTasksResponse and adds no members.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import app.net.request.ApiResponse;

public class OperateCoinTasksResponseInfo extends ApiResponse<OperateCoinTasksResponse> {
}
