package com.valsaro.inputmethod.service.assist.http.request;

import com.valsaro.inputmethod.service.assist.http.ApiResponse;

/**
 * 网络请求的回调接口
 *
 */
public interface RequestCallback<T extends ApiResponse> {

    /**
     * 接口请求的结果
     * @param response      服务端返回的数据对象
     */
    void onResponse(T response);
}
