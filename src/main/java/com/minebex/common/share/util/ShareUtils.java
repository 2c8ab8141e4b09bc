/*
 * Helpers that share code uses for feedback and payloads: a single reused toast, clipboard
 * copying, posting a ShareResult, and bitmap encoding that shrinks images until they fit a byte
 * limit. The toast helper works without a Context by finding the running Application through
 * reflection. Each shrink step scales the original bitmap, not the previous smaller copy, so
 * quality loss does not build up across passes.
 */
package com.minebex.common.share.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.minebex.common.share.ShareParams;
import com.minebex.common.share.result.ShareResult;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final class ShareUtils {
    /**
     * One Toast is kept and given new text on later calls instead of a new one being created each
     * time.
     */
    private static Toast toast;

    /**
     * Calls ActivityThread.currentApplication by reflection. If the lookup fails, it prints the
     * stack trace and returns null.
     */
    private static Application getCurrentApplication(){
        Application application = null;
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method method = atClass.getMethod("currentApplication");
            application = (Application) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return application;
    }

    /**
     * Status and data go into a ShareResult, which is passed to method a of the object that
     * a.a.a.c_2.a() returns. The mini-program path is included only when it is non-empty.
     */
    public static void postShareEvent(int status, ShareParams shareParams, String data) {
        if (shareParams != null && !TextUtils.isEmpty(shareParams.miniProgramPath)) {
            a.a.a.c_2 eventBus = a.a.a.c_2.a();
            ShareResult shareResult = new ShareResult(status, shareParams.miniProgramPath);
            shareResult.data = data;
            eventBus.a(shareResult);
        } else {
            a.a.a.c_2 eventBus = a.a.a.c_2.a();
            ShareResult shareResult = new ShareResult(status);
            shareResult.data = data;
            eventBus.a(shareResult);
        }
    }

    /**
     * A null or empty message shows nothing. A null context falls back to the current Application,
     * and if that is also null nothing is shown. The Toast is built from the application context,
     * so it holds no activity reference.
     */
    public static void showToast(Context context, CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (context == null) {
                context = getCurrentApplication();
            }
            if (context != null) {
                if (toast == null) {
                    toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(Context context, String text, String label) {
        // API 11 and above use android.content.ClipboardManager with a labelled ClipData. Older
        // versions use the text-only android.text.ClipboardManager, which ignores label.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clip = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clipData = ClipData.newPlainText(label, text);
            clip.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }

    /**
     * Encodes as JPEG at quality 90. While the result is over 500000 bytes, it scales the original
     * by a further 0.8 per side, so 2000x1000 becomes 1600x800 and then 1280x640. Bitmaps made
     * inside the loop are recycled after encoding, while the caller's bitmap and the first
     * same-size copy are not.
     */
    public static byte[] compressImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        byte[] imageBytes = encodeJpeg(scaleBitmap, false);
        int imageSizeLimit = 500000;
        while (imageBytes.length > imageSizeLimit) {
            width = (int) (width * 0.8);
            height = (int) (height * 0.8);
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            imageBytes = encodeJpeg(scaleBitmap, true);
        }
        return imageBytes;
    }

    /**
     * Writes the bitmap as PNG, for which Bitmap.compress ignores the quality value. It optionally
     * recycles the bitmap once the bytes are in the stream.
     */
    public static byte[] encodePng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * First caps the longer side at 150 pixels; for example, 600x300 scales by 0.25 to 150x75. It
     * then encodes as PNG and shrinks by 0.8 per side until the bytes are at most 32000.
     */
    public static byte[] compressThumbnail(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (Math.max(width, height) > 150) {
            float scale = (float) 150 / (float) Math.max(width, height);
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        byte[] imageBytes = encodePng(scaleBitmap, false);
        int imageSizeLimit = 32000;
        while (imageBytes.length > imageSizeLimit) {
            width = (int) (width * 0.8);
            height = (int) (height * 0.8);
            scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            imageBytes = encodePng(scaleBitmap, true);
        }
        return imageBytes;
    }

    /**
     * JPEG counterpart of encodePng at a fixed quality of 90, used only by compressImage.
     */
    private static byte[] encodeJpeg(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
