/*
 * Types the generic API response wrapper with ConvertRecordResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import app.net.request.ApiResponse;

public class ConvertRecordResponseInfo extends ApiResponse<ConvertRecordResponse> {
}
