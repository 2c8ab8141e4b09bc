package com.valsaro.inputmethod.service.assist.http.request.model.wallet.convert;

import com.google.gson.annotations.SerializedName;

/**
 * The result of a withdrawal: the message to show, and the money and coins left.
 */
public class ConvertResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("bbAmt")
    private double bbAmt;
    @SerializedName("balance")
    private long balance;

    public String getMessage() {
        return message;
    }
}
