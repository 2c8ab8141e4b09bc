package com.valsaro.minebex.netlibrary;

import b.aa;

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
    void deliverResponse(aa response, String responseString);

    /**
     * 错误
     * 
     * @param error
     */
    void deliverError(Exception error);
}
