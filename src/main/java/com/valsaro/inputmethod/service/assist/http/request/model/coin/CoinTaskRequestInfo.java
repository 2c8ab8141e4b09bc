/*
 * Empty request body for fetching coin tasks; it carries no fields.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.coin;

public class CoinTaskRequestInfo {
    // 无参数
}
