/*
 * Static helpers covering several jobs: decoding and size-bounded compression of bitmaps, scaling
 * factors derived from screen size, bit tests on packed key codes, Glide image loading, toasts,
 * the clipboard, preference summaries, signature checks, choosing a share handler, and small
 * HTTP-method and type mappings. Most methods stand alone, but a few form chains.
 * compressImageFile encodes through compressBitmap, the thumbnail and limit compressors loop
 * through compressToPng and compressToJpeg, the key-code tests pass through hasModeFlag and
 * requireNonZero, and checkWechatSignature delegates to verifySignatures. Shared state is limited
 * to the static toast reused by showToast and the static engine that each createApiHandler call
 * overwrites.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.util.UiUtils;

import app.file.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import app.image.loader.ImageLoadCallback;
import app.image.loader.SimpleImageCallbackTarget;
import app.report.util.ReportUtils;
import app.share.handler.ChainedShareHandler;
import app.share.handler.ClipboardShareHandler;
import app.share.handler.NoopShareHandler;
import app.share.handler.SessionShareHandler;
import app.share.handler.ShareHandler;
import app.share.handler.SubscribeMessageHandler;
import app.share.handler.TimelineHandler;
import app.share.handler.TimelineImageHandler;
import app.share.handler.WeChatShareHandler;

import java.net.URL;

import com.tencent.mm.opensdk.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;

public class CommonUtils {

    /**
     * Holds the handler most recently built by createApiHandler; every call overwrites it,
     * including with null for an unknown type.
     */
    public static ChainedShareHandler engine;
    /**
     * Single toast reused by showToast, so a new message replaces the text of the existing toast
     * instead of creating another; it is created with the application context on first use.
     */
    public static Toast toast;

    /**
     * Decodes the image at path, optionally downscaled toward outWidth x outHeight, then encodes
     * it to at most limitBytes. Images with alpha become full-quality PNG shrunk in size; the rest
     * become JPEG with falling quality. Returns null when the file is missing, a directory or
     * empty, when decoding fails, or when any encode step fails; on the normal path the decoded
     * bitmap is recycled before returning.
     */
    public static byte[] compressImageFile(String path, int outWidth, int outHeight, int limitBytes) {
        byte[] result;
        BitmapFactory.Options options;
        File file = new File(path);
        if (file.exists() && !file.isDirectory() && file.length() > 0L) {
            options = null;
            if (outWidth > 0 && outHeight > 0) {
                options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the scale can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 0 && options.outHeight > 0) {
                    options.inJustDecodeBounds = false;
                    // With inScaled the decoder resizes by inTargetDensity / inDensity, so a zero
                    // inDensity is replaced with 160 to give that ratio a base.
                    if (options.inDensity == 0) {
                        options.inDensity = 160;
                    }
                    float fBitmapWidth = options.outWidth;
                    float fBitmapHeight = options.outHeight;
                    // Example: a 4000x3000 file with an 800x800 request gives ratios 0.2 and
                    // 0.267; the larger wins, inTargetDensity becomes (int)(160 x 0.267) = 42, and
                    // the decode scales by 42/160 to about 1050x787.
                    float fWidth = (float) outWidth / fBitmapWidth;
                    float fHeight = (float) outHeight / fBitmapHeight;
                    // scale by the larger ratio so the decoded image covers the requested size
                    options.inTargetDensity = (int) ((float) options.inDensity * (fWidth > fHeight ? fWidth : fHeight));
                    options.inScaled = true;

                } else {
                    // An unreadable size drops the options, so the file is decoded at full size.
                    options = null;
                }
            }
            Bitmap bmp;
            if (!TextUtils.isEmpty(path)) {
                bmp = null;
                try {
                    if (options != null) {
                        bmp = BitmapFactory.decodeFile(path, options);
                    } else {
                        bmp = BitmapFactory.decodeFile(path);
                    }
                } catch (OutOfMemoryError outOfMemoryError) {
                    bmp = null;
                } catch (Exception exception) {
                    bmp = null;
                }
            } else {
                bmp = null;
            }
            if (bmp == null) {
                result = null;
            } else {
                byte[] bs;
                // Bitmaps with alpha stay PNG to keep transparency; PNG ignores the quality
                // setting, so only shrinking the dimensions can reduce its size.
                if (bmp.hasAlpha()) {
                    bs = compressBitmap(bmp, Bitmap.CompressFormat.PNG, 100);
                    if (bs == null) {
                        return null;
                    }
                    float fScalar = 1.0F;
                    // Each pass rescales the original bitmap by the cumulative factor fScalar.
                    // Byte size tracks pixel area, so a rate below 0.9 is turned into a per-side
                    // factor with sqrt. For example, 400000 bytes against a 100000 limit gives
                    // rate 0.25 and step 0.5, halving each side. A rate of 0.9 or more is applied
                    // to the sides directly.
                    while (bs.length > limitBytes) {
                        float rate = (float) limitBytes / (float) bs.length;
                        float step;
                        if (rate >= 0.9F) {
                            step = rate;
                        } else {
                            step = (float) Math.sqrt((double) rate);
                        }
                        fScalar *= step;
                        Bitmap bmpCompressed;
                        if (fScalar < 0.0F) {
                            bmpCompressed = bmp;
                        } else {
                            // Rounds each scaled side to the nearest pixel by adding 0.5 before
                            // truncation.
                            int nWidth = (int) ((double) ((float) bmp.getWidth() * fScalar) + 0.5D);
                            int nHeight = (int) ((double) ((float) bmp.getHeight() * fScalar) + 0.5D);

                            try {
                                bmpCompressed = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
                            } catch (OutOfMemoryError outOfMemoryError) {
                                bmpCompressed = null;
                            } catch (Exception e) {
                                bmpCompressed = null;
                            }
                            // If scaling fails, the original is encoded again at full size, and
                            // the next pass retries with an even smaller fScalar.
                            if (bmpCompressed == null) {
                                bmpCompressed = bmp;
                            }
                        }
                        bs = compressBitmap(bmpCompressed, Bitmap.CompressFormat.PNG, 100);
                        if (bs == null) {
                            return null;
                        }
                        // Each scaled copy is recycled right after encoding. The original is kept
                        // because later passes scale from it; it is recycled at the end.
                        if (!bmpCompressed.equals(bmp) && !bmpCompressed.isRecycled()) {
                            bmpCompressed.recycle();
                        }
                    }
                    result = bs;
                } else {
                    // Opaque images are JPEG-encoded from quality 100 downward in steps of 5 until
                    // the output fits, and result always holds the latest encoding. If quality 0
                    // is still too large, the next call gets a negative quality, Bitmap.compress
                    // throws, compressBitmap returns null, and so does this method.
                    int quality = 100;
                    do {
                        bs = compressBitmap(bmp, Bitmap.CompressFormat.JPEG, quality);
                        if (bs == null) {
                            return null;
                        }
                        quality -= 5;
                        result = bs;
                    } while (bs.length > limitBytes);
                }
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Takes the long display side in landscape and the short one in portrait, giving the current
     * horizontal extent; getScreenHeight picks the opposite sides.
     */
    public static int getScreenWidth(Context context) {
        return UiUtils.isLandscape(context) ? UiUtils.getDisplayLongSide(context) : UiUtils.getDisplayShortSide(context);
    }

    /**
     * Scales a base size of 34 by the smaller of the width/480 and height/800 ratios; screens at
     * most 240 wide get a fixed 18. Example: a 1080x1920 portrait screen gives ratios 2.25 and
     * 2.4, so the result is 34 x 2.25 = 76.5.
     */
    public static float getCandidateTextSize(Context context) {
        if (CommonUtils.getScreenWidth(context) <= 240) {
            return 18.0f;
        }
        float standWidth = Float.floatToRawIntBits(480.0f) != 0 ? (float) CommonUtils.getScreenWidth(context) / (float) 480 : 1.0f;
        float standHeight = Float.floatToRawIntBits(800.0f) != 0 ? (float) CommonUtils.getScreenHeight(context) / (float) 800 : 1.0f;
        return 34.0f * Math.min(standWidth, standHeight);
    }

    /**
     * Derives a coefficient that falls as the short display side grows past 480 and as the first
     * screen-dimension value grows past 4.3, clamped to 0.72..0.85. Example: short side 720 with
     * value 5.0 gives 0.85 - 0.06 - 0.029 ≈ 0.761. Short side 1080 with value 6.0 gives about
     * 0.63, which is clamped up to 0.72.
     */
    public static float getKeyboardScale(Context context) {
        double[] screenSize = UiUtils.getScreenDimensions(context);
        int shortSize = UiUtils.getDisplayShortSide(context);
        double realSize = screenSize[0];
        // Values below 4.3 are raised to it, so the size term can only lower the coefficient.
        if (realSize < 4.300000190734863) {
            realSize = 4.300000190734863;
        }
        float realCoefficient = ((shortSize / 480.0f) - 1.0f) * (-0.120000005f) + 0.85f + (float) (realSize - 4.300000190734863) * (-0.041176476f);
        if (realCoefficient > 0.85f) {
            realCoefficient = 0.85f;
        } else if (realCoefficient < 0.72f) {
            realCoefficient = 0.72f;
        }
        return realCoefficient;
    }

    /**
     * Tests bit 4 inside bits 4-7 (mask 0xF0) of the key code. If bits 4-7 are all clear,
     * requireNonZero throws InvalidParameterException instead of returning false. Example: 0x15
     * gives 0x10 and true, 0x25 gives 0x20 and false, and 0x05 throws.
     */
    public static boolean hasModeFlag(int keyCode) {
        int val = keyCode & 240;
        requireNonZero(val);
        return (val & 16) == 16;
    }

    /**
     * True only when bits 8-11 (mask 0xF00) equal exactly 0x100; if all four are clear it throws
     * InvalidParameterException. Example: 0x115 is true and 0x315 is false.
     */
    public static boolean hasMaskedFlag(int keyCode) {
        int val = keyCode & 3840;
        requireNonZero(val);
        return (val & 3840) == 256;
    }

    /**
     * Checks the mode flag first, which may throw, then compares the low byte (mode bits included)
     * with 21 or 22, so 0x15 returns true. A key code without the mode flag returns false.
     */
    public static boolean isHorizontalArrowKey(int keyCode) {
        boolean result = false;
        if (CommonUtils.hasModeFlag(keyCode)) {
            int tmp = keyCode & 255;
            requireNonZero(tmp);
            if (tmp == 21 || tmp == 22) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same pattern as isHorizontalArrowKey, but matches low byte 20 only.
     */
    public static boolean isDownArrowKey(int keyCode) {
        boolean result = false;
        if (CommonUtils.hasModeFlag(keyCode)) {
            int val = keyCode & 255;
            requireNonZero(val);
            if (val == 20) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Same pattern as isHorizontalArrowKey, but matches low byte 17 or 18.
     */
    public static boolean isVerticalArrowKey(int keyCode) {
        boolean result = false;
        if (CommonUtils.hasModeFlag(keyCode)) {
            int val = keyCode & 255;
            requireNonZero(val);
            if (val == 18 || val == 17) {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static int getScreenHeight(Context context) {
        int height;
        if (UiUtils.isLandscape(context)) {
            height = UiUtils.getDisplayShortSide(context);
        } else {
            height = UiUtils.getDisplayLongSide(context);
        }
        return height;
    }

    /**
     * Loads url as a Bitmap through Glide and delivers the request into a
     * SimpleImageCallbackTarget built from the callback and the url.
     */
    public static void loadBitmap(Context context, String url, ImageLoadCallback callback) {
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
        request.into(new SimpleImageCallbackTarget(callback, url));
    }

    /**
     * Null or empty text shows nothing, and the call likewise does nothing when no context can be
     * obtained.
     */
    public static void showToast(Context context, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Context ctx = context;

        // without a context, fall back to the current application
        if (ctx == null) {
            try {
                // Reads the hidden static ActivityThread.currentApplication through reflection;
                // invoking it with a null receiver works because the method is static.
                Class<?> thread = Class.forName("android.app.ActivityThread");
                Method method = thread.getMethod("currentApplication");
                ctx = (Application) method.invoke(null, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
                ctx = null;
            }
        }

        if (ctx == null) {
            return;
        }

        // Only the first call creates the toast; later calls reuse it with new text, so a context
        // passed later is not used for display.
        if (toast == null) {
            toast = Toast.makeText(ctx.getApplicationContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Returns value unchanged when it is non-null; otherwise throws NullPointerException with
     * String.valueOf(msg) as the message, so a null msg yields "null".
     */
    public static <T> T requireNonNull(T value, Object msg) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(msg));
        } else {
            return value;
        }
    }

    public static String buildUrl(URL url) {
        String path = url.getPath();
        String query = url.getQuery();
        if (query != null) {
            path = (new StringBuilder(path)).append("?").append(query).toString();
        }
        return path;
    }

    /**
     * Strips the extension from the file name and appends "_preview", then passes the parent path,
     * the separator and that name to ReportUtils.buildStringTriple; the extension is not restored.
     */
    public static String getPreviewPath(String path) {
        String fileName = FileUtils.removeExtension(FileUtils.getFileName(path)) + "_preview";
        return ReportUtils.buildStringTriple(FileUtils.getParentPath(path), File.separator, fileName).toString();
    }

    /**
     * Used as the guard in the key-code tests; zero throws InvalidParameterException.
     */
    public static void requireNonZero(int number) {
        if (number == 0) {
            throw new InvalidParameterException();
        }
    }

    /**
     * Loads text as a Glide string model, such as a URL or path, into imageView with default
     * options.
     */
    public static void loadImage(Context context, ImageView imageView, String text) {
        Glide.with(context).load(text).into(imageView);
    }

    /**
     * Same as the two-argument load, but shows resource resId as a placeholder while the load
     * runs.
     */
    public static void loadImage(Context context, ImageView imageView, String text, int resId) {
        RequestOptions options = new RequestOptions();
        options.placeholder(resId);
        Glide.with(context).load(text).apply(options).into(imageView);
    }

    /**
     * Same as the two-argument load, but forces the decoded size to width x height through
     * override.
     */
    public static void loadImage(Context context, ImageView imageView, String text, int width, int height) {
        RequestOptions options = new RequestOptions();
        options.override(width, height);
        Glide.with(context).load(text).apply(options).into(imageView);
    }

    /**
     * The ClipboardManager clip API needs API level 11; the new plain-text clip replaces whatever
     * is on the primary clipboard.
     */
    @TargetApi(11)
    public static void copyToClipboard(Context context, String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Acts only when value differs from the stored value, and value must be a String. It is looked
     * up among the entry values. On a match, the corresponding entry label becomes the summary and
     * the value is stored. A value with no matching entry, or missing entries, leaves the
     * preference unchanged.
     */
    public static void updatePreferenceSummary(ListPreference preference, Object value) {
        if (preference.getValue() == null || !preference.getValue().equals(value)) {
            String prevValue = (String) value;
            int index = preference.findIndexOfValue(prevValue);
            CharSequence[] entries = preference.getEntries();
            // Guards against index -1 and null entries, which would otherwise index out of range
            // or throw NullPointerException.
            CharSequence label = (index < 0 || entries == null) ? null : entries[index];
            if (label != null) {
                preference.setSummary(label);
                preference.setValue(prevValue);
            }
        }
    }

    /**
     * Overwrites only keys that already map to a non-null value; absent keys, keys mapped to null,
     * and a null map are left alone, so the map never gains entries.
     */
    public static void replaceIfPresent(HashMap<String, String> map, String key, String value) {
        if (map == null) {
            return;
        }

        String old = map.get(key);
        if (old == null) {
            return;
        }

        map.put(key, value);
    }

    /**
     * Throws IllegalArgumentException with String.valueOf(message) when the condition is false.
     */
    public static void checkArgument(boolean bType, Object message) {
        if (!bType) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    /**
     * The byte is sign-extended to int, so the mask keeps all but its low four bits; the result
     * equals -112 exactly for bytes 0x90 through 0x9F.
     */
    public static final boolean isSpecialByte(byte toInt) {
        return (toInt & ~0xf) == -112;
    }

    /**
     * True when the package manager, queried with flag 65536, reports at least one activity for
     * the intent.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> list = manager.queryIntentActivities(intent, 65536);
        return list.size() > 0;
    }

    /**
     * Returns false only if an exception is thrown; when the launch intent cannot be resolved,
     * nothing is started but true is still returned.
     */
    public static boolean openApp(Context context, String packageName) {
        boolean ret;

        try {
            Intent intent = UiUtils.getLaunchIntent(context, packageName);
            if (UiUtils.canResolve(context, intent)) {
                context.startActivity(intent);
            }
            ret = true;
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * With isCheckSignature false, validation is skipped and true is returned. Otherwise the
     * package info is fetched with flag 64 and its signatures are passed to verifySignatures. A
     * lookup failure, such as the package not being installed, returns false.
     */
    public static boolean checkWechatSignature(Context c, String packageName, boolean isCheckSignature) {
        if (!isCheckSignature) {
            Log.d("MicroMsg.SDK.WXMsgImplComm", "ignore wechat app signature validation");
            return true;
        } else {
            PackageInfo packageInfo;
            try {
                packageInfo = c.getPackageManager().getPackageInfo(packageName, 64);
            } catch (Exception e) {
                return false;
            }
            if (!verifySignatures(c, packageInfo.signatures, isCheckSignature)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Passing false skips the check and returns true. Otherwise each signature's lowercase char
     * string is compared with one fixed expected string; the first match returns true, and an
     * empty array or no match returns false. sigs must be non-null here, because its length is
     * read.
     */
    public static boolean verifySignatures(Context c, Signature[] sigs, boolean defaultBoolean) {
        if (!defaultBoolean) {
            Log.d("MicroMsg.SDK.WXMsgImplComm", "ignore wechat app signature validation");
            return true;
        }
        Signature[] signatureArray = sigs;
        int i = sigs.length;
        int j = 0;
        while (j < i) {
            String sigChar = signatureArray[j].toCharsString().toLowerCase();
            Log.d("MicroMsg.SDK.WXMsgImplComm", "check signature:" + sigChar);
            if (sigChar.equals("308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499")) {
                Log.d("MicroMsg.SDK.WXMsgImplComm", "pass");
                return true;
            }
            ++j;
        }
        return false;
    }

    /**
     * Returns null for a null bitmap or when compress throws; otherwise returns the encoded bytes.
     * Closing a ByteArrayOutputStream has no effect, so the finally block releases nothing.
     */
    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }

        byte[] dst = null;
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(format, quality, baos);
            dst = baos.toByteArray();
        } catch (Exception e) {
            dst = null;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return dst;
    }

    /**
     * Encodes as JPEG at quality 90, shrinking both sides to 80% per pass until the output is at
     * most 500000 bytes. Every pass scales from the original bitmap, so sizes go 4000x3000,
     * 3200x2400, 2560x1920 and so on. The first copy is encoded without recycling; copies from
     * later passes are recycled after encoding.
     */
    public static byte[] compressBitmapToLimit(Bitmap bitmap) {
        byte[] quality = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap cmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
        quality = compressToJpeg(cmp, false);
        while (quality.length > 500000) {
            width = (int) ((double) width * 0.8D);
            height = (int) ((double) height * 0.8D);
            cmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            quality = compressToJpeg(cmp, true);
        }
        return quality;
    }

    /**
     * Encodes src as JPEG at quality 90 into a fresh stream. When recycle is true, src is recycled
     * right after compress, by which point the bytes are already in the stream.
     */
    public static byte[] compressToJpeg(Bitmap src, boolean recycle) {
        byte[] buf = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        if (recycle) {
            src.recycle();
        }
        buf = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Maps one of seven type codes (2, 3, 6, 9, 12, 14, 15) to a ChainedShareHandler wrapping the
     * matching handler, stores it in engine and returns it; any other code stores and returns
     * null.
     */
    public static ShareHandler createApiHandler(int type) {
        switch (type) {
            case 2:
                engine = new ChainedShareHandler(new WeChatShareHandler());
                break;
            case 3:
                engine = new ChainedShareHandler(new TimelineHandler());
                break;
            case 6:
                engine = new ChainedShareHandler(new ClipboardShareHandler());
                break;
            case 9:
                engine = new ChainedShareHandler(new TimelineImageHandler());
                break;
            case 12:
                engine = new ChainedShareHandler(new SessionShareHandler());
                break;
            case 14:
                engine = new ChainedShareHandler(new NoopShareHandler());
                break;
            case 15:
                engine = new ChainedShareHandler(new SubscribeMessageHandler());
                break;
            default:
                engine = null;
        }
        return engine;
    }

    /**
     * Uses the same sign-extension trick with mask ~0x1F; the result equals -128 exactly for bytes
     * 0x80 through 0x9F.
     */
    public static final boolean isControlByte(byte toInt) {
        return (toInt & ~0x1f) == -128;
    }

    /**
     * Exact, case-sensitive match against five uppercase method names; a null method throws
     * NullPointerException.
     */
    public static boolean isWriteMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * Caps the longer side at 150 while keeping the aspect ratio, so 600x400 becomes 150x100, and
     * encodes as PNG. It then shrinks both sides to 80% per pass, always scaling from the original
     * bitmap, until the output is at most 32000 bytes.
     */
    public static byte[] compressThumbnail(Bitmap bitmap) {
        byte[] quality = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max > 150) {
            float scale = (float) 150 / (float) max;
            width = (int) ((float) width * scale);
            height = (int) ((float) height * scale);
        }
        quality = compressToPng(Bitmap.createScaledBitmap(bitmap, width, height, true), false);
        while (quality.length > 32000) {
            width = (int) ((double) width * 0.8D);
            height = (int) ((double) height * 0.8D);
            quality = compressToPng(Bitmap.createScaledBitmap(bitmap, width, height, true), true);
        }
        return quality;
    }

    /**
     * Encodes as lossless PNG into a fresh stream, optionally recycling src once its bytes are
     * written.
     */
    public static byte[] compressToPng(Bitmap src, boolean recycle) {
        byte[] buf = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, stream);
        if (recycle) {
            src.recycle();
        }
        buf = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buf;
    }

    /**
     * Returns 1.0 up to width 480, then interpolates linearly to 0.9 at 720 and 0.86 at 1080,
     * staying at 0.86 beyond. Example: width 600 gives 1 - 0.5 x 0.1 = 0.95, and width 900 gives
     * 0.9 - 0.5 x 0.04 = 0.88.
     */
    public static float getScale(Context context) {
        int tmpWidth = CommonUtils.getScreenWidth(context);
        if (tmpWidth <= 480) {
            return 1.0f;
        }

        if (tmpWidth <= 720) {
            return 1.0f - ((tmpWidth - 480) / 240.0f) * 0.1f;
        } else if (tmpWidth <= 1080) {
            return 0.9f - ((tmpWidth - 720) / 360.0f) * 0.04f;
        }
        return 0.86f;
    }

    /**
     * Maps 1, 2 and 3 to 2, 3 and 13, and everything else to -1; reverseMapChatType is its exact
     * inverse on those values.
     */
    public static final int mapChatType(int type) {
        if (type == 1) {
            return 2;
        } else if (type == 2) {
            return 3;
        } else if (type == 3) {
            return 13;
        }
        return -1;
    }

    /**
     * Case-sensitive: every method string except exactly "GET" and "HEAD" counts as having a body,
     * including lowercase "get".
     */
    public static boolean hasRequestBody(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    public static final int reverseMapChatType(int type) {
        int mapped = -1;
        if (type == 2) {
            mapped = 1;
        } else if (type == 3) {
            mapped = 2;
        } else if (type == 13) {
            mapped = 3;
        }
        return mapped;
    }

    /**
     * True when the width reported by UiUtils.getDpWidth is at least 480.
     */
    public static boolean isLargeScreen(Context context) {
        return UiUtils.getDpWidth(context) >= 480;
    }
}
