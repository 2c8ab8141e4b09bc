/*
 * Hosts a SpeechView and runs one speech-recognition session each time start is called. The base
 * constructor calls createContentView, so the view exists as soon as construction ends. start then
 * builds a new recognizer bound to the view's init and result listeners and begins listening.
 * dismiss, onDismiss and handleMessage each stop a running recognizer, and a failed start closes
 * the view with an error toast.
 */
package app.input.popup.speech;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.assist.bridge.AssistServiceProxy;
import app.common.UiUtils;
import app.handwrite.settings.ImeListener;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnKeyListener;
import app.input.listener.OnSelectionListener;
import app.input.popup.base.BasePopup;
import app.inputmode.InputModeManager;
import app.vibrate.VibrateUtil;

import com.iflytek.cloud.SpeechRecognizer;

public class SpeechPopup extends BasePopup {

    public SpeechView view;

    public SpeechPopup(Context context, OnKeyListener onkeyListener, PanelHost panelHost,
                       OnSelectionListener listener, OnCompositionListener config,
                       InputModeManager inputModeManager, ImeKeyHandler keyHandler,
                       AssistServiceProxy manager, TipsHost host, int mode) {
        super(context, onkeyListener, panelHost, listener, config, inputModeManager, keyHandler, manager, host, mode, null);
    }

    @Override
    public View createContentView(Context context, OnKeyListener onkeyListener,
                                  PanelHost panelHost, OnSelectionListener listener,
                                  OnCompositionListener config, InputModeManager inputModeManager,
                                  ImeKeyHandler keyHandler, AssistServiceProxy manager,
                                  TipsHost host, ImeListener anchor) {
        // Runs during the base constructor, so the view field is assigned before this class's
        // constructor body runs.
        view = new SpeechView(context, panelHost, listener, config, inputModeManager, keyHandler, manager, host);
        return view;
    }

    @Override
    public void handleMessage(int mode, Object obj) {
        // A message of any mode stops the recognizer; the null check covers a popup whose start
        // never ran.
        if (view.recognizer != null) {
            view.recognizer.stopListening();
        }
    }

    @Override
    public void dismiss() {
        popupWindow.dismiss();
        if (view.recognizer != null) {
            view.recognizer.stopListening();
        }
    }

    @Override
    public void onDismiss() {
        if (view.recognizer != null) {
            view.recognizer.stopListening();
        }
    }

    @Override
    public void start() {
        SpeechView view = this.view;
        VibrateUtil.vibrate(view.context, 20);
        view.results.clear();
        // Results are cleared and a new recognizer is built on every start, so text from an
        // earlier session is not merged into this one.
        view.recognizer = SpeechRecognizer.createRecognizer(view.context, view.initListener);
        view.recognizer.setParameter("params", null);
        view.recognizer.setParameter("engine_type", "cloud");
        view.recognizer.setParameter("result_type", "json");
        view.recognizer.setParameter("language", "zh_cn");
        view.recognizer.setParameter("vad_bos", "3000");
        view.recognizer.setParameter("vad_eos", "1000");
        view.recognizer.setParameter("asr_ptt", "1");
        view.recognizer.setParameter("audio_format", "wav");
        // The recorded audio is written as a wav file under the app's root directory.
        view.recognizer.setParameter("asr_audio_path", UiUtils.getRootDir() + "/msc/iat.wav");
        int code = view.recognizer.startListening(view.recognizerListener);
        // A non-zero code means listening did not start: the user sees the code in a toast and the
        // view closes.
        if (code != 0) {
            view.panel.showToastTip("录音失败,错误码：" + code);
            view.close();
        }
    }

    @Override
    public Drawable getBackground() {
        // Transparent instead of the base class's translucent grey, so only the speech layout is
        // visible.
        return new ColorDrawable(0);
    }

}
