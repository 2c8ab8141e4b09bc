/*
 * Base for typed gateway API calls built on the network library's Request. build sets headers and
 * the URL: getUrl lazily creates a gateway URL from the configured server URL plus method, URL
 * params, session, timestamp, client info, an _abr_ signature and a final sign, and caches it.
 * POST, PUT and DELETE send mEntityParams as a form body. Replies are parsed with Gson into the
 * subclass's type argument and passed to the ResultListener, while every failure reaches that
 * listener as a response with code 501. The static sConfig must be set through setBaseApiConfig
 * before any request is built.
 */
package app.net.request;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.analyse3.AnalyseUtils;
import app.httpdns.HttpDnsManager;
import app.util.common.UiUtils;
import app.log.Logger;
import app.vibrate.NetworkUtils;
import app.vibrate.PackageUtils;
import input.net.request.api.ResultListener;

import okhttp3.Response;

import com.google.gson.Gson;
import com.valsaro.minebex.netlibrary.Request;
import com.valsaro.minebex.utils.Consts;
import com.valsaro.minebex.utils.SecurityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

/**
 * 接口请求管理，涵盖GET POST请求
 *
 * 主要包含：请求数据编码组装
 *
 */

public class BaseApiRequest<T extends ApiResponse> extends Request {
    public static final String TAG = "BaseApiRequest";
    public static final String REQUEST_HEADER_API_METHOD    = "X-API-Method";
    /**
     * Must be set before build.
     */
    public static ApiRequestConfig sConfig;
    /**
     * Cached after the first getUrl call; params changed afterwards, and the timestamp, stay as
     * first built.
     */
    public String mUrl;
    /**
     * Cached result of getCacheKey, also used as the request tag.
     */
    public String mCacheKey;

    public ResultListener<T> mRequestListener;

    public HttpMethod mRequestType = HttpMethod.GET;

    /**
     * When true, finish drops the listener so no later delivery reaches it.
     */
    public boolean requestSetNull = true;

    /** 接口方法名 */
    public String mApiMethod;

    /** url参数 */
    public Map<String, Object> mUrlParams = new HashMap<String, Object>();

    /** entity参数 */
    public Map<String, Object> mEntityParams = new HashMap<String, Object>();

    public boolean mIsGzip;


    public BaseApiRequest() {
        super();
    }

    public static void setBaseApiConfig(ApiRequestConfig config){
        sConfig = config;
    }

    public static ApiRequestConfig getConfig() {
        return sConfig;
    }

    @Override
    public okhttp3.Request build() {
        // Throws NullPointerException if sConfig is unset. The business name is part of the format
        // string, e.g. name Foo and version 2.1 give Foo/2.1 (Android).
        addHeader("User-Agent", String.format(sConfig.getBusinessName()+"/%s (Android)", PackageUtils.getAppVersionName(sConfig.getContext())));
        if(isHttpURL(getUrl())){
            HttpDnsManager.getInstance().lookupHost(getUrl());
        }
        url(getUrl());
        tag(getCacheKey());

        // GET has no case, so it keeps the base request type and gets no body or Content-Type.
        switch (mRequestType){
            case POST:
                type(HttpMethod.POST);
                addHeader("Content-Type", "application/x-www-form-urlencoded");
                buildPostBody();
                break;
            case PUT:
                type(HttpMethod.PUT);
                addHeader("Content-Type", "application/x-www-form-urlencoded");
                buildPostBody();
                break;
            case DELETE:
                type(HttpMethod.DELETE);
                addHeader("Content-Type", "application/x-www-form-urlencoded");
                buildPostBody();
                break;
        }
        if (mIsGzip) {
            addHeader("Content-Encoding", "gzip");
        }
        // Carries the numeric version code, while User-Agent carries the version name.
        addHeader("version", String.valueOf(PackageUtils.getAppVersionCode(sConfig.getContext())));
        return super.build();
    }

    /**
     * 生成带签名参数的网关 url
     */
    private String generateGateUrl() {
        QueryParams params = new QueryParams();
        // method is always put, even when mApiMethod is empty; the X-API-Method header only when
        // it is not.
        params.put("method", mApiMethod);
        if (!TextUtils.isEmpty(mApiMethod)) {
            addHeader(REQUEST_HEADER_API_METHOD, mApiMethod);
        }

        //url 参数加入
        if (mUrlParams != null && !mUrlParams.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = mUrlParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                // Values pass through String.valueOf, so a null value becomes the text null.
                params.put(String.valueOf(key), String.valueOf(val));
            }
        }
        String sessionId = sConfig.getSessionId();
        // Only an exactly empty session id is left out.
        if (!TextUtils.equals(sessionId, "")) {
            params.put("session", sessionId);
        }
        // Seconds since the epoch; the same value is signed and also appended in hex at the end of
        // _abr_.
        long timestamp = System.currentTimeMillis()/1000;
        params.put("timestamp", String.valueOf(timestamp));

        params.put("client_info", getClientInfo(sConfig.getContext()));
        // A caller can supply its own _abr_ through mUrlParams, which skips computing it here.
        if (TextUtils.isEmpty(params.params.get("_abr_"))) {
            Uri uri = null;
            try {
                // A host that fails to parse leaves _abr_ out.
                uri = Uri.parse(getHost());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (uri != null) {
                StringBuilder builder = new StringBuilder();
                List<String> list = uri.getPathSegments();
                for (int i = 0; i < list.size(); i++) {
                    builder.append("/").append(list.get(i));
                }
                StringBuilder pathAndQuerySb = new StringBuilder();
                pathAndQuerySb.append(builder.toString());

                //将参数key按照从小到大的排序, 拼接path
                StringBuilder rawQuerySb = new StringBuilder();
                // Keys are sorted by plain String order and values are joined raw, not
                // url-encoded, e.g. "?method=m&timestamp=1700000000".
                String[] paramNamesToSort = params.params.keySet().toArray(new String[0]);
                Arrays.sort(paramNamesToSort);
                for (String key : paramNamesToSort) {
                    String value = params.params.get(key);
                    rawQuerySb.append(rawQuerySb.length() > 0 ? "&" : "?")
                            .append(key)
                            .append("=")
                            .append(value);
                }
                pathAndQuerySb.append(rawQuerySb.toString());

                // Five newline-joined parts: the 01 prefix, the HTTP method name, the md5 of the
                // entity params (empty for none), path plus sorted query, and the timestamp. The
                // query covers only params put so far, so _abr_ and sign are not in it.
                String stringToSign = new StringBuilder()
                        .append("01").append("\n")
                        .append(mRequestType.name()).append("\n")//http method
                        .append(buildSignPostBody()).append("\n")
                        .append(pathAndQuerySb.toString()).append("\n")
                        .append(timestamp)
                        .toString();
                // The value is "01", then the SecurityUtils.hmacSha1Hex result, then the hex timestamp, all
                // lowercased. If this throws, "_abr_" is left out.
                String abr = "";
                try {
                    StringBuilder paramString = new StringBuilder();
                    paramString.append("01");
                    paramString.append(SecurityUtils.hmacSha1Hex(stringToSign, Consts.nativeStringB));
                    // e.g. timestamp 1700000000 appends 6553f100.
                    paramString.append(Long.toHexString(timestamp));
                    abr = paramString.toString().toLowerCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!TextUtils.isEmpty(abr)) {
                    params.put("_abr_", abr);
                }
            }
        }

        String url;
        // The text passed to encrypt is the encoding of all params including _abr_, taken before
        // sign is added.
        String p = params.encode(true);
        try {
            String sign = sConfig.encrypt(p);
            // sign is uppercased; if encrypt throws, the URL is still built, just without sign.
            params.put("sign", sign.toUpperCase());
            url = urlWithQueryString(getHost(), params);
        } catch (Exception e) {
            e.printStackTrace();
            url = urlWithQueryString(getHost(), params);
        }
        return url;
    }

    private String urlWithQueryString(String aUrl, QueryParams params) {
        String url = aUrl;
        if (params != null) {
            String query = params.encode(false);
            String mark = url.contains("?") ? "&" : "?";
            url += mark + query;
        }
        return url;


    }


    /**
     * 获取client信息
     *
     * @param context 上下文
     * @return client信息
     */
    private String getClientInfo(Context context) {
        return getClientInfo(context, false);
    }

    /**
     * 获取client信息
     *
     * @param context       上下文
     * @param isGpsLocation 未使用
     * @return client信息
     */
    @SuppressWarnings("deprecation")
    private String getClientInfo(Context context, boolean isGpsLocation) {
        // ConcurrentHashMap rejects null values, so each value put below must be non-null or a
        // NullPointerException is thrown.
        ConcurrentHashMap<String, String> clientInfo = new ConcurrentHashMap<String, String>();
        clientInfo.put("os", Build.VERSION.RELEASE);
        clientInfo.put("model", Build.MODEL);
        String screenSize = String.format("%dx%d", UiUtils.getScreenWidth(context), UiUtils.getScreenHeight(context));
        clientInfo.put("screen", screenSize);

        String bl = Build.MODEL;//设备型号
        // dn falls back to Android when the model is empty, and imei below is left out when empty.
        if (!TextUtils.isEmpty(bl)) {
            clientInfo.put("dn", bl);
        } else {
            clientInfo.put("dn", "Android");
        }
        clientInfo.put("package", sConfig.getContext().getPackageName());
        clientInfo.put("app_name", "bbinput");
        clientInfo.put("version", PackageUtils.getAppVersionName(context));
        clientInfo.put("platform", "Android");
        clientInfo.put("udid", AnalyseUtils.getDeviceId(sConfig.getContext()));

        String IMEI = UiUtils.getImei(context);
        if (!TextUtils.isEmpty(IMEI)) {
            clientInfo.put("imei", IMEI);
        }

        // Without a connection the field reads No Connection instead of a network type.
        String network = NetworkUtils.isNetworkAvailable(context) ? NetworkUtils.getNetworkType(context, false) : "No Connection";
        clientInfo.put("network", network);

        String bd = AnalyseUtils.getChannel(context);
        clientInfo.put("bd", bd);

        return UiUtils.toJson(clientInfo);
    }

    @Override
    public void deliverResponse(Response response, String errmsg) {
        Logger.log(TAG, "deliverResponse " + getClass().getSimpleName() + " ,api method " + mApiMethod + " response = " + errmsg);
        RequestException error = null;
        // errmsg carries the response body text; an empty body is delivered as an error with code
        // -1.
        if (!TextUtils.isEmpty(errmsg)) {
            Type clazz = getType();
            try {
                Gson gson = UiUtils.getGson();
                // Because deliverResponse runs inside this try, an exception thrown by the
                // listener is also caught and followed by the parse error delivery below.
                T result = gson.fromJson(errmsg, clazz);
                deliverResponse(result);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                error = new RequestException("数据解析失败", 801703);
            }
        } else {
            Logger.warn(TAG,"deliverResponse: response is null");
            error = new RequestException("数据为空", -1);
        }
        deliverError(error);

    }

    @Override
    public void deliverError(Exception error) {
        // Every error reaches the listener as code 501 with the exception message. The RequestException
        // code is not passed on.
        error.printStackTrace();
        Logger.warn(TAG, "deliverError= " + error);
        if (mRequestListener != null) {
            ApiResponse result;
            try {
                // Builds the subclass's response class so the listener gets the type it expects; a
                // type without a public no-arg constructor, or a parameterized type argument,
                // falls back to a plain ApiResponse.
                result = getTypeClass().newInstance();
            } catch (Exception e) {
                result = new ApiResponse();
            }
            result.code = 501;
            result.success = false;
            result.message = error.getMessage();
            ((ResultListener) mRequestListener).onResult(result);
        }
    }

    public void deliverResponse(T result) {
        if (mRequestListener != null) {
            mRequestListener.onResult(result);
        }
    }

    @Override
    public void finish() {
        // After this, deliverResponse and deliverError do nothing, since both check for a null
        // listener.
        if (requestSetNull) {
            mRequestListener = null;
        }
        super.finish();
    }

    public String getCacheKey() {
        if (TextUtils.isEmpty(mCacheKey)) {
            // mApiMethod must be set first, as new StringBuilder(null) throws. Only values are
            // appended, in map order, e.g. method user.get with {id=5} gives user.get_5.
            StringBuilder builder = new StringBuilder(mApiMethod);
            if (mUrlParams != null) {
                Iterator<Map.Entry<String, Object>> iterator = mUrlParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    builder.append("_").append(entry.getValue());
                }
            }
            mCacheKey = builder.toString();
        }
        return mCacheKey;
    }

    public String getHost() {
        // Used both as the URL base and as the source of the signed path.
        return sConfig.getServerUrl();
    }

    public String getTag() {
        return getCacheKey();
    }

    public Type getType() {
        // Works only on a direct subclass that fixes the type argument, e.g. class R extends
        // BaseApiRequest<FooResponse> or an anonymous subclass; a plain BaseApiRequest, a raw
        // subclass or a subclass of R reaches the throw.
        Type type = getClass().getGenericSuperclass();
        if(type instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType pt = (ParameterizedType) type;
        return pt.getActualTypeArguments()[0];
    }

    public Class<T> getTypeClass() {
        return (Class<T>) getType();
    }

    public String getUrl() {
        // build calls this several times; only the first call generates the URL.
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = generateGateUrl();
        }
        return mUrl;
    }

    @Override
    public boolean notModifiedCacheEnable() {
        return true;
    }


    public void putAllParams(String params){
        if(TextUtils.isEmpty(params)){
            return;
        }
        // Gson turns the JSON object into a map with numbers as Double, e.g. {"n":1} stores 1.0,
        // which is also what the signed body contains; existing keys are overwritten.
        Map<String, Object> map = new Gson().fromJson(params, Map.class);
        mEntityParams.putAll(map);
    }

    public BaseApiRequest setApiMethod(String method) {
        // Chainable; must be set before getCacheKey or getUrl run, since both read it once and
        // cache the result.
        mApiMethod = method;
        return this;
    }

    public void setIsGip(boolean isGip) {
        this.mIsGzip = isGip;
    }

    public BaseApiRequest setRequestListener(ResultListener requestListener) {
        mRequestListener = requestListener;
        return this;
    }

    public final void setRequestType(HttpMethod type) {
        // Must be set before build, which uses it for the body and whose getUrl call signs the
        // method name.
        mRequestType = type;
    }

    public void buildPostBody() {
        // Hands the entity map to the base request as the form body for POST, PUT and DELETE.
        body(mEntityParams);
    }

    private byte[] gzip(byte[] url) {
        ByteArrayOutputStream gzipBOS = null;
        GZIPOutputStream gzip = null;
        byte[] encodeByte;
        try {
            gzipBOS = new ByteArrayOutputStream(url.length);
            gzip = new GZIPOutputStream(gzipBOS);
            gzip.write(url);
        } catch (Exception ex) {
            // 压缩失败时返回已写入的数据
        } finally {
            try {
                if (gzip != null) {
                    // Closing the GZIPOutputStream finishes the stream, so toByteArray below
                    // includes the gzip trailer.
                    gzip.close();
                }
                if (gzipBOS != null) {
                    gzipBOS.close();
                }
            } catch (IOException ex) {
                // ignore
            }
        }

        if (gzipBOS != null) {
            encodeByte = gzipBOS.toByteArray();
        } else {
            encodeByte = new byte[0];
        }
        return encodeByte;
    }

    private boolean isHttpURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Case-sensitive and plain http only, so https URLs skip the DNS lookup.
            return url.startsWith("http://");
        }
        return false;
    }

    /**
     * Entity params are joined in map iteration order, not sorted, e.g. {a=1,b=2} gives "a=1&b=2",
     * then passed to SecurityUtils.md5Hex and lowercased. No params, or any exception such as a
     * non-String key, gives "".
     */
    private String buildSignPostBody() {
        StringBuilder postBodyBuilder = new StringBuilder();
        if (mEntityParams != null && !mEntityParams.isEmpty()) {
            String nextKey;
            Object[] keys = mEntityParams.keySet().toArray();
            try {
                int i = 0;
                while (i < keys.length) {
                    nextKey = (String) keys[i];
                    postBodyBuilder.append(nextKey).append('=').append(mEntityParams.get(nextKey));
                    if (i != keys.length - 1) {
                        postBodyBuilder.append('&');
                    }
                    ++i;
                }
                Logger.info(TAG, "buildSignPostBody " +this.getClass().getSimpleName()+" mApiMethod "+mApiMethod+" body "+postBodyBuilder.toString());
                byte[] data = postBodyBuilder.toString().getBytes();
                String md5 = SecurityUtils.md5Hex(data);
                return md5.toLowerCase();

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 网络请求配置信息
     */
    public interface ApiRequestConfig {
        /**
         * Used as the User-Agent prefix in build.
         */
        String getBusinessName();

        String getServerUrl();

        /**
         * Returning "" leaves the session param out of the URL.
         */
        String getSessionId();

        /**
         * The result is uppercased into the sign param; if this throws, the URL is sent without
         * sign.
         */
        String encrypt(String plainText);

        Context getContext();
    }
}
