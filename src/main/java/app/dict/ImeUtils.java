/*
 * Static helpers for an input method: copying or extracting bundled assets to a target file,
 * either whole or as parts of 1,024,000 bytes, parsing delimited strings into ints, dimensions,
 * rects, colours and size pairs, choosing layout scale factors against candidate resolutions,
 * building and starting settings intents, and resolving storage directories. Most methods stand
 * alone, but the parsers share splitString and parseInt, so StringTokenizer's dropping of empty
 * tokens and Integer.decode's number rules apply to all of them. resolveScaleInfo depends on
 * parseSizePair always putting the larger side first. The public static int fields are shared
 * mutable state that none of these methods read or write.
 */
package app.dict;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;

import app.report.util.ReportUtils;
import app.file.FileUtils;
import app.image.bitmap.StringSplitUtils;
import app.vibrate.AppInfo;
import app.cache.filter.SuffixFilenameFilter;
import app.ini.InputMode;
import app.ui.UiUtils;
import app.dict.scale.LayoutMetrics;

import com.valsaro.inputmethod.LauncherActivity;
import com.valsaro.inputmethod.setting.container.CusPreferenceActivity;
import com.valsaro.inputmethod.setting.container.NormalSettingActivity;
import com.valsaro.inputmethod.setting.container.SysPreferenceActivity;
import com.valsaro.inputmethod.setting.view.WizardActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Input method helpers: asset extraction, string parsing, launch intents and skin paths.
 */
public class ImeUtils {
    /**
     * Public mutable statics; nothing in this class touches them, so callers alone decide what
     * they hold.
     */
    public static int stateFlags;
    public static int stateMode;
    public static int stateIndex;
    public static int stateCount;
    public static int stateValue;

    /**
     * A target that already has exactly totalSize bytes counts as done. Otherwise the asset is
     * copied whole or from numbered ".cut" parts and the whole copy is retried. Because of the
     * do-while, maxRetries of 0 or less still makes one attempt.
     */
    public static boolean copyAssetWithRetries(Context context, String assetPrefix, String fileName, String targetPath, int totalSize, int maxRetries) {
        File target = new File(targetPath);
        if (target.exists()) {
            if (target.length() == totalSize) {
                return true;
            }
            target.delete();
        }

        // Part count is the ceiling of totalSize / 1,024,000: 2,500,000 bytes gives 2 with a
        // remainder, so 3 parts. A totalSize of 0 gives 0 parts, which takes the multi-part branch
        // with no iterations and reports success without copying anything.
        int chunkSize = 1024 * 1000;
        int chunkCount = totalSize / chunkSize;
        if (totalSize % chunkSize != 0) {
            chunkCount++;
        }

        boolean success = false;
        int attempt = 0;

        do {
            // Clearing the file before every attempt means parts written by a failed attempt never
            // stay in front of the next attempt's parts.
            target.delete();
            if (chunkCount == 1) {
                // Single file copy
                success = FileUtils.copyAsset(context, ReportUtils.appendStrings(ReportUtils.startBuilder(assetPrefix), File.separator, fileName), targetPath, false, true);
            } else {
                // Multi-part file copy
                String assetPath = ReportUtils.startBuilder(assetPrefix).append(File.separator).append(fileName).append(".cut").toString();
                success = true;
                for (int i = 0; i < chunkCount; i++) {
                    String partPath = ReportUtils.concatInt(assetPath, i);
                    // Parts go to the same targetPath in index order 0..chunkCount-1, and the
                    // first part that fails ends this attempt.
                    if (!FileUtils.copyAsset(context, partPath, targetPath, true, false)) {
                        success = false;
                        break;
                    }
                }
            }
            attempt++;
        } while (!success && attempt < maxRetries);

        if (!success) {
            // On final failure the partial file is removed, so no truncated file is left behind.
            target.delete();
        }

        return success;
    }

    /**
     * Parse dimensions string (e.g. "10dp,20px")
     */
    public static int[] parseDimensionValues(String input, String delimiter) {
        // Each token's unit suffix is stripped and the number is kept as is, with no unit
        // conversion: "10dp,20px" gives {10, 20}. A token with no known suffix, such as "12",
        // stays 0. Returns null when the input yields no tokens.
        String[] parts = splitString(input, delimiter);
        if (parts == null || parts.length <= 0) {
            return null;
        }

        int[] result = new int[parts.length];
        for (int i = 0; i < result.length; i++) {
            String part = parts[i];
            int value = 0;

            if (part.endsWith("sp") || part.endsWith("dp")) {
                value = parseInt(part.substring(0, part.length() - 2));
            } else if (part.endsWith("dip")) {
                value = parseInt(part.substring(0, part.length() - 3));
            } else if (part.endsWith("px")) {
                value = parseInt(part.substring(0, part.length() - 2));
            }

            result[i] = value;
        }
        return result;
    }

    /**
     * Parse Rect string (e.g. "0,0,10,10")
     */
    public static Rect parseRect(String input) {
        // Values are only used when their count is a multiple of four. Each group of four becomes
        // left, top, right, bottom, and only the first rect is returned: "0,0,10,10,5,5,20,20"
        // gives Rect(0,0,10,10). Three values, or none, give null.
        int[] values = splitToInts(input, ",");
        Rect[] rects = null;

        if (values != null && values.length > 0 && values.length % 4 == 0) {
            rects = new Rect[values.length / 4];
            for (int i = 0; i < rects.length; i++) {
                int base = i * 4;
                rects[i] = new Rect(values[base], values[base + 1], values[base + 2], values[base + 3]);
            }
        }

        if (rects != null && rects.length > 0) {
            return rects[0];
        }
        return null;
    }

    /**
     * Extracts an asset, whole or split into ".cut" parts, from the APK into the target path.
     */
    public static boolean extractAsset(Context context, String assetPrefix, String fileName, String targetPath, int totalSize) {
        // Same size check and part arithmetic as copyAssetWithRetries, but it reads entries
        // straight from the APK zip at sourceDir instead of going through the asset manager, and
        // it makes a single pass with no retry.
        File target = new File(targetPath);
        if (target.exists()) {
            if (target.length() == totalSize) {
                return true;
            }
            target.delete();
        }

        int chunkSize = 1024 * 1000;
        int chunkCount = totalSize / chunkSize;
        if (totalSize % chunkSize != 0) {
            chunkCount++;
        }

        boolean result = false;
        ZipFile zipFile = null;

        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            File apkFile = new File(appInfo.sourceDir);
            zipFile = new ZipFile(apkFile, ZipFile.OPEN_READ);

            if (chunkCount == 1) {
                // Zip entry names carry the "assets" folder prefix, and File.separator is "/" on
                // Android, which matches zip entry naming.
                String entryName = (new StringBuilder()).append("assets").append(File.separator).append(assetPrefix).append(File.separator).append(fileName).toString();
                ZipEntry entry = zipFile.getEntry(entryName);
                // A missing single entry leaves result false, so the target is deleted below.
                if (entry != null) {
                    InputStream is = null;
                    try {
                        is = zipFile.getInputStream(entry);
                        result = FileUtils.writeStream(targetPath, is, true, true);
                    } finally {
                        if (is != null) {
                            try { is.close(); } catch (Exception e) {}
                        }
                    }
                }
            } else {
                String entryName = (new StringBuilder()).append("assets").append(File.separator).append(assetPrefix).append(File.separator).append(fileName).append(".cut").toString();
                // Starts true so that only a missing part, a failed write or an exception can turn
                // it false. The parts are appended to targetPath in index order.
                result = true;

                for (int i = 0; i < chunkCount; i++) {
                    String partName = entryName + i;
                    ZipEntry entry = zipFile.getEntry(partName);
                    if (entry == null) {
                        result = false;
                        break;
                    }

                    InputStream is = null;
                    try {
                        is = zipFile.getInputStream(entry);
                        if (!FileUtils.writeStreamFlagged(targetPath, is, true, false, true)) {
                            result = false;
                            break;
                        }
                    } catch (Exception e) {
                        // An exception on one part ends the extraction as failed
                        result = false;
                        break;
                    } finally {
                        if (is != null) {
                            try { is.close(); } catch (Exception e) {}
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        } finally {
            // The zip is closed on every path, including when opening or reading it threw.
            if (zipFile != null) {
                try { zipFile.close(); } catch (Exception e) {}
            }
        }

        if (!result) {
            // Any failure removes whatever was written, so a later call's size check starts from
            // nothing.
            target.delete();
        }

        return result;
    }

    /**
     * Calculate scale from percentage
     */
    public static float percentToScale(int percent) {
        // The multiply is done in ints before the float divide: 50 gives 150 / 100 = 1.5f, and 100
        // gives 3.0f.
        return (percent * 3) / 100.0f;
    }

    /**
     * Parse color string (argb)
     */
    public static int parseColor(String input) {
        int a = 0, r = 0, g = 0, b = 0;

        // Returns 0 for null. Other lengths, such as 7 for "#FF0000" with its hash, match neither
        // branch and also come out as argb(0,0,0,0), which is 0.
        if (input == null) {
            return 0;
        }

        int len = input.length();

        // Inputs longer than 8 characters use only the first 8, so "FF212121" and "FF212121AB"
        // give the same colour.
        if (len >= 8) {
            // 8 chars: AARRGGBB
            a = (Character.digit(input.charAt(0), 16) << 4) | Character.digit(input.charAt(1), 16);
            r = (Character.digit(input.charAt(2), 16) << 4) | Character.digit(input.charAt(3), 16);
            g = (Character.digit(input.charAt(4), 16) << 4) | Character.digit(input.charAt(5), 16);
            b = (Character.digit(input.charAt(6), 16) << 4) | Character.digit(input.charAt(7), 16);
        } else if (len == 6) {
            // 6 chars: RRGGBB
            a = 255; // Default alpha
            r = (Character.digit(input.charAt(0), 16) << 4) | Character.digit(input.charAt(1), 16);
            g = (Character.digit(input.charAt(2), 16) << 4) | Character.digit(input.charAt(3), 16);
            b = (Character.digit(input.charAt(4), 16) << 4) | Character.digit(input.charAt(5), 16);
        }

        return Color.argb(a, r, g, b);
    }

    public static final int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /**
     * Build intent for settings
     * Switch(i & 0xFF00):
     * - 0x100: LauncherActivity
     * - 0x700: LauncherActivity
     * - 0x800: SysPreferenceActivity
     * - 0xF00: SysPreferenceActivity
     * - 0x1200: NormalSettingActivity
     * - 0x1300: NormalSettingActivity
     * Default: CusPreferenceActivity
     */
    public static Intent buildLaunchIntent(Context context, Bundle extras, int type) {
        Intent intent = null;
        // Only bits 8 to 15 of type choose the activity: 0x0701 masks to 0x700 and picks
        // LauncherActivity, 0x10800 masks to 0x800 and picks SysPreferenceActivity, and 0x0200
        // picks CusPreferenceActivity.
        int masked = type & 0xFF00;

        switch (masked) {
            case 0x100:
            case 0x700:
                intent = new Intent(context, LauncherActivity.class);
                break;
            case 0x800:
            case 0xF00:
                intent = new Intent(context, SysPreferenceActivity.class);
                break;
            case 0x1200:
            case 0x1300:
                intent = new Intent(context, NormalSettingActivity.class);
                break;
            default:
                intent = new Intent(context, CusPreferenceActivity.class);
                break;
        }

        if (extras != null) {
            intent.putExtras(extras);
        }

        // Flags: SINGLE_TOP | NEW_TASK | CLEAR_TOP
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK is added again unless the current process is the settings process
        if (!"com.valsaro.inputmethod.settings".equals(AppInfo.getCurrentProcessName(context))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 0x10000000
        }

        // The unmasked type is stored, so the started activity can read the bits the switch
        // ignored.
        intent.putExtra("launch_view_type", type);
        return intent;
    }

    public static Intent createIntent(Context context, Class clazz) {
        // A plain explicit intent with no flags or extras, unlike buildLaunchIntent.
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        return intent;
    }

    /**
     * Scale rect by factors
     */
    public static Rect scaleRect(float sx, float sy, Rect rect) {
        // Returns a new Rect and leaves the input untouched. Each edge is truncated toward zero by
        // the int cast: left 3 with sx 1.5 gives 4.
        if (rect == null) {
            return null;
        }

        Rect newRect = new Rect();
        newRect.left = (int)(rect.left * sx);
        newRect.top = (int)(rect.top * sy);
        newRect.right = (int)(rect.right * sx);
        newRect.bottom = (int)(rect.bottom * sy);
        return newRect;
    }

    /**
     * Picks the candidate resolution closest to the screen size and
     * returns an LayoutMetrics with the resulting scale factors.
     */
    public static LayoutMetrics resolveScaleInfo(int screenW, int screenH, String targetRes, String[] candidates) {
        // Each candidate "WxH" is compared with the screen by side ratios, and the best one sets
        // matchedSize and the scale factors. Orientation is handled by always pairing the smaller
        // sides together and the larger sides together.
        LayoutMetrics info = new LayoutMetrics();

        if (targetRes != null) {
            int[] res = parseSizePair(targetRes);
            if (res != null) {
                info.targetSize = String.valueOf(res[1]); // smaller side
            }
        }

        if (candidates == null || candidates.length == 0) {
            // With no candidates only matchedSize and scaleX are set. scaleY and scale keep
            // whatever LayoutMetrics starts with.
            info.matchedSize = info.targetSize;
            info.scaleX = info.defaultScale;
            return info;
        }

        int count = candidates.length;
        int bestMin = -1, bestMax = -1;
        // Starting at Float.MAX_VALUE, which is positive and huge, lets the first candidate win on
        // either branch.
        float bestScore = Float.MAX_VALUE;

        // w is the smaller and h the larger screen side
        int w = screenW;
        int h = screenH;
        if (screenW > screenH) {
            w = screenH;
            h = screenW;
        }

        for (int i = 0; i < count; i++) {
            String candidate = candidates[i];
            int candMax = 0, candMin = 0;

            int[] candSize = parseSizePair(candidate);
            // parseSizePair returns the larger side first, so index 1 is the smaller side. An
            // unparseable candidate keeps 0 and 0, which scores -1.
            if (candSize != null) {
                candMin = candSize[1];
                candMax = candSize[0];
            }

            float score1, score2;
            // A negative score means the candidate is smaller than the screen, a positive one
            // means larger, and 0 is an exact fit. For a 1080x1920 screen, "1280x720" scores
            // 720/1080-1 = -0.333 on both sides.
            score1 = ((float)candMin / w) - 1.0f;
            score2 = ((float)candMax / h) - 1.0f;

            // Keep the deviation with the larger magnitude
            float absScore2 = Math.abs(score2);
            // On equal magnitudes score1, the short-side deviation, is kept.
            if (!(absScore2 > Math.abs(score1))) {
                score2 = score1;
            }

            // Same direction: closer wins; otherwise upscaling gets a 0.2 tolerance
            boolean take = false;
            // When the candidate and the best differ in sign, a larger candidate (positive)
            // replaces a smaller best if it is no more than 0.2 further off, while a smaller one
            // needs to be 0.2 closer. On 1080x1920, "2560x1440" (+0.333) replaces "1280x720"
            // (-0.333) because 0.333 < 0.533. A score of exactly 0 goes to the last branch.
            if ((score2 > 0.0f && bestScore > 0.0f) || (score2 < 0.0f && bestScore < 0.0f)) {
                if (Math.abs(score2) < Math.abs(bestScore)) {
                    take = true;
                }
            } else if (score2 > 0.0f) {
                if (Math.abs(score2) < (Math.abs(bestScore) + 0.2f)) {
                    take = true;
                }
            } else {
                if ((Math.abs(score2) + 0.2f) < Math.abs(bestScore)) {
                    take = true;
                }
            }

            if (take) {
                bestScore = score2;
                bestMin = candMin;
                bestMax = candMax;
            }
        }

        // If the winning candidate had a zero side, for example from an unparseable string, no
        // scale factors are set.
        if (bestMin > 0 && bestMax > 0) {
            info.matchedSize = String.valueOf(bestMin);
            // Screen 1080x1920 against best 1280x720 gives widthScale 1080/720 = 1.5 and
            // heightScale 1920/1280 = 1.5; landscape 1920x1080 gives 1920/1280 and 1080/720.
            info.scaleX = screenW / (float)(screenW > screenH ? bestMax : bestMin);
            info.scaleY = screenH / (float)(screenW > screenH ? bestMin : bestMax);

            info.screenWidth = screenW;
            // fitH always equals h, because h already holds the larger side.
            int fitH = (h < w) ? w : h;

            // Averages the long-side and short-side ratios: 1080x1920 against 1280x720 gives
            // (1920/1280 + 1080/720) / 2 = 1.5.
            info.scale = (fitH / (float)bestMax + w / (float)bestMin) / 2.0f;

            // Snap values close to 1.0
            if (Math.abs(info.scaleX - 1.0f) < 0.005f) info.scaleX = 1.0f;
            if (Math.abs(info.scaleY - 1.0f) < 0.005f) info.scaleY = 1.0f;
            if (Math.abs(info.scale - 1.0f) < 0.005f) info.scale = 1.0f;
        }

        return info;
    }

    /**
     * Builds ranges over 0..total-1 from the boundary values, clamping them in place.
     */
    public static ArrayList<Range> splitRanges(int[] ranges, int count, int total) {
        // Reads count values as start/end-exclusive pairs and returns inclusive Ranges: {2,5} with
        // total 10 gives (false,0,1), (true,2,4), (false,5,9). Only the stretches before the first
        // pair and after the last pair become disabled Ranges. The clamped values are written back
        // into ranges, so the caller sees them.
        ArrayList<Range> result = new ArrayList<Range>();
        // A zero or odd count yields one disabled Range covering 0..total-1, and with total 0 that
        // is (false, 0, -1).
        if (count == 0 || count % 2 != 0) {
            result.add(new Range(false, 0, total - 1));
            return result;
        }

        count /= 2;
        for (int i = 0; i < count; i++) {
            int rangeStart = ranges[2 * i];
            int rangeEnd = ranges[2 * i + 1];

            // Bounds checks...
            if (rangeStart < 0) {
                rangeStart = 0;
                ranges[2 * i] = 0;
            }
            if (rangeStart >= total) {
                rangeStart = total - 1;
                ranges[2 * i] = total - 1;
            }
            // An end of 0 or less becomes 1, so the pair covers at least index 0.
            if (rangeEnd <= 0) {
                rangeEnd = 1;
                ranges[2 * i + 1] = 1;
            }
            if (rangeEnd > total) {
                rangeEnd = total;
                ranges[2 * i + 1] = total;
            }
            // An empty pair is widened to one element: {3,3} with total 10 becomes {3,4}, giving
            // Range(true,3,3).
            if (rangeStart == rangeEnd) {
                if (rangeEnd < total) {
                    rangeEnd = rangeStart + 1;
                    ranges[2 * i + 1] = rangeEnd;
                } else {
                    rangeStart = total - 1;
                    ranges[2 * i] = total - 1;
                    rangeEnd = total;
                    ranges[2 * i + 1] = total;
                }
            }

            if (i == 0 && rangeStart > 0) {
                result.add(new Range(false, 0, rangeStart - 1));
            }
            result.add(new Range(true, rangeStart, rangeEnd - 1));
            if (i == count - 1 && rangeEnd < total) {
                result.add(new Range(false, rangeEnd, total - 1));
            }
        }

        return result;
    }

    /**
     * Copies four bytes of src into dest at offset, in reversed order.
     */
    public static void copyReversedBytes(byte[] dest, byte[] src, int offset) {
        // Reverses byte order: src {1,2,3,4} lands as {4,3,2,1} at dest[offset..offset+3]. src
        // needs at least 4 bytes and dest needs offset+4.
        for (int i = 0; i < 4; i++) {
            dest[offset + i] = src[3 - i];
        }
    }

    /**
     * Compare float equality with epsilon
     */
    public static boolean isNearlyEqual(float a, float b) {
        // Uses the same 0.005 tolerance that resolveScaleInfo uses to snap its scales to 1.0.
        return Math.abs(a - b) < 0.005f;
    }

    /**
     * Returns true if all values in range equal target val.
     */
    public static boolean isUniformValue(int[] array, int start, int end, int target) {
        // Checks every index from start to end inclusive by testing the midpoint and recursing
        // into both halves, so the recursion depth grows with log of the length. It needs start <=
        // end. The unsigned shift keeps the midpoint correct even if start + end overflows int.
        if (start == end) {
            return array[start] == target;
        }
        int mid = (start + end) >>> 1;
        if (array[mid] != target) {
            return false;
        }
        if (mid - 1 < start || mid + 1 > end) {
             if (mid + 1 > end) {
                 return isUniformValue(array, start, mid - 1, target);
             }
             return isUniformValue(array, mid + 1, end, target);
        }

        return isUniformValue(array, start, mid - 1, target) &&
               isUniformValue(array, mid + 1, end, target);
    }

    /**
     * Each token goes through parseInt, so non-numeric tokens become 0 rather than failing.
     * Returns null when there are no tokens.
     */
    public static int[] splitToInts(String input, String delimiter) {
        String[] parts = splitString(input, delimiter);
        if (parts != null && parts.length > 0) {
            int[] values = new int[parts.length];
            for (int i = 0; i < values.length; i++) {
                values[i] = parseInt(parts[i]);
            }
            return values;
        }
        return null;
    }

    /**
     * location 1 lists APK assets, 0 lists a folder under the app's files directory, and any other
     * value lists a folder on external storage. suffix filters names only in that last case. A
     * missing directory, or an IOException from the asset manager, gives null.
     */
    public static String[] listAssets(Context context, String path, String suffix, int location) {
        String[] files = null;

        try {
            if (location == 1) {
                files = context.getAssets().list(path);
            } else if (location == 0) {
                File dir = new File(ReportUtils.appendStrings((new StringBuilder()).append(context.getFilesDir().getAbsolutePath()), File.separator, path));
                if (dir.exists()) {
                    files = dir.list();
                }
            } else {
                File dir = new File(ReportUtils.appendStrings((new StringBuilder()).append(UiUtils.getExternalStorageDir()).append(File.separator).append("MineBexIME"), File.separator, path));
                if (dir.exists()) {
                    files = dir.list(new SuffixFilenameFilter(suffix));
                }
            }
        } catch (IOException ex) {
            files = null;
        }

        return files;
    }

    public static String[] splitEscaped(String input, char delimiter) {
        if (TextUtils.isEmpty(input)) {
            return new String[0];
        }

        // Without a backslash the plain tokenizer is used, so input made only of delimiters gives
        // null here but an empty array on the escape path. Both paths drop empty tokens.
        if (!input.contains("\\")) {
            return splitString(input, String.valueOf(delimiter));
        }

        List<String> parts = new ArrayList<String>();
        InputMode mode = InputMode.Normal;
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);

            if (mode == InputMode.Normal) {
                if (ch == '\\' || ch == delimiter) {
                    if (ch == '\\') {
                        // In Escape mode an escaped delimiter or backslash is kept as a literal,
                        // so with ',' the input "a\,b,c" gives ["a,b", "c"]. A backslash before
                        // any other character stays in the text, and a trailing lone backslash is
                        // dropped.
                        mode = InputMode.Escape;
                    } else if (current.length() != 0) {
                        parts.add(current.toString());
                        current.delete(0, current.length());
                    }
                } else {
                    current.append(ch);
                }
            } else if (mode == InputMode.Escape) {
                if (ch == '\\' || ch == delimiter) {
                    if (ch == '\\') {
                        current.append('\\');
                    } else {
                        current.append(delimiter);
                    }
                } else {
                    // When the delimiter is itself a backslash, a single backslash splits the text
                    // and a double one yields a literal backslash: "a\b" gives ["a", "b"].
                    if (delimiter == '\\') {
                        if (current.length() != 0) {
                            parts.add(current.toString());
                            current.delete(0, current.length());
                        }
                    } else {
                        current.append('\\');
                    }
                    current.append(ch);
                }
                mode = InputMode.Normal;
            }
        }

        if (current.length() != 0) {
            parts.add(current.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    public static float percentToScaleWithOffset(int percent) {
        // Same as percentToScale plus 1: 50 gives 2.5f and 0 gives 1.0f.
        return (percent * 3) / 100.0f + 1.0f;
    }

    public static int parseSizeDimension(String input) {
        if (input == null) {
            return 0;
        }

        // Needs exactly two tokens around 'x', and the second is read as a colour: "0xFF212121"
        // gives the tokens "0" and "FF212121", which yield 0xFF212121. "FFFFFF" with no 'x' gives
        // 0.
        StringTokenizer tokenizer = new StringTokenizer(input, "x", false);
        int count = tokenizer.countTokens();
        if (count == 2) {
            tokenizer.nextToken(); // Skip the "0" of "0xFF212121"; the colour keys use this
            return parseColor(tokenizer.nextToken());
        }

        return 0;
    }

    public static String getExpressionDir() {
        // The folder name is appended straight after getImeStorageDir with no separator added, and
        // the result ends with a separator.
        return (new StringBuilder()).append(UiUtils.getImeStorageDir()).append("expression").append(File.separator).toString();
    }

    public static String getExpressionDownloadDir() {
        return (new StringBuilder()).append(UiUtils.getImeStorageDir()).append("expression_download").append(File.separator).toString();
    }

    public static String getSkinDir(Context context) {
        File dir = context.getFilesDir();
        if (dir == null) {
            // Falls back to a hard-coded package files path when getFilesDir returns null. The
            // result has no trailing separator.
            dir = new File(ReportUtils.startBuilder("/data/data/").append(context.getPackageName()).append("/files").toString());
        }
        return ReportUtils.appendStrings((new StringBuilder()).append(dir.getAbsolutePath()), File.separator, "skin");
    }

    public static String getThemeDir(Context context) {
        File dir = context.getFilesDir();
        if (dir == null) {
            dir = new File(ReportUtils.startBuilder("/data/data/").append(context.getPackageName()).append("/files").toString());
        }
        // Builds the same base as getSkinDir with "theme" one level below "skin".
        return ReportUtils.appendStrings((new StringBuilder()).append(dir.getAbsolutePath()).append(File.separator).append("skin"), File.separator, "theme");
    }

    public static void launchSettings(Context context, Bundle extras, int type) {
        Intent intent = buildLaunchIntent(context, extras, type);
        // buildLaunchIntent has already stored this extra, so this overwrites it with the same
        // value. The NEW_TASK flag set there allows starting from a non-activity context.
        intent.putExtra("launch_view_type", type);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Class clazz) {
        // Starts the class with no flags or extras, unlike launchSettings.
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    public static int parseInt(String input) {
        if (input != null) {
            try {
                // Integer.decode accepts "0x1F", "#1F" and "-5", and treats a leading zero as
                // octal, so "010" gives 8. Whitespace is not trimmed, so " 5" fails, and any
                // failure or null input gives 0.
                return Integer.decode(input).intValue();
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }

    public static void launchWizard(Context context) {
        WizardActivity.start(context);
    }

    public static boolean isFeatureEnabled() {
        // Always false, so every branch gated on it is skipped.
        return false;
    }

    public static boolean isSpecialMode(int flags) {
        // Both bit 28 and bit 29 must be set: 0x10000000 alone gives false.
        return (flags & 0x30000000) == 0x30000000;
    }

    public static String[] splitString(String input, String delimiter) {
        // delimiter is a set of characters, and runs of them collapse: "a,,b" gives ["a","b"].
        // Returns null instead of an empty array when there are no tokens.
        StringTokenizer tokenizer = new StringTokenizer(input, delimiter, false);
        int count = tokenizer.countTokens();

        if (count <= 0) {
            return null;
        }

        String[] tokens = new String[count];
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = tokenizer.nextToken();
        }

        return tokens;
    }

    public static boolean isMaskedFlag(int flags) {
        // 1048577 equals 0x100001, so both bit 0 and bit 20 must be set.
        return (flags & 0x100001) == 1048577;
    }

    public static int[] parseSizePair(String input) {
        if (input != null) {
            // Only a result of exactly two values is used. They are ordered larger first, so
            // "720x1280" gives [1280, 720], and resolveScaleInfo depends on that order.
            int[] result = StringSplitUtils.splitToInts(input, 'x');
            if (result.length == 2) {
                if (result[0] < result[1]) {
                    int tmp = result[0];
                    result[0] = result[1];
                    result[1] = tmp;
                }
                return result;
            }
        }

        return null;
    }

    public static String unescapeUnicode(String input) {
        StringBuilder builder = new StringBuilder();

        int offset = 0;
        while (offset < input.length()) {
            if (input.indexOf("\\u", offset) != -1) {
                int start = input.indexOf("\\u", offset);
                builder.append(input, offset, start);

                if (input.length() >= start + 2 + 4) {
                    builder.append(Character.toString((char)Integer.parseInt(input.substring(start + 2, start + 2 + 4), 16)));
                    offset = start + 2 + 4;
                } else {
                    return builder.append(input, start, input.length()).toString();
                }
            } else {
                builder.append(input.charAt(offset));
                ++offset;
            }
        }
        return builder.toString();
    }

    public static boolean isFlagSet(int flags) {
        // True only when bit 0 is set and bit 5 is clear: 1 gives true and 33 gives false.
        return (flags & 1) != 0 && (flags & 32) == 0;
    }

    public static String removeParentheses(String input) {
        StringBuilder result = new StringBuilder();
        boolean inParentheses = false;

        // There is no nesting count: the first ')' ends skipping, so "a(b(c)d)e" gives "ade", and
        // an unclosed '(' drops the rest of the text.
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);

            if (ch == '(') {
                inParentheses = true;
            } else if (ch == ')') {
                inParentheses = false;
            } else if (!inParentheses) {
                result.append(ch);
            }
        }

        return result.toString();
    }

    /**
     * Figures of the last candidate fetches, kept for crash reports.
     */
    public static int extractedCount, retryCount, lastCount, lastWidth, lastHeight, defaultLimit;

    public static boolean toBoolean(int value) {
        return value != 0;
    }

    public static boolean hasLargeFlag(int flags) {
        // Tests bit 20 alone, the same bit isMaskedFlag requires together with bit 0.
        return (flags & 0x100000) != 0;
    }

    /**
     * Contact bit of the decoder's word flags (matchWords), beside 0x200 for a user word and
     * 0x100, 0x400 and 0x1000 for a system word.
     */
    public static boolean isContactFlag(int wordFlags) {
        return (wordFlags & 0x800) != 0;
    }

    public static boolean isTypeFlagSet(int flags) {
        // Bits 24 to 27 must hold 1, 2 or 3: 0x02000010 gives true and 0x04000000 gives false.
        int masked = flags & 0x0F000000;
        return masked == 0x01000000 || masked == 0x02000000 || masked == 0x03000000;
    }

    public static final boolean isOne(int value) {
        // Only exactly 1 counts, unlike toBoolean: 2 gives false here.
        return value == 1;
    }

    /**
     * start and end are both inclusive as splitRanges builds them. enabled is true for spans that
     * came from the caller's pairs and false for the gaps around them.
     */
    public static class Range {
        public boolean enabled;
        public int start;
        public int end;

        public Range(boolean enabled, int start, int end) {
            this.enabled = enabled;
            this.start = start;
            this.end = end;
        }

        public static boolean isEnabled(Range range) {
            return range.enabled;
        }
    }
}
