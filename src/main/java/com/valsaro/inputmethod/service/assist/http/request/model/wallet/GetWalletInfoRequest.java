/*
 * Builds a POST call to bbinput.mine.wallet.page; its reply is typed as WalletInfoResponseInfo.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

import com.valsaro.minebex.netlibrary.Request;
import app.net.request.BaseApiRequest;

public class GetWalletInfoRequest extends BaseApiRequest<WalletInfoResponseInfo> {

    /**
     * Adds no entity parameters of its own.
     */
    public GetWalletInfoRequest(GetWalletInfoRequestInfo walletInfoRequestInfo) {
        setApiMethod("bbinput.mine.wallet.page");
        setRequestType(Request.HttpMethod.POST);
    }
}
