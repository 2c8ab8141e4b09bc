/*
 * Reports a failed recognizer initialisation: any non-zero code shows a toast with that code and
 * closes the speech view.
 */
package app.input.popup.speech;

import com.iflytek.cloud.InitListener;

/**
 * 初始化回调函数
 */
public class InitCallback implements InitListener {

    public final SpeechView view;

    public InitCallback(SpeechView view) {
        this.view = view;
    }

    @Override
    public void onInit(int code) {
        if (code != 0) {
            String errMsg = "语音初始化失败: " + code;
            view.panel.showToastTip(errMsg);
            view.close();
        }
    }
}
