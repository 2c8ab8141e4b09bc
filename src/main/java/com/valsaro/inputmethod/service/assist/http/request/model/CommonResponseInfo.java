/*
 * ApiResponse subclass that adds no fields or methods of its own.
 */
package com.valsaro.inputmethod.service.assist.http.request.model;

import app.net.request.ApiResponse;

public class CommonResponseInfo extends ApiResponse {

}
