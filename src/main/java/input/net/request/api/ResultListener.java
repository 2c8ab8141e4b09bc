package input.net.request.api;

import app.net.request.ApiResponse;

/**
 * Callback that receives the typed response once a request completes.
 */
public interface ResultListener<T extends ApiResponse> {

    /**
     * 请求结果回调接口
     * 
     * @param response 返回数据
     */
    void onResult(T response);

}
