package com.valsaro.inputmethod.service.assist.http.request.model.selvator;

import app.net.request.ApiResponse;

/**
 * Poster Api 返回的
 *
 */
public class SelvaTorResponseInfo extends ApiResponse<SelvaTorInfo> {
}
