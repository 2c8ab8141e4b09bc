/*
 * Builds a POST call to the API method bbinput.user.mine.page with no parameters of its own; its
 * reply is typed as PersonalInfoResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.myinfo;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

public class PersonalInfoRequest extends BaseApiRequest<PersonalInfoResponseInfo> {

    public PersonalInfoRequest() {
        setApiMethod("bbinput.user.mine.page");
        setRequestType(Request.HttpMethod.POST);
    }
}
