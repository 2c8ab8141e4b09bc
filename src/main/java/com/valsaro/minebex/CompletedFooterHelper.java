/*
 * Looks up a FooterProvider by matching the package name of a fragment or Activity against the
 * keys of a static map that all instances share. The constructor runs the lookup once. Since
 * fragment is never assigned here, only an Activity context can produce a match.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 根据当前页面所在的包名查找对应的 FooterProvider
 */
public final class CompletedFooterHelper {
	private Fragment fragment;
	private FooterProvider provider;
	private Context context;
	
	/**
	 * Keys are package-name fragments; HashMap order is unspecified, so when several keys match,
	 * which provider wins is not fixed.
	 */
	private static Map<String, FooterProvider> footerProviders = new HashMap<String, FooterProvider>();

	public CompletedFooterHelper(Context context) {
		this.context = context;
		// provider is still null at this point, so resolveProvider always runs.
		this.provider = this.provider == null ? this.resolveProvider() : this.provider;
	}
	
	/**
	 * Returns null for a context that is not an Activity, an empty package name, or no matching
	 * key. For example, a key "minebex" matches "com.valsaro.minebex.home".
	 */
	private FooterProvider resolveProvider() {
		String packageName = "";
		if (this.fragment != null) {
			packageName = this.fragment.getClass().getPackage().getName();
		}else if(this.context instanceof Activity){
			packageName = this.context.getClass().getPackage().getName();
		}else{
			return null;
		}

		if (TextUtils.isEmpty(packageName)) {
            Log.d("CompletedFooter", "activity class name get failed!");
            return null;
		}

		for (String name : footerProviders.keySet()) {
			if (packageName.contains(name)) {
				return footerProviders.get(name);
			}
		}
        return null;
	}
	
	public interface FooterProvider {
	}
	
}
