/*
 * Gson-mapped response envelope holding a code, a message, a success flag and a typed data
 * payload.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {
    /**
     * code also reads from err_code, and message from error_msg or err_msg, so either naming fills
     * these fields.
     */
    @SerializedName(value = "code", alternate = {"err_code"})
    public int code;
    @SerializedName(value = "message", alternate = {"error_msg", "err_msg"})
    public String message;
    @SerializedName(value = "success")
    public boolean success;
    @SerializedName(value = "data")
    public T data;

    /**
     * Raw-typed, so data stays null; only code, success and message are set.
     */
    public static ApiResponse createNoNetworkErrorResponse() {
        ApiResponse response = new ApiResponse();
        response.code = 801702;
        response.success = false;
        response.message = "当前无网络";
        return response;
    }

}
