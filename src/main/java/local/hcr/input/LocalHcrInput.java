/*
 * Handwriting decoder that plugs HcrEngine into the DecoderBase framework. init creates the engine
 * and loads its dictionary, and the setters pass writing area, mode and letter case to the native
 * engine. When decoderState is 2 or 3, the setters also forward these values to the cloud decoder
 * as results tagged 48, 16 and 32. Recognized words arrive through ResultHandler, and handleResult
 * merges them into the shared CandidateSession and then notifies the KeyHandler. The setters,
 * prepare and release use engine without a null check, so init must run first.
 */
package local.hcr.input;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;

import app.engine.api.ThreadId;
import app.engine.thread.ThreadPools;
import app.cache.api2.CandidateItem;
import app.cache.api2.ImeCallback;
import app.cache.api2.ResourceProvider;
import app.cache.engine.DecoderThreadHandler;
import app.cache.engine.ImeEngineFacade;
import app.input.engine.api.CandidateSource;
import app.input.engine.api.EngineMarker;
import app.input.engine.api.ImeState;
import app.input.engine.api.KeyHandler;
import app.input.engine.api.KeyboardController;
import app.input.engine.api.ResultListener;
import local.decoder.base.CloudDecoder;
import local.decoder.base.DecoderBase;
import app.ime.service.input.decoder.local.impl.hcr.candidate.CandidateWord;
import local.hcr.input.candidate.StrokeBuffer;
import app.ime.dict.CandidateSession;

import com.iflytek.inputmethod.service.smart.engine.LocalEngine;
import com.iflytek.inputmethod.service.smart.local.decoder.keystoke.LocalKeystokeInput;

import java.util.Iterator;

public class LocalHcrInput extends DecoderBase implements ImeState, KeyboardController, EngineMarker, CandidateSource {
    /**
     * The values 2 and 3 enable forwarding to the cloud decoder and the creation of the result
     * handler.
     */
    public int decoderState;
    public Handler handler;
    public ImeCallback cloudDecoder;
    public ResourceProvider decodeCallback;
    public boolean ready;
    public HcrEngine engine;
    /**
     * May be null; reset and release both check it before use.
     */
    public StrokeBuffer queue;
    public CandidateWord candidate;

    /**
     * Only the candidate is kept; the time argument is not stored.
     */
    public final class ResultPayload {
        public CandidateWord candidate;

        public ResultPayload(CandidateWord candidate, int time) {
            this.candidate = candidate;
        }
    }

    public LocalHcrInput(Context context, CandidateSession candidateSession, LocalKeystokeInput keystokeInput) {
        super(context, candidateSession, keystokeInput);
    }

    @Override
    public int getDecoderType() {
        return 67108864;
    }

    @Override
    public boolean init(ResourceProvider decodeCallback) {
        this.engine = new HcrEngine();
        this.decodeCallback = decodeCallback;
        // resetState casts decodeCallback to EngineResourceProvider, so any other provider type
        // fails here before the dictionary loads.
        resetState();
        return this.engine.loadDictionary(this.mContext, decodeCallback);
    }

    public void resetState() {
        ((ImeEngineFacade.EngineResourceProvider) this.decodeCallback).prepare();
        this.decoderState = 1;
        int state = this.decoderState;
        if ((state == 2 || state == 3) && this.handler == null) {
            ThreadId id = ThreadId.LOCAL_ENGINE_THREAD;
            // The looper comes from a pooled handler thread chosen by the local engine thread id
            // and name, so ResultHandler runs handleResult on that thread.
            this.handler = new ResultHandler(this, ThreadPools.obtainHandlerThread(id.id, id.threadName, 10).getLooper());
        }
    }

    /**
     * Starts a new writing: drops the strokes kept so far and ends the realtime recognition.
     */
    public void prepare() {
        reset();
        this.engine.exitRealTimeRecog();
    }

    @Override
    public void release() {
        // Strokes are cleared before the native engine is shut down; destroy's result is ignored.
        StrokeBuffer strokeBuffer = this.queue;
        if (strokeBuffer != null) {
            strokeBuffer.clear();
        }
        this.engine.destroy();
    }

    @Override
    public void setCloudDecoder(CloudDecoder cloudDecoder) {
        // The cast fails for a CloudDecoder that is not an ImeCallback. A null passes and skips
        // the onResult call, which otherwise hands this decoder to the listener.
        this.cloudDecoder = (ImeCallback) cloudDecoder;
        ResultListener listener = this.cloudDecoder;
        if (listener != null) {
            listener.onResult(this);
        }
    }

    @Override
    public void setDecodeCallback(ResourceProvider decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void reset() {
        StrokeBuffer strokeBuffer = this.queue;
        if (strokeBuffer != null && !strokeBuffer.strokes.isEmpty()) {
            this.queue.clear();
        }
    }

    @Override
    public void setLayout(int left, int top, int right, int bottom) {
        // The native area is always set; the cloud listener also gets the same bounds as a Rect
        // under tag 48.
        this.engine.setWritingArea(left, top, right, bottom);
        int state = this.decoderState;
        if (state == 2 || state == 3) {
            ResultListener listener = this.cloudDecoder;
            if (listener != null) {
                Rect writingArea = new Rect(left, top, right, bottom);
                listener.onResult(48, 0, writingArea);
            }
        }
    }

    @Override
    public void setMode(int mode) {
        this.engine.setRecogMode(mode);
        int state = this.decoderState;
        if (state == 2 || state == 3) {
            ResultListener listener = this.cloudDecoder;
            if (listener != null) {
                listener.onResult(16, mode, null);
            }
        }
    }

    @Override
    public void setEnabled(boolean upperCase) {
        HcrEngine hcrEngine = this.engine;
        // The native parameter is sent only when the case actually changes, but the cloud
        // notification (tag 32, value 1 or 0) is sent whenever the state allows.
        if (hcrEngine.upperCase != upperCase) {
            hcrEngine.upperCase = upperCase;
            LocalEngine.nativeHcrSetParam(0, hcrEngine.upperCase ? -2147481317 : -2147481333);
        }
        int state = this.decoderState;
        if (state == 2 || state == 3) {
            int param = upperCase ? 1 : 0;
            ResultListener listener = this.cloudDecoder;
            if (listener != null) {
                listener.onResult(32, param, null);
            }
        }
    }

    public final void handleResult(ResultPayload payload, int batchIndex) {
        CandidateSession resultElement = this.mResultElement;
        // Any payload whose batch index differs from the session's current batch is dropped
        // without notifying.
        if (resultElement.batchIndex != batchIndex) {
            // result belongs to an outdated batch
            return;
        }
        // The target slot is 1 once the list has two or more entries, and otherwise the list size.
        // For example, an empty list gives slot 0 (append), one entry gives slot 1 (append), and
        // five entries give slot 1 (overwrite the second candidate).
        int index = resultElement.candidates.size();
        if (index > 1) {
            index = 1;
        }
        // A null payload changes no candidates but still sends the current session to the
        // KeyHandler.
        if (payload == null) {
            if (this.mResultElement.candidates.size() > index) {
                CandidateItem current = this.mResultElement.candidates.get(index);
            }
            KeyHandler notify = this.mNotify;
            if (notify != null) {
                ((DecoderThreadHandler) notify).sendResultUpdate(872480768, this.mResultElement);
            }
            return;
        }
        String word = payload.candidate.word;
        // A null word leaves the list unchanged and sends no notification.
        if (word != null) {
            boolean found = false;
            Iterator<CandidateItem> iterator = this.mResultElement.candidates.iterator();
            while (iterator.hasNext()) {
                if (word.equals(iterator.next().getText())) {
                    // A word already listed stays where it is; nothing is removed.
                    found = true;
                    break;
                }
            }
            if (!found) {
                // A word not already listed overwrites the slot, or is appended when the list is
                // too short to hold that slot.
                if (index < this.mResultElement.candidates.size()) {
                    this.mResultElement.candidates.set(index, payload.candidate);
                } else {
                    this.mResultElement.candidates.add(payload.candidate);
                    // candidateCount grows only on append; an overwrite keeps the count.
                    this.mResultElement.candidateCount++;
                }
            }
            KeyHandler notify = this.mNotify;
            if (notify != null) {
                ((DecoderThreadHandler) notify).sendResultUpdate(872480768, this.mResultElement);
            }
        }
    }
}
