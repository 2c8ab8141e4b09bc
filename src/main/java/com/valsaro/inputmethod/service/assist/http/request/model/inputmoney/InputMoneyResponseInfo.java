/*
 * Typed API envelope whose payload is an InputMoneyResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.inputmoney;

import app.net.request.ApiResponse;

public class InputMoneyResponseInfo extends ApiResponse<InputMoneyResponse> {
}
