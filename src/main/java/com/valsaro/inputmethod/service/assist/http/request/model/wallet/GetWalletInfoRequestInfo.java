/*
 * An empty type with no fields, taken by the GetWalletInfoRequest constructor.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

public class GetWalletInfoRequestInfo {
}
