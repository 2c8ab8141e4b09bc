package app.ime.manager;

import android.app.Dialog;
import android.content.Intent;

/**
 * Host that shows toasts and dialogs and launches activities. Toast text is passed either as an
 * int id or as a String.
 */
public interface ActivityHost {

	void showToastTip(int dialogTitle);

	void showToastTip(String title);

	void dismissDialog();

	/**
	 * <p>
	 * 显示一个Dialog
	 * </p>
	 * 
	 * @param dialog
	 *            需要显示的Dialog
	 * @return true表示显示成功， false表示显示失败
	 */
	boolean showDialog(Dialog dialog);

	/**
	 * Launch an Activity.
	 */
	void launchActivity(Intent intent);

	void launchActivity(Intent intent, Runnable onComplete);

}
