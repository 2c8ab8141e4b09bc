/*
 * Binds the ApiResponse envelope to a PersonalInfoResponse payload and adds no members.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.myinfo;

import app.net.request.ApiResponse;

public class PersonalInfoResponseInfo extends ApiResponse<PersonalInfoResponse> {

}
