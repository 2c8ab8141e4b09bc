/*
 * Static helpers that build strings with StringBuilder, StringBuffer or concatenation, log them
 * through Log or Logger, look up map values by an integer key, report a UiError to a listener, and
 * check whether a file exists. Methods that take a builder append to the caller's builder in
 * place. Where they return a string, it is the builder's whole content, not only the appended
 * part. No state is kept between calls.
 */
package app.report.util;

import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;

import app.common.util.CommonUtils;

import com.tencent.open.utils.k;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import app.util.common.UiUtils;

import app.log.Logger;

import java.io.File;
import java.util.HashMap;

public class ReportUtils {
    /**
     * Passes value as a decimal string to CommonUtils.replaceIfPresent with targetMap and
     * keyPrefix, then reads sourceMap using key as a string. For example, key 7 looks up "7", and
     * a missing key returns null.
     */
    public static Object putAndGet(int value, HashMap targetMap, String keyPrefix, int key, HashMap sourceMap) {
        CommonUtils.replaceIfPresent(targetMap, keyPrefix, Integer.toString(value));
        return sourceMap.get(Integer.toString(key));
    }

    /**
     * Like putAndGet but with a string value; valueKey is looked up as its decimal string.
     */
    public static Object putAndGetByKey(HashMap targetMap, String key, String value, int valueKey, HashMap sourceMap) {
        CommonUtils.replaceIfPresent(targetMap, key, value);
        return sourceMap.get(Integer.toString(valueKey));
    }

    /**
     * Appends the RecyclerView's current vertical scroll offset to prefix, changing the caller's
     * builder.
     */
    public static String appendMetric(RecyclerView recyclerView, StringBuilder prefix) {
        prefix.append(recyclerView.computeVerticalScrollOffset());
        return prefix.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    public static String concatObject(String prefix, Object value) {
        return prefix + value;
    }

    /**
     * For example, sb holding "a" with 1, "-" and 2 returns "a1-2", and sb keeps that content.
     */
    public static String appendIntStringInt(StringBuilder sb, int n1, String str, int n2) {
        sb.append(n1);
        sb.append(str);
        sb.append(n2);
        return sb.toString();
    }

    public static String appendObjectString(StringBuilder sb, Object obj, String str) {
        sb.append(obj);
        sb.append(str);
        return sb.toString();
    }

    /**
     * The result of UiUtils.getPrefix() goes between the builder's existing content and suffix.
     */
    public static String appendWithPrefix(StringBuilder prefix, String suffix) {
        prefix.append(UiUtils.getPrefix());
        prefix.append(suffix);
        return prefix.toString();
    }

    public static String appendStrings(StringBuilder first, String second, String third) {
        first.append(second);
        first.append(third);
        return first.toString();
    }

    public static StringBuffer newStringBuffer(String str) {
        StringBuffer sb = new StringBuffer();
        sb.append(str);
        return sb;
    }

    /**
     * Each call returns a new builder; for example, "id", 5 and ";" give "id5;".
     */
    public static StringBuilder buildString(String input, int number, String suffix) {
        return new StringBuilder()
                .append(input)
                .append(number)
                .append(suffix);
    }

    public static StringBuilder buildStringWithNumbers(String input, int num1, String middle, int num2, String suffix) {
        return new StringBuilder()
                .append(input)
                .append(num1)
                .append(middle)
                .append(num2)
                .append(suffix);
    }

    public static StringBuilder buildStringPair(String prefix, String suffix) {
        return new StringBuilder()
                .append(prefix)
                .append(suffix);
    }

    public static StringBuilder buildStringTriple(String first, String second, String third) {
        return new StringBuilder()
                .append(first)
                .append(second)
                .append(third);
    }

    public static StringBuilder buildStringFive(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder()
                .append(first)
                .append(second)
                .append(third)
                .append(fourth)
                .append(fifth);
    }

    /**
     * Wraps the code and messages in a UiError and passes it to listener.onError, so listener must
     * be non-null.
     */
    public static void notifyError(int errorCode, String errorMsg, String detailMsg, IUiListener listener) {
        listener.onError(new UiError(errorCode, errorMsg, detailMsg));
    }

    /**
     * Appends the Base64 text of k.i(input), encoded with base64Flag, to sb. It then appends all
     * of sb, including any earlier content, to destBuffer.
     */
    public static void encodeBase64Append(String input, int base64Flag, StringBuilder sb, StringBuffer destBuffer) {
        String encoded = Base64.encodeToString(k.i(input), base64Flag);
        sb.append(encoded);
        destBuffer.append(sb.toString());
    }

    /**
     * String.valueOf turns a null message into "null". tag is the message prefix and category is
     * the log tag.
     */
    public static void logVerbose(String tag, Object message, String category) {
        String concatenated = tag + String.valueOf(message);
        Log.v(category, concatenated);
    }

    /**
     * Logs the builder's full content, after value is appended, under tag through Logger.
     */
    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Logger.log(tag, builder.toString());
    }

    /**
     * A null middle becomes "null".
     */
    public static String concatThree(String first, Object middle, String last) {
        return first + String.valueOf(middle) + last;
    }

    public static String concatPair(String first, String second) {
        return first + second;
    }

    /**
     * Analyser and RouterRegistry use this as the start of chained log messages.
     */
    public static StringBuilder startBuilder(String optimizationPath) {
        return new StringBuilder().append(optimizationPath);
    }

    /**
     * Logs tag followed by number under tag2; for example, "count=" and 4 log "count=4".
     */
    public static void logConcat(String tag, int number, String tag2) {
        String concatenated = tag + number;
        Logger.log(tag2, concatenated);
    }

    public static void logConcatStrings(String first, String second, String tag) {
        Logger.log(tag, first + second);
    }

    public static void appendAndLogBuilder(StringBuilder builder, String value, String tag) {
        builder.append(value);
        Logger.log(tag, builder.toString());
    }

    public static String joinThree(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * True only if a file or directory exists at that path.
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    /**
     * Appends value to the builder and logs the text under tag.
     */
    public static void appendAndLog(StringBuilder builder, Object value, String tag) {
        Logger.log(tag, builder.append(value).toString());
    }

    /**
     * Delegates to the String overload, so the builder itself is not changed.
     */
    public static void logVerbose(StringBuilder prefix, Object message, String category) {
        logVerbose(prefix.toString(), message, category);
    }
}
