/*
 * Binds the ApiResponse envelope to a GetCoinDetailListResponse payload and adds no members.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import app.net.request.ApiResponse;

public class GetCoinDetailListResponseInfo extends ApiResponse<GetCoinDetailListResponse> {

}
