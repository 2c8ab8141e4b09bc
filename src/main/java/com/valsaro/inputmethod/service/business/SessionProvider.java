/*
 * Login and assist accessors; ServiceRegistry returns null from both while its externalService is
 * unset.
 */
package com.valsaro.inputmethod.service.business;

import com.valsaro.inputmethod.service.assist.download.interfaces.TaskManager;
import com.valsaro.inputmethod.service.assist.http.request.model.login.LoginResponse;

public interface SessionProvider {

    LoginResponse getLoginResponse();

    TaskManager getAssistInfo();
}
