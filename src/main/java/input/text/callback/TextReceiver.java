/*
 * Callback interface that receives a finished text string through onTextReady.
 */
package input.text.callback;

/**
 * 文本回调接口。
 */
public interface TextReceiver {

    void onTextReady(String text);
}
