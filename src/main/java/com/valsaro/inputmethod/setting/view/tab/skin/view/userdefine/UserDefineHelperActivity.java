/*
 * Fetches a picture for a user-defined skin from the gallery or the camera and passes it to
 * CropActivity. onCreate picks the source from the "user_define_action" extra, and
 * onActivityResult routes by request code: 2 album, 3 camera, 4 crop. When a camera result carries
 * neither a thumbnail nor a uri and the temp "image" file is still empty, handleIntent waits for a
 * media scan through SdScanReceiver or retries through ActivityHandler. That handler runs on the
 * main looper and owns the scan dialog and the retry count. A crop result of 2 or 3 restarts the
 * album or the camera; other results close the activity.
 */
package com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine;

import app.common.UiUtils;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import app.log.Logger;
import app.device.Label;
import app.common.util.CommonUtils;
import app.setting.base.BaseInputActivity;
import skin.config.SkinConstants;
import setting.skin.tab.userdefine.UserDefineCancelListener;
import app.report.util.ReportUtils;

import com.valsaro.minebex.analyse.annotations.PageTag;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.CropActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 添加系统相册里选取图片和拍照的入口
 */
@Label("settings/userdefineHelper")
@PageTag(value = "UserDefineHelperActivity", id = true)
public class UserDefineHelperActivity extends BaseInputActivity {

    /**
     * Progress dialog for a running media scan; it is built on message 0 and closed by
     * dismissScanDialog on message 1.
     */
    public Dialog dialog;
    public ActivityHandler handler;
    /**
     * Registered only by handleIntent while the camera file is empty, and null when not
     * registered. It is unregistered when the scan finishes or in onDestroy.
     */
    public SdScanReceiver receiver;
    /**
     * Set in onDestroy so that scan broadcasts arriving late are ignored.
     */
    public boolean destroyed;

    @Override
    public int getLayoutXml() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler uses the main looper, so every message, including delayed retries, runs on
        // the UI thread.
        handler = new ActivityHandler(getMainLooper(), this);
        int action = getIntent().getIntExtra("user_define_action", 0);
        // Any other action value launches nothing and leaves the activity open.
        if (action == 0) {
            pickFromAlbum();
        } else if (action == 1) {
            captureFromCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Logger.DEBUG) {
            Logger.log("UserDefineHelperActivity", "handleActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        }
        // For an album result, a returned uri is cropped under request code 2; a cancel deletes
        // the old crop output and finishes.
        if (requestCode == 2) {
            Uri response = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    response = data.getData();
                }
                if (response != null) {
                    startCrop(response, requestCode, null);
                }
                // Returns even when no uri came back, so the activity stays open in that case.
                return;
            } else {
                deleteTempPic();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Returns even when handleIntent reports false, because the crop then starts later
                // from the scan finish or from a retry message.
                handleIntent(data, requestCode);
                return;
            }
        } else if (requestCode == 4) {
            // Crop results 2 and 3 ask for another picture from the album or the camera, and the
            // previous crop output is deleted first.
            if (resultCode == 2) {
                deleteTempPic();
                pickFromAlbum();
                return;
            } else if (resultCode == 3) {
                deleteTempPic();
                captureFromCamera();
                return;
            }
        } else {
            // Unknown request codes return without closing the activity.
            return;
        }
        // Reached by a cancelled album, camera or crop result, and by any crop result other than 2
        // and 3.
        finish();
    }

    /**
     * Static and holding the activity only weakly, so queued or delayed messages do not keep a
     * destroyed activity in memory.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<UserDefineHelperActivity> activityRef;
        /**
         * Reset when the scan dialog appears; if it is true when the scan finishes, the result is
         * dropped without cropping.
         */
        public boolean dismissed = false;
        /**
         * Counts failed retries of message 4. After 10 failures the next message resets the count
         * and shows a toast, so at 200 ms apart the retries span about two seconds.
         */
        public int retryCount = 0;

        public ActivityHandler(Looper looper, UserDefineHelperActivity activity) {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final UserDefineHelperActivity activity = activityRef.get();
            // The activity has been collected, so the message is dropped.
            if (activity == null) {
                return;
            }
            Uri uri;
            // 0/1: media scan started/finished, 2: save picture to gallery, 3: scan saved file, 4: retry handling the camera result
            switch (msg.what) {
                case 0:
                    dismissed = false;
                    activity.dialog = UiUtils.buildCancelDialog(activity, activity.getString(R.string.scan_sd_card_titile),
                            activity.getString(R.string.scan_sd_card_msg), new UserDefineCancelListener(this),
                            activity.getString(R.string.button_text_cancel));
                    activity.dialog.show();
                    return;
                case 1:
                    if (activity.receiver != null) {
                        activity.unregisterReceiver(activity.receiver);
                        // Unregistering after the first finished scan stops a later scan from
                        // starting another crop.
                        activity.receiver = null;
                    }
                    if (dismissed) {
                        return;
                    }
                    dismissScanDialog(activity);
                    uri = activity.getUri("image");
                    File file = activity.getTempFile("image");
                    // An empty or missing temp file means the camera picture never arrived.
                    if (file != null && file.length() > 0) {
                        activity.startCrop(uri, 3, null);
                    } else {
                        Dialog failDialog = UiUtils.showMessageDialog(activity.getApplicationContext(),
                                activity.getString(R.string.load_bitmap_fail),
                                activity.getString(R.string.load_bitmap_fail),
                                activity.getString(R.string.button_text_confirm));
                        failDialog.show();
                    }
                    return;
                case 2:
                    uri = (Uri) msg.obj;
                    activity.insertImageFromUri(activity, activity.getString(R.string.gallery_name), uri);
                    return;
                case 3:
                    String saveToFile = (String) msg.obj;
                    UiUtils.showToast(activity, saveToFile, true);
                    return;
                case 4:
                    if (retryCount < 10) {
                        // A failing handleIntent here may queue the next message 4 itself, and
                        // that keeps the retry loop going.
                        boolean success = activity.handleIntent((Intent) msg.obj, msg.arg1);
                        if (success) {
                            retryCount = 0;
                        } else {
                            retryCount++;
                        }
                    } else {
                        retryCount = 0;
                        Toast.makeText(activity, R.string.scan_photo_fail, Toast.LENGTH_LONG).show();
                    }
                    return;
                default:
            }
        }
    }

    public static void dismissScanDialog(UserDefineHelperActivity activity) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            activity.dialog.dismiss();
        }
    }

    // Returns false while the captured picture is not available yet; a media scan or a retry is then pending.
    public final boolean handleIntent(Intent data, int requestCode) {
        // Three sources are tried in order: a thumbnail bitmap in the "data" extra, a uri in the
        // result, then the full picture the camera wrote to the temp "image" file.
        Uri fromFile = getUri("image");
        if (data != null && data.hasExtra("data")) {
            if (Logger.DEBUG) {
                Logger.log("UserDefineHelperActivity", "intent.hasExtra");
            }
            // The thumbnail is sent to the crop screen, while the uri given to it is the temp
            // file.
            startCrop(fromFile, requestCode, (Bitmap) data.getExtras().get("data"));
            // Message 2 saves the same picture to the gallery when the handler reaches it, which
            // is after the crop screen has been started.
            handler.obtainMessage(2, fromFile).sendToTarget();
            return true;
        } else if (data != null && data.getData() != null) {
            if (Logger.DEBUG) {
                Logger.log("UserDefineHelperActivity", "uriIntent != null");
            }
            Uri uriIntent = data.getData();
            handler.obtainMessage(2, uriIntent).sendToTarget();
            startCrop(uriIntent, requestCode, null);
            return true;
        } else {
            File file = getTempFile("image");
            // An empty file means the picture has not been written out yet.
            if (file == null || file.length() == 0) {
                // Registered only once; later calls rely on the receiver that is already waiting.
                if (receiver == null) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
                    filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                    // Scanner broadcasts carry a file: uri, and a filter without a data scheme
                    // would not match them.
                    filter.addDataScheme("file");
                    receiver = new SdScanReceiver();
                    registerReceiver(receiver, filter);
                }
                boolean manualRefreshSDCard = true;
                try {
                    // Asks the system to rescan external storage. Where it refuses this broadcast
                    // the send throws, and the code falls back to delayed retries.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.log("UserDefineHelperActivity", e.getMessage());
                    }
                    manualRefreshSDCard = false;
                }
                if (manualRefreshSDCard) {
                    if (Logger.DEBUG) {
                        Logger.log("UserDefineHelperActivity", "manualRefreshSDCard");
                    }
                } else {
                    // Only one retry stays queued: a pending one is removed before the new one is
                    // sent 200 ms later.
                    handler.removeMessages(4);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = new Intent(data);
                    msg.arg1 = requestCode;
                    handler.sendMessageDelayed(msg, 200);
                }
                // False lets the retry loop count a failure.
                return false;
            }
            if (Logger.DEBUG) {
                Logger.log("UserDefineHelperActivity", "file.length() > 0");
            }
            startCrop(fromFile, requestCode, null);
            handler.obtainMessage(2, fromFile).sendToTarget();
            return true;
        }
    }

    private class SdScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroyed) {
                return;
            }
            String action = intent.getAction();
            if (Logger.DEBUG) {
                ReportUtils.logConcatStrings("ScanSdFilesReceiver action = ", action, "UserDefineHelperActivity");
            }
            if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
                handler.sendEmptyMessage(0);
            }

            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    public final void startCrop(Uri inUri, int requestCode, Bitmap tmpBitmap) {
        Intent intent = new Intent();
        intent.setClass(this, CropActivity.class);
        Bundle bundle = new Bundle();
        // The crop box and the output are full screen width by 45% of screen height; for example,
        // a 1080 by 1920 screen gives 1080 by 864.
        int asectX = CommonUtils.getScreenWidth(this);
        int asectY = (int) (CommonUtils.getScreenHeight(this) * 0.45);
        // The caller's request code travels in the extras because the crop is always started with
        // request code 4.
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("aspectX", asectX);
        bundle.putInt("aspectY", asectY);
        bundle.putInt("outputX", asectX);
        bundle.putInt("outputY", asectY);
        bundle.putBoolean("scale", true);
        bundle.putBoolean("noFaceDetection", true);
        if (tmpBitmap != null) {
            bundle.putParcelable("data", tmpBitmap);
        }
        bundle.putString("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.setData(inUri);
        intent.putExtra("extras", bundle);
        // The crop writes to the "userdefined_theme_pic_id" temp file, which is the file
        // deleteTempPic removes.
        Uri requestTmpPath = getUri("userdefined_theme_pic_id");
        intent.putExtra("output", requestTmpPath);
        startActivityForResult(intent, 4);
    }

    public final Uri getUri(String fileName) {
        File file = getTempFile(fileName);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.valsaro.inputmethod.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Returns null when there is no external storage or the name is null. Otherwise it creates the parent dirs
     * and an empty file, so camera and crop write to an existing target.
     */
    public final File getTempFile(String fileName) {
        if (!UiUtils.hasExternalStorage() || fileName == null) {
            return null;
        }
        File f = new File(SkinConstants.IMAGE_CACHE_DIR, fileName);

        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        try {
            // createNewFile runs inside the log argument and only when the file is missing, so
            // this line does the creating as well as the logging.
            Logger.logInfo("UserDefineHelperActivity",
                    f.exists() ? "f.exists()" : "f.createNewFile(): " + f.createNewFile());
        } catch (IOException e) {
            if (Logger.DEBUG) {
                Logger.error("UserDefineHelperActivity", "getTempFile IOException", e);
            }
        }

        return f;
    }

    /**
     * Removes the crop output before a new picture is chosen or after an album cancel; a missing
     * file is left alone.
     */
    public final void deleteTempPic() {
        File destFile = new File(SkinConstants.IMAGE_CACHE_DIR, "userdefined_theme_pic_id");
        if (!destFile.exists()) {
            return;
        }
        destFile.delete();
    }

    public final void pickFromAlbum() {
        Intent intentAlbum = new Intent(Intent.ACTION_PICK);
        intentAlbum.setType("image/*");
        // When no app handles the intent, a toast is shown and the activity stays open.
        if (!CommonUtils.isIntentResolvable(this, intentAlbum)) {
            Toast.makeText(this, getString(R.string.cannot_open_systemAlbum), Toast.LENGTH_LONG).show();
        } else {
            startActivityForResult(intentAlbum, 2);
        }
    }

    public final void captureFromCamera() {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to the temp "image" file, which handleIntent reads
        // when the result carries no data.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, getUri("image"));
        if (!CommonUtils.isIntentResolvable(this, intentCamera)) {
            Toast.makeText(this, getString(R.string.cannot_open_systemCamera), Toast.LENGTH_LONG).show();
        } else {
            startActivityForResult(intentCamera, 3);
        }
    }

    /**
     * Decodes the picture, catching and logging decode errors, and saves a copy to the gallery
     * named from the current time in milliseconds plus ".jpg". It then asks the media scanner to
     * index the source uri.
     */
    public final void insertImageFromUri(Context context, String GALLERY_NAME, Uri uri) {
        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (OutOfMemoryError e) {
            if (Logger.DEBUG) {
                Logger.error("UserDefineHelperActivity", "getBitmapFromUri OutOfMemoryError", e);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                Logger.error("UserDefineHelperActivity", "getBitmapFromUri Exception", e);
            }
        }
        String url = System.currentTimeMillis() + ".jpg";
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, url, "");

        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }
}
