/*
 * Runs the picture flow for a user-defined theme. onUserAction opens a helper activity for camera
 * or gallery after an SD card check, and onUserActivityResult handles request codes 2, 3 and 4.
 * startCrop launches CropActivity, whose result comes back as code 4. Picked images pass through a
 * temp file named "image" in SkinConstants.IMAGE_CACHE_DIR, and the crop writes to
 * "userdefined_theme_pic_id" in the same folder. When a result brings neither data nor a usable
 * temp file, a MediaScanReceiver is registered and a rescan is requested, and UserDefineHandler
 * continues once the scanner finishes.
 */
package app.skin.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import app.assist.bridge.AssistServiceProxy;
import app.common.util.CommonUtils;
import app.ui.util.UiUtils;
import app.log.Logger;
import skin.config.SkinConstants;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.UserDefineHelperActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.CropActivity;

import java.io.File;
import java.io.IOException;

public class UserDefineThemeManager {
	
	/**
	 * Created with this manager at field initialisation, so it binds to the looper of the thread
	 * that constructs the manager.
	 */
	public Handler handler = new UserDefineHandler(this);
	public Activity activity;
	public Dialog progressDialog;
	/**
	 * Non-null only while waiting on the media scanner; the handler unregisters and clears it on
	 * the finished message.
	 */
	public MediaScanReceiver scanReceiver;
	
	public UserDefineThemeManager(Activity activity,
			AssistServiceProxy serviceProxy) {
		this.activity = activity;
	}

	public void onUserActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Uri takeUri = null;

		switch (requestCode) {
		case 2:
			// A non-OK result deletes any earlier crop output.
			if (resultCode != Activity.RESULT_OK) {
				deleteTempFile();
				break;
			}
			takeUri = intent.getData();
			if (takeUri != null) {
				startCrop(takeUri, requestCode, null);
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				takeUri = getUriForFile("image");
				// Tried in order: a bitmap in the "data" extra, a non-empty temp file, a Uri in
				// the intent, and last a media rescan.
				if (intent != null && intent.hasExtra("data")) {
					Bundle extras = intent.getExtras();
					Bitmap cameraBitmap = (Bitmap) extras.get("data");
					startCrop(takeUri, requestCode, cameraBitmap);
				} else {
					File tempImageFile = getTempFile("image");
					// getTempFile creates the file when it is missing, and openCameraHelper
					// deleted it beforehand, so an empty file means nothing was written to it.
					if (tempImageFile != null && tempImageFile.length() > 0) {
						startCrop(takeUri, requestCode, null);
					} else {
						Uri imageUri = null;
						if (intent != null) {
							imageUri = intent.getData();
							if (imageUri != null) {
								// Saves the image to the media store through the handler, then
								// crops the same Uri.
								handler.obtainMessage(2, imageUri).sendToTarget();
								startCrop(imageUri, requestCode, null);
								return;
							}
						}

						// wait for the media scanner; the handler retries the image once it has finished
						IntentFilter iFilter = new IntentFilter(
								Intent.ACTION_MEDIA_SCANNER_STARTED);
						iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
						iFilter.addDataScheme("file");
						scanReceiver = new MediaScanReceiver();
						activity.registerReceiver(scanReceiver, iFilter);
						try {
							// Triggers a storage rescan. On a SecurityException the finished message
							// is sent at once, so the crop is still left to the scanner messages.
							activity.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
											+ Environment.getExternalStorageDirectory())));
						} catch (SecurityException ex) {
							handler.sendEmptyMessage(1);
						}
						return;
					}
				}

				// After a crop started from the bitmap or the temp file, message 2 also copies the
				// temp image into the media store.
				handler.obtainMessage(2, takeUri).sendToTarget();

			} else {
				deleteTempFile();
			}
			break;
		case 4:
			// OK and canceled end the flow; result codes 2 and 3 drop the crop output and reopen
			// the gallery or camera helper.
			if (resultCode == Activity.RESULT_OK
					|| resultCode == Activity.RESULT_CANCELED) {
				break;
			} else if (resultCode == 2) {
				deleteTempFile();
				openGalleryHelper();
			} else if (resultCode == 3) {
				deleteTempFile();
				openCameraHelper();
			}
			break;
		}

	}

	/**
	 * Action 0 opens the camera helper and 1 the gallery helper; any other action does nothing.
	 */
	public void onUserAction(int action) {
		if (!checkSdCard())
			return;
		switch (action) {
		case 0:
			openCameraHelper();
			break;
		case 1:
			openGalleryHelper();
			break;
		default:
			break;
		}
	}

	public void openGalleryHelper() {
		if (!checkSdCard())
			return;
		Intent intent = new Intent();
		intent.setClass(activity, UserDefineHelperActivity.class);
		intent.putExtra("user_define_action", 0);
		activity.startActivity(intent);
	}

	public void openCameraHelper() {
		if (!checkSdCard())
			return;
		// Removes a stale image so the length checks in onUserActivityResult see only newly
		// written data.
		File f = new File(SkinConstants.IMAGE_CACHE_DIR, "image");
		if (f.exists())
			f.delete();

		Intent intent = new Intent();
		intent.setClass(activity, UserDefineHelperActivity.class);
		intent.putExtra("user_define_action", 1);
		activity.startActivity(intent);
	}

	public Uri getUriForFile(String fileName) {
		File tempFile = getTempFile(fileName);
		Uri imageUri = null;
		if (tempFile != null)
			imageUri = Uri.fromFile(tempFile);
		return imageUri;
	}

	/**
	 * Returns null without an SD card or with a null name; otherwise creates parent folders and an
	 * empty file as needed, and returns the file even if creation failed.
	 */
	public File getTempFile(String fileName) {
		if (!UiUtils.isSdCardAvailable() || fileName == null)
			return null;
		File f = new File(SkinConstants.IMAGE_CACHE_DIR, fileName);
		if (!f.getParentFile().exists())
			f.getParentFile().mkdirs();
		try {
			boolean res = f.createNewFile();
			Logger.logInfo("SettingUserDefThemeMgr", "f.createNewFile(): " + res);
		} catch (IOException e) {
			if (Logger.debugEnabled) {
				Logger.logDebug("SettingUserDefThemeMgr", "getTempFile IOException", e);
			}
		}
		return f;
	}

	public final boolean checkSdCard() {
		if (!UiUtils.isSdCardAvailable()) {
			Toast.makeText(activity,
					activity.getString(R.string.no_sd_card), Toast.LENGTH_LONG)
					.show();
			return false;
		}
		return true;
	}

	public void deleteTempFile() {
		// Deletes the crop output file, not the "image" temp file.
		File f = new File(SkinConstants.IMAGE_CACHE_DIR, "userdefined_theme_pic_id");
		if (!f.exists())
			return;
		f.delete();
	}

	public void startCrop(Uri takeUri, int currentRequestCode, Bitmap bmp) {

		Intent intent = new Intent(activity, CropActivity.class);
		Bundle bundle = new Bundle();

		// The crop box spans the full width and 45% of the height, so a 1080x1920 screen gives
		// 1080x864.
		int width = CommonUtils.getScreenWidth(activity);
		int height = (int) (CommonUtils.getScreenHeight(activity) * 0.45);
		
		bundle.putInt("requestCode", currentRequestCode);
		bundle.putInt("aspectX", width);
		bundle.putInt("aspectY", height);

		bundle.putInt("outputX", width);
		bundle.putInt("outputY", height);
		bundle.putBoolean("scale", true);
		bundle.putBoolean("noFaceDetection", true);

		if (bmp != null) {
			bundle.putParcelable("data", bmp);
		}

		intent.setData(takeUri);
		intent.putExtra("extras", bundle);
		// getUriForFile also creates the empty output file before the crop writes to it.
		intent.putExtra("output",
				getUriForFile("userdefined_theme_pic_id"));
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.PNG.toString());

		activity.startActivityForResult(intent, 4);
	}
	

	/**
	 * Forwards scanner start to the handler as message 0 and scanner finish as message 1.
	 */
	class MediaScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action))
				handler.sendEmptyMessage(0);
			if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action))
				handler.sendEmptyMessage(1);
		}
	}

}
