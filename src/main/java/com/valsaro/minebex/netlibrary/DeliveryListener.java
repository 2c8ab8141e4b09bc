package com.valsaro.minebex.netlibrary;

import okhttp3.Response;

/**
 * Receives a request's outcome: the response with its decoded body, or an error.
 */
public interface DeliveryListener {
    /**
     * 返回数据
     * 
     * @param response
     * @param responseString
     */
    void deliverResponse(Response response, String responseString);

    /**
     * 错误
     * 
     * @param error
     */
    void deliverError(Exception error);
}
