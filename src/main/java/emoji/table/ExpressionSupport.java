/*
 * Static helpers that classify a target app by package name and pick the resource id of the
 * message shown when expressions are not supported.
 */
package emoji.table;

import android.text.TextUtils;

import com.valsaro.inputmethod.R;

public class ExpressionSupport {
	/**
	 * support apps list
	 */
	public static final String[] supportedApps = new String[] { "com.tencent.mm", "com.sina.weibo",
			"com.tencent.mobileqq", "com.qzone", "com.immomo.momo", "com.whatsapp", "com.tencent.mobileqqi", "com.tencent.qqlite" };

	/**
	 * Types 2 and 3 select their own messages, and every other type gets the generic
	 * expression_nosupport string.
	 */
	public static int getUnsupportedTip(int type) {
		int result = R.string.expression_nosupport;
		// 2: QQ, 3: weixin
		switch (type) {
		case 2: {
			result = R.string.expression_nosupport_qq;
			break;
		}

		case 3: {
			result = R.string.expression_nosupport_weixin;
			break;
		}
		}
		return result;
	}

	/**
	 * Returns 10 for the listed social apps, 9 for any other app.
	 */
	public static final int getAppType(String packageName) {
		// A null or empty name counts as an ordinary app.
		if (TextUtils.isEmpty(packageName)) {
			return 9;
		}
		// supportedApps contains one package that this check omits, so that package gets 9 here
		// while isSupportedApp returns true for it.
		if (!packageName.equals("com.tencent.mobileqq") && !packageName.equals("com.tencent.qqlite")
				&& !packageName.equals("com.sina.weibo") && !packageName.equals("com.whatsapp")
				&& !packageName.equals("com.immomo.momo") && !packageName.equals("com.qzone")
				&& !packageName.equals("com.tencent.mm")) {
			return 9;
		}
		return 10;
	}

	public static final boolean isSupportedApp(String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		for (String app : supportedApps) {
			if (app.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
