/*
 * Types the generic API response wrapper with ConvertInfoResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.ApiResponse;

public class ConvertInfoResponseInfo extends ApiResponse<ConvertInfoResponse> {
}
