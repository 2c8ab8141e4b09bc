/*
 * Carries out the steps of the user-defined picture flow for its manager. Message 0 shows a
 * cancellable scan progress dialog. Message 1 ends a media scan, then either starts the crop on
 * the temp image or shows a failure dialog. Message 2 copies the image at a Uri into the media
 * store and asks for it to be scanned, and message 3 scans a file path. It reads and writes the
 * manager's activity, dialog and receiver fields directly.
 */
package app.skin.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import app.ui.util.UiUtils;
import app.log.Logger;

import com.valsaro.inputmethod.R;

import java.io.File;

public class UserDefineHandler extends Handler {
	
	public final UserDefineThemeManager manager;

	/**
	 * Set by ScanCancelListener on cancel and cleared when a new scan starts; message 1 stops
	 * after cleanup when it is true.
	 */
	public boolean dismissed = false;

	public UserDefineHandler(UserDefineThemeManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		Dialog dialog = null;
		switch (msg.what) {
		case 0:
			dismissed = false;
			manager.progressDialog = UiUtils.createProgressDialog(manager.activity,
					manager.activity.getString(R.string.scan_sd_card_titile),
					manager.activity.getString(R.string.scan_sd_card_msg),
					new ScanCancelListener(this),
					manager.activity.getString(R.string.button_text_cancel));
			dialog = manager.progressDialog;
			break;
		case 1:
			// The receiver is unregistered before the dismissed check, so it is removed even when
			// the user cancelled.
			manager.activity.unregisterReceiver(manager.scanReceiver);
			manager.scanReceiver = null;
			if (dismissed)
				return;
			if (manager.progressDialog != null && manager.progressDialog.isShowing()) {
				manager.progressDialog.dismiss();
			}

			Uri uri = manager.getUriForFile("image");
			File tempFile = manager.getTempFile("image");
			// An empty temp file means the scan brought no image, so a failure dialog is shown
			// instead of cropping.
			if (tempFile == null || tempFile.length() <= 0) {
				dialog = UiUtils.createConfirmDialog(
						manager.activity.getApplicationContext(),
						manager.activity.getString(R.string.load_bitmap_fail),
						manager.activity.getString(R.string.load_bitmap_fail),
						manager.activity.getString(R.string.button_text_confirm));
				break;
			}
			// Passes request code 3 so the crop result is handled as the same path as a direct
			// result.
			manager.startCrop(uri, 3, null);
			return;
		case 2:
			Uri imageUri = (Uri) msg.obj;
			Activity activity = manager.activity;
			String gallery = activity.getString(R.string.gallery_name);
			Bitmap b = null;
			try {
				ContentResolver cv = activity.getContentResolver();
				b = MediaStore.Images.Media.getBitmap(cv, imageUri);
			} catch (OutOfMemoryError e) {
				if (Logger.debugEnabled) {
					Logger.logDebug("SettingUserDefThemeMgr", "getBitmapFromUri OutOfMemoryError",
							e);
				}
			} catch (Exception e) {
				if (Logger.debugEnabled) {
					Logger.logDebug("SettingUserDefThemeMgr", "getBitmapFromUri Exception", e);
				}
			}

			// The current time in milliseconds gives each inserted image its own title.
			String name = System.currentTimeMillis() + ".jpg";

			ContentResolver cr = activity.getContentResolver();
			MediaStore.Images.Media.insertImage(cr, b, name, "");

			Intent mMediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			mMediaScanIntent.setData(imageUri);
			activity.sendBroadcast(mMediaScanIntent);

			return;
		case 3:
			String path = (String) msg.obj;
			UiUtils.scanFile(manager.activity, path, true);
			return;
		default:
			return;
		}

		// Only message 0 and the failure branch of message 1 reach here; every other path returns
		// first.
		dialog.show();
	}

	/**
	 * Static setter used by ScanCancelListener; returns the value it stored.
	 */
	public static boolean setDismissed(UserDefineHandler handler, boolean dismissed) {
		handler.dismissed = dismissed;
		return dismissed;
	}

}
