package com.valsaro.inputmethod.service.assist.http.request.model.login;

import app.net.request.ApiResponse;

/**
 * Binds the shared ApiResponse envelope to a LoginResponse payload type and adds no members.
 */
public class LoginResponseInfo extends ApiResponse<LoginResponse> {
}
