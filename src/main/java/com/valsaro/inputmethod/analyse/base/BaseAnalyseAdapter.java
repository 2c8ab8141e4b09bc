/*
 * Abstract AnalyseProvider that supplies the pieces of the analytics pipeline. Objects are encoded
 * to JSON with Gson and strings are DES-encrypted and Base64-encoded. A filter drops "loc_discard"
 * events, callbacks add device fields to each event, and the marker is empty. send gzips the
 * payload and POSTs it to the URL the subclass builds, then turns the outcome into an int status.
 * The constructor sets the library's static batch size, and the static enabled flag and
 * ReportState are shared by all instances in the process.
 */
package com.valsaro.inputmethod.analyse.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import b.aa;

import com.minebex.common.analyse.AnalyseManager;
import com.minebex.common.analyse.AnalyseProvider;
import com.minebex.common.analyse.filter.EventFilter;
import com.minebex.common.analyse.model.AnalyseEvent;
import com.minebex.common.analyse.callback.EventCallback;
import com.minebex.common.analyse.callback.EventEncoder;
import com.minebex.common.analyse.callback.EventMarker;
import com.minebex.common.analyse.callback.EventMatcher;
import com.google.gson.Gson;
import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.device.system.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 描述：第三方库的封装层
 *
 */
public abstract class BaseAnalyseAdapter implements AnalyseProvider {
    /**
     * Static, so one value is shared by every adapter in the process.
     */
    public static boolean enabled = true;
    public static ReportState state = new ReportState();
    protected final Context context;

    public BaseAnalyseAdapter(Context context) {
        this.context = context;
        // Writes a static field on AnalyseManager, so each construction resets the global batch
        // size to 20.
        AnalyseManager.batchSize = 20;
    }

    /**
     * 获取事件编码器
     */
    @Override
    public final EventEncoder getEncoder() {
        // Each call returns a new encoder with its own Gson instance.
        return new SecureJsonSerializer();
    }

    /**
     * 获取一组事件匹配器
     */
    @Override
    public List<EventMatcher> getMatchers() {
        // Returns a fresh mutable list so subclasses can append to it, as AnalyseFactoryAdapter
        // does.
        return new ArrayList<>();
    }

    /**
     * 获取一组回调
     */
    @Override
    public List<EventCallback> getCallbacks() {
        List<EventCallback> callbacks = new ArrayList<>();

        callbacks.add(new DeviceInfoAppender(this.context));

        return callbacks;
    }

    /**
     * Returns the gzip bytes. If writing fails, it returns whatever reached the buffer before the
     * failure. It returns an empty array only when the buffer was never created; for example, null
     * input throws on length before assignment. Empty but non-null input still gives gzip header
     * and trailer bytes, not zero bytes.
     */
    private static byte[] gzipCompress(byte[] initialBytes) {
        GZIPOutputStream zipOutputStream = null;
        ByteArrayOutputStream bOutputStream = null;
        try {
            bOutputStream = new ByteArrayOutputStream(initialBytes.length);
            zipOutputStream = new GZIPOutputStream(bOutputStream);
            zipOutputStream.write(initialBytes);
        } catch (Exception e) {
            // 压缩失败时返回已写入的内容
        } finally {
            try {
                if (zipOutputStream != null) {
                    // Closing the gzip stream finishes deflation and writes the trailer, which
                    // must happen before toByteArray. Closing a ByteArrayOutputStream has no
                    // effect on its contents.
                    zipOutputStream.close();
                }
                if (bOutputStream != null) {
                    bOutputStream.close();
                }
            } catch (IOException iOException) {
            }
        }
        return bOutputStream != null ? bOutputStream.toByteArray() : new byte[0];
    }

    /**
     * 获取事件过滤器，排除 loc_discard 事件
     */
    @Override
    public final List<EventFilter> getFilters() {
        List<EventFilter> filters = new ArrayList<>();
        filters.add(new LocDiscardFilter());
        return filters;
    }

    /**
     * 获取事件标记器
     */
    @Override
    public final EventMarker getMarker() {
        return new DefaultAnalyseProvider();
    }

    /**
     * 获取统计数据的上传地址
     */
    public abstract String createReportUrl(String url);

    @Override
    public final int send(String data, String encryType) {
        int statusCode = 0;
        try {
            Request request = new Request();
            // The encryType argument is passed as the URL parameter; AnalyseFactoryAdapter ignores
            // it.
            request.url(this.createReportUrl(encryType));
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            request.addHeader("Content-Encoding", "gzip");
            request.addHeader("User-Agent", "example-android/" + DeviceUtils.getAppVersionName(context));
            request.type(Request.Method.POST);
            byte[] bodyContent = BaseAnalyseAdapter.gzipCompress(data.getBytes("UTF-8"));
            // The limit is 61440 bytes (60 × 1024) after compression. A 70,000-byte gzipped body
            // sends no request and returns Integer.MAX_VALUE.
            if (bodyContent.length >= 61440) {
                // 压缩后的数据过大，不再上传
                statusCode = Integer.MAX_VALUE;
            } else {
                // Integer division logs whole KiB, so a 2047-byte body logs 1.
                DebugLog.info("AnalyseFactoryAdapter", "bodyContent size:" + bodyContent.length / 1024);
                request.body(bodyContent);
                aa response = NetManager.execute(request);
                if (response != null && response.a()) {
                    DebugLog.info("AnalyseFactoryAdapter", "execute: success");
                    if (response.g != null) {
                        response.close();
                    }
                    // On this branch the status is taken from the response's c field.
                    statusCode = response.c;
                } else {
                    DebugLog.error("AnalyseFactoryAdapter", "execute: failed");
                    if (response != null && response.g != null) {
                        response.close();
                    }
                    // When a response is missing or its check fails, the result is 200 if
                    // encryType is non-empty and 0 otherwise. Any exception also leaves 0.
                    if (!TextUtils.isEmpty(encryType)) {
                        statusCode = 200;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusCode;
    }

    /**
     * Mutable report bookkeeping. It starts with zero times and all flags false.
     */
    public static final class ReportState {
        public long startTime = 0L;
        public long lastSentTime = 0L;
        public boolean hasPendingData = false;
        public boolean running = false;
        public boolean paused = false;
    }

    /**
     * 统计数据的过滤器，排除 loc_discard 事件
     */
    static final class LocDiscardFilter implements EventFilter {
        @Override
        public final boolean matches(AnalyseEvent event) {
            // Keeps every event except "loc_discard". TextUtils.equals treats a null name as not
            // equal, so such events are kept.
            return !TextUtils.equals(event.eventName, "loc_discard");
        }
    }

    /**
     * 统计数据编码器：对象使用 Gson 转换成 JSON，字符串使用 DES 加密
     */
    static final class SecureJsonSerializer implements EventEncoder {

        private Gson gson = new Gson();

        /**
         * DESKeySpec uses the first 8 key bytes and throws for shorter keys. Cipher "DES" takes
         * the provider's default mode and padding. Base64.DEFAULT adds line breaks to long output.
         * Any failure is caught and gives "".
         */
        private static String desEncrypt(String strSrc, String encryptKey) {
            String strDes = "";
            try {
                SecureRandom sr = new SecureRandom();
                DESKeySpec dks = new DESKeySpec(encryptKey.getBytes());
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey key = keyFactory.generateSecret(dks);
                Cipher cipher = Cipher.getInstance("DES");
                cipher.init(Cipher.ENCRYPT_MODE, key, sr);
                byte[] byteS = cipher.doFinal(strSrc.getBytes());
                strDes = new String(Base64.encode(byteS, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
                strDes = "";
            }
            return strDes;
        }

        @Override
        public final String encode(Object data) {
            return gson.toJson(data);
        }

        @Override
        public final String encode(String data) {
            // Strings are encrypted with the fixed key from Consts.ANALYSE_KEY.
            return desEncrypt(data,
                    Consts.ANALYSE_KEY);
        }
    }
}
