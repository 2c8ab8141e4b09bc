/*
 * Keeps the caller's copy of the candidate session and serves candidate and combination words from
 * it, fetching missing entries from the decoder thread only when asked for them. Reads come
 * straight from the session's lists. When a position lies beyond what has been loaded, a message
 * goes to the handler and the caller blocks for a fresh session. That session is then copied into
 * the local one together with both config tables. Lookups that fail are posted as caught
 * exceptions.
 */
package app.cache.engine;

import android.os.Message;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import app.cache.api2.CacheListener;
import app.cache.api2.CandidateItem;
import app.cache.api2.SettingsListener;
import app.cache.decoder.CloudDecoderConfig;
import app.cache.decoder.DecoderConfig;
import app.diagnostics.CrashReporter;
import app.dict.ImeUtils;
import app.engine.api.TaskMarker;
import app.ime.dict.CandidateSession;
import app.log.Logger;
import app.report.util.ReportUtils;

public final class CandidateStore implements TaskMarker, CacheListener {
    public static final String TAG;
    /**
     * Declared as DecoderMarker but cast to DecoderThreadHandler before every fetch, so any other
     * implementation would throw ClassCastException. It stays null until assigned after
     * construction.
     */
    public DecoderMarker handler;
    public SettingsListener listener;
    /**
     * This class never reassigns the field; fetched sessions are copied into it, so the reference
     * stays the same across fetches.
     */
    public CandidateSession state = new CandidateSession();
    public CloudDecoderConfig keyTable;
    public DecoderConfig dictTable;

    public String getCombinationWord(int position) {
        ArrayList<String> combinations = this.state.history;
        if (Logger.DEBUG) {
            Logger.log(TAG, ReportUtils.startBuilder("getCandidateWord--threadId:").append(Thread.currentThread().getId()).append(" pos:").append(position).append(" combCount:").append(this.state.history.size()).toString());
        }
        // An out-of-range position returns null here without the crash report that
        // getCandidateWord sends.
        if (position < 0 || position >= combinations.size()) {
            return null;
        }
        return combinations.get(position);
    }

    public final void reportIllegal(int type, int position, int candidateCount, int candidatesSize) {
        if (CrashReporter.initialized) {
            // The prefix reads five ImeUtils statics, which the two fetch methods overwrite, so a
            // report carries the traces of the most recent fetches.
            String s0 = ImeUtils.extractedCount + "," + ImeUtils.retryCount + "," + ImeUtils.lastCount + "," + ImeUtils.lastWidth + ","
                    + ImeUtils.lastHeight + ",";
            String errorMsg = s0 + ",type:" + type + ",getcndidate illegal:pos:" + position + ",count:" + candidateCount + ",candidatelistCnt:" + candidatesSize;
            CrashReport.postCatchedException(new RuntimeException(errorMsg));
        }
    }

    public int getComposeCount() {
        if (this.state.inputState == null) {
            return 0;
        }
        return this.state.inputState.end;
    }

    public int getCandidateCount() {
        return this.state.candidates.size();
    }

    public boolean isInputEmpty() {
        return this.state == null || this.state.composingText == null || this.state.composingText.length() == 0;
    }

    public boolean loadMoreCandidates(int position) {
        // Stops early only when the session is finished and the position is past the count; an
        // unfinished session still queries the decoder for such a position.
        if (this.state.finished && position >= this.state.candidateCount) {
            return false;
        }
        Message msg = Message.obtain();
        msg.what = 16;
        msg.arg1 = position;
        msg.obj = this.state.batchIndex;
        CandidateSession loaded = ((DecoderThreadHandler) this.handler).postAndWait(msg);
        if (loaded == null) {
            return false;
        }
        loaded.copyToWithHistory(this.state, this.keyTable, this.dictTable);
        ImeUtils.extractedCount = 2;
        ImeUtils.retryCount = 2;
        // Packs the loaded list size into the high 16 bits and the count into the low 16 bits,
        // e.g. 3 items with count 10 gives (3 << 16) | 10 = 196618; getCandidateWord stores the
        // same packing in lastHeight.
        ImeUtils.lastWidth = (loaded.candidates.size() << 16) | loaded.candidateCount;
        if (this.state.candidateCount > position) {
            return true;
        }
        return false;
    }

    public void setCandidateLimit(int size) {
        // Updated locally before forwarding, so this side sees the new limit without waiting for
        // the handler.
        this.state.lastIndex = size;
        Message msg = Message.obtain();
        msg.what = 19;
        msg.arg1 = size;
        ((DecoderThreadHandler) this.handler).forwardMessage(msg);
    }

    public CandidateStore(CloudDecoderConfig param_tab, DecoderConfig dict_tab) {
        this.keyTable = param_tab;
        this.dictTable = dict_tab;
    }

    static {
        TAG = "h";
    }

    public CandidateItem getCandidateWord(int position) {
        if (Logger.DEBUG) {
            String tag = TAG;
            StringBuilder sb = ReportUtils.startBuilder("getCandidateWord--threadId:");
            sb.append(Thread.currentThread().getId());
            sb.append(" pos:");
            sb.append(position);
            sb.append(" wordCount:");
            ReportUtils.appendAndLog(sb, this.state.candidateCount, tag);
        }
        // candidateCount can exceed the loaded list; the count is the bound, and a position
        // outside it is reported as type 1.
        if (position < 0 || position >= this.state.candidateCount) {
            reportIllegal(1, position, this.state.candidateCount, this.state.candidates.size());
            return null;
        }
        // Lazy load, e.g. count 50, 20 loaded, position 25: code 15 goes out with the position and
        // current batchIndex, and the caller blocks for the reply.
        if (position >= this.state.candidates.size()) {
            Message msg = Message.obtain();
            msg.what = 15;
            msg.arg1 = position;
            msg.obj = this.state.batchIndex;
            CandidateSession loaded = ((DecoderThreadHandler) this.handler).postAndWait(msg);
            if (loaded == null) {
                reportIllegal(2, position, this.state.candidateCount, this.state.candidates.size());
                return null;
            }
            loaded.copyToWithHistory(this.state, this.keyTable, this.dictTable);
            ImeUtils.extractedCount = 3;
            ImeUtils.retryCount = 3;
            ImeUtils.lastHeight = (loaded.candidates.size() << 16) | loaded.candidateCount;
            // Type 3 means the fetch answered but still did not reach the position.
            if (position >= this.state.candidates.size()) {
                reportIllegal(3, position, this.state.candidateCount, this.state.candidates.size());
                return null;
            }
        }
        return this.state.candidates.get(position);
    }
}
