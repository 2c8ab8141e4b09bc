/*
 * Speech-input panel that inflates the recognizer layout, exposes a wave view for volume feedback
 * and turns recognizer JSON into committed text. The popup and the callbacks share its fields:
 * start creates recognizer and clears results, and RecognizerCallback fills results through
 * parseResult and updates waveView. Both callbacks call close on failure or completion. The
 * TipsHost and PanelHost it receives must be ImeManager instances, since close and parseResult
 * cast them.
 */
package app.input.popup.speech;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.assist.bridge.AssistServiceProxy;
import app.hcr.swype.ImePopupController;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.input.listener.OnCompositionListener;
import app.input.listener.OnSelectionListener;
import app.inputmode.InputModeManager;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.input.view.display.speech.VoiceLineView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechView extends LinearLayout {
    public static final String TAG = "f";

    // Speech recognizer, created each time listening starts
    public SpeechRecognizer recognizer;
    public final TipsHost panel;
    public final PanelHost callbackHost;
    public final Context context;

    /**
     * Ordered by insertion of each sn, so joining the values keeps the order in which segments
     * first arrived; a repeated sn replaces its text in place.
     */
    public HashMap<String, String> results = new LinkedHashMap<>();
    public RecognizerListener recognizerListener = new RecognizerCallback(this);
    public InitListener initListener = new InitCallback(this);
    public VoiceLineView waveView;

    public SpeechView(Context context, PanelHost callbackHost,
                      OnSelectionListener estimator,
                      OnCompositionListener config,
                      InputModeManager fieldConfig,
                      ImeKeyHandler inputConfig,
                      AssistServiceProxy dataHolder,
                      TipsHost host) {
        super(context);

        this.context = context;
        this.callbackHost = callbackHost;
        this.panel = host;

        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.menu_speech_recognizer, null);
        inflate.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(inflate);

        final View topImageView = findViewById(R.id.logo_top);
        // The top logo's height is the gold bar height plus the candidate offset, both read from
        // the config, which must be an ImePopupController.
        final int logoHeight = ((ImePopupController) config).getGoldBarHeight() + ((ImePopupController) config).getCandidateOffset();
        topImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, logoHeight));

        // A tap anywhere on the inflated layout closes the panel.
        inflate.setOnClickListener(v -> close());

        waveView = (VoiceLineView) findViewById(R.id.speechWaveView);
    }

    /**
     * Closing goes through a toolbar update on the IME manager, not through the popup.
     */
    public final void close() {
        ((ImeManager) panel).updateToolbar(18, 0);
    }


    public final void parseResult(RecognizerResult results) {
        String text = results.getResultString();
        StringBuffer buffer = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(text);
            JSONObject joResult = new JSONObject(tokener);
            // Concatenates the first candidate word of each entry. For example,
            // {"sn":1,"ws":[{"cw":[{"w":"ni"}]},{"cw":[{"w":"hao"}]}]} gives "nihao".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                buffer.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        text = buffer.toString();
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON does not parse, sn stays null, which the LinkedHashMap accepts as a key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.results.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // Joins every stored segment in map order and commits the whole text, even when it is
        // empty.
        for (String key : this.results.keySet()) {
            resultBuffer.append(this.results.get(key));
        }
        ((ImeManager) callbackHost).commitCandidate(100663296, resultBuffer.toString(), 0);
    }

}
