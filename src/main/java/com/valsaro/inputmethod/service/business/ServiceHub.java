/*
 * Extends SessionProvider with four getters. ServiceRegistry implements them and returns null from
 * getInputController and getCandidateProvider when their loader is missing.
 */
package com.valsaro.inputmethod.service.business;

import com.valsaro.inputmethod.service.data.ThemeSettings;
import com.valsaro.inputmethod.service.data.UserSettings;
import com.valsaro.inputmethod.service.remote.CandidateProvider;
import com.valsaro.inputmethod.service.remote.ViewDataSource;

public interface ServiceHub extends SessionProvider {

    CandidateProvider getInputController();

    ViewDataSource getCandidateProvider();

    ThemeSettings getSyncManager();

    UserSettings getPreferences();
}
