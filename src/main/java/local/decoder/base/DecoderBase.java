/*
 * Abstract base for decoders. It holds the context, the keystroke input, the CandidateSession that
 * results are written into, and a KeyHandler that is set later to receive result notifications.
 * Subclasses supply the decoder type, init and release, and the cloud and callback wiring.
 * addEmojiMatch reads the keystroke input's emoji mapping and inserts emoji candidates right after
 * the top candidate of a list.
 */
package local.decoder.base;

import android.content.Context;
import android.text.TextUtils;

import app.cache.api2.CandidateItem;
import app.cache.api2.ResourceProvider;
import app.cache.decoder.model.CloudResult;
import app.input.engine.api.KeyHandler;
import app.ime.dict.CandidateSession;

import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.LocalKeystokeInput;

import java.util.ArrayList;
import java.util.Map;

public abstract class DecoderBase {
    public final LocalKeystokeInput mLocalKeystokeInput;
    public Context mContext;
    public KeyHandler mNotify;
    public CandidateSession mResultElement;

    public abstract int getDecoderType();

    public abstract boolean init(ResourceProvider decodeCallback);

    public abstract void release();

    public abstract void setCloudDecoder(CloudDecoder cloudDecoder);

    public abstract void setDecodeCallback(ResourceProvider richCallback);

    public void addEmojiMatch(ArrayList<CandidateItem> candidesList) {
        String target;
        // The list needs at least two candidates; a null, empty or single-entry list is left
        // unchanged.
        if (!(candidesList == null || candidesList.isEmpty() || candidesList.size() <= 1)) {
            CandidateItem candidesName = candidesList.get(0);
            target = candidesName.getText();
            if (!(mLocalKeystokeInput.getEmojiUssMapping() == null || mLocalKeystokeInput.getEmojiUssMapping().isEmpty())) {
                for (Map.Entry<String, String> emojiMapping : mLocalKeystokeInput.getEmojiUssMapping().entrySet()) {
                    // Matching is a substring test in both directions, so a top candidate "hello"
                    // matches a key "hell" and also a key "hello world".
                    if (target.contains(emojiMapping.getKey()) || emojiMapping.getKey().contains(target)) {
                        if (!TextUtils.isEmpty(emojiMapping.getValue())) {
                            CloudResult emojiResult = new CloudResult();
                            emojiResult.label = emojiMapping.getValue();
                            emojiResult.score = candidesName.getWeight();
                            // Each match is inserted at index 1 with the top candidate's weight.
                            // With several matches, the last one found sits directly after the top
                            // candidate and the earlier ones move down.
                            candidesList.add(1, emojiResult);
                        }
                    }
                }
            }
        }
    }

    public DecoderBase(Context mContext, CandidateSession mResultElement, LocalKeystokeInput mLocalKeystokeInput) {
        this.mContext = mContext;
        this.mResultElement = mResultElement;
        this.mLocalKeystokeInput = mLocalKeystokeInput;
    }

    /**
     * Reports success without doing any work unless a subclass overrides it.
     */
    public boolean reInit() {
        return true;
    }

    public void setResultNotifyCallback(KeyHandler call) {
        this.mNotify = call;
    }
}
