/*
 * Binds ApiResponse's type parameter to CoinTasksResponse and adds no members.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

import app.net.request.ApiResponse;

public class CoinTasksResponseInfo extends ApiResponse<CoinTasksResponse> {

}
