/*
 * Both execute and enqueue hand the request to NetManager.enqueue, so execute does not wait for
 * the result.
 */
package app.analyse2.http;

import com.valsaro.minebex.netlibrary.NetManager;
import com.valsaro.minebex.netlibrary.Request;

/**
 * 接口请求入口：请求在后台执行，结果回到主线程交给请求自己的监听
 */
public final class HttpClient {

    public static void execute(Request request) {
        NetManager.enqueue(request);
    }

    public static void enqueue(Request request) {
        NetManager.enqueue(request);
    }
}
