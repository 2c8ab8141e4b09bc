/*
 * Provides BaseApiRequest with its context, business name, gateway URL, session id and encryption.
 * The URL switches to plain http only when the key_native_http preference is true and is https
 * otherwise. Encryption is delegated to SecurityUtils.encode with its flag set to true.
 */
package app.config;

import com.valsaro.minebex.utils.SecurityUtils;
import com.valsaro.inputmethod.MineBexApp;

import app.analyse3.AnalyseUtils;
import assist.settings.AssistSettings;
import app.log.Logger;
import app.net.request.BaseApiRequest;

public class AnalyseConfig implements BaseApiRequest.ApiRequestConfig {
	public final MineBexApp app;

	public AnalyseConfig(MineBexApp app) {
		this.app = app;
	}

	@Override
	public android.content.Context getContext() {
		return app;
	}

	@Override
	public String getBusinessName() {
		return "bbinput";
	}

	@Override
	public String getServerUrl() {
		AnalyseUtils.getSdkVersion();
		if (AssistSettings.prefs.getBoolean("key_native_http", false)) {
			Logger.e("MineBexApp", "debug mode 2, use http");
			return "http://api.gateway-service.example/gateway/route.html";
		} else {
			AnalyseUtils.getSdkVersion();
			return "https://api.gateway-service.example/gateway/route.html";
		}
	}

	@Override
	public String getSessionId() {
		String sessionId = null;
		// The session id source depends on the running process: the assist process reads it from
		// AssistSettings preferences, any other process from the hybrid config; either may yield
		// null.
		if (MineBexApp.isAssistProcessOf(app)) {
			sessionId = AssistSettings.prefs.getString("key_login_session", null);
		} else {
			sessionId = MineBexApp.getHybridConfig(app).getLoginSession();
		}
		return sessionId;
	}

	@Override
	public String encrypt(String plainText) {
		return SecurityUtils.encode(plainText, true);
	}
}
