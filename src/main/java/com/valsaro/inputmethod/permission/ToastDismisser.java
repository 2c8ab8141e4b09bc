/*
 * Runnable that calls show() again on the Toast it holds when run.
 */
package com.valsaro.inputmethod.permission;

import android.widget.Toast;

final class ToastDismisser implements Runnable {

	final Toast toast;

	ToastDismisser(final Toast toast) {
		this.toast = toast;
	}

	@Override public final void run() {
		toast.show();
	}
}
