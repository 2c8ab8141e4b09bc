/*
 * Types the generic API response wrapper with ConvertResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.ApiResponse;

public class ConvertResponseInfo extends ApiResponse<ConvertResponse> {
}
