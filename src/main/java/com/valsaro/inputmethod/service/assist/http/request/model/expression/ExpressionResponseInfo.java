/*
 * Binds ApiResponse's type parameter to ExpressionNetInfo and adds no members.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.expression;

import app.net.request.ApiResponse;

public class ExpressionResponseInfo extends ApiResponse<ExpressionNetInfo> {
}
