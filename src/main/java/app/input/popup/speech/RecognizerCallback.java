/*
 * Feeds speech-recognizer events into a SpeechView. Volume updates drive its wave view, each
 * result is parsed and committed through the view, and the last result or any error closes it.
 */
package app.input.popup.speech;

import android.os.Bundle;

import app.log.Logger;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音识别数据回调函数
 */
public class RecognizerCallback implements RecognizerListener {

    public final SpeechView view;

    public RecognizerCallback(SpeechView view) {
        this.view = view;
    }

    @Override
    public void onBeginOfSpeech() {
        view.waveView.setVolume(1);
    }

    @Override
    public void onEndOfSpeech() {
        Logger.logDebug(SpeechView.TAG, "onEndOfSpeech");
    }

    @Override
    public void onResult(RecognizerResult results, boolean isLast) {
        Logger.logDebug(SpeechView.TAG, results.getResultString());
        // Clearing before parsing leaves only the current result in the map. Each callback
        // therefore commits just this result's text, not the earlier ones joined with it.
        view.results.clear();
        view.parseResult(results);
        if (isLast) {
            view.close();
            view.recognizer.stopListening();
        }
    }

    @Override
    public void onVolumeChanged(int v, byte[] data) {
        Logger.logDebug(SpeechView.TAG, "返回音频数据：" + data.length + "  volume: " + v);
        view.waveView.setVolume(v);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    @Override
    public void onError(SpeechError error) {
        // The error's plain description is shown to the user before the view closes.
        view.panel.showToastTip(error.getPlainDescription(true));
        view.close();
    }
}
