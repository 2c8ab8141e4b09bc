package input.net.listener;

/**
 * Receives the result of an install request (ClientCallbackProxy sends it back to the assist
 * service).
 */
public interface RequestListener {
    void onResult(int code, String message, String data, int extra);
}
