/*
 * Typed API envelope whose payload is a GetInviterResponse.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.invitation;

import app.net.request.ApiResponse;

public class GetInviterResponseInfo extends ApiResponse<GetInviterResponse> {
}
