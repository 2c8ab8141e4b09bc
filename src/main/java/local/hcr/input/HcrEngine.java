/*
 * Wraps the native handwriting recognizer in LocalEngine. loadDictionary copies the dictionary
 * asset into the files directory, starts the native engine on that file and sets three parameters
 * in order, making up to two attempts. It records each successful step in flags and sets state to
 * 2 when all of them succeed. destroy sets state to 1, and after that checkState turns any failed
 * init step into an EngineError instead of a retry. exitRealTimeRecog acts only in states 3 and 4
 * and moves the engine back to 2.
 */
package local.hcr.input;

import android.content.Context;

import app.file.FileUtils;
import app.log.Logger;
import app.cache.api2.ResourceProvider;
import app.ime.service.input.decoder.local.impl.hcr.candidate.CandidateWord;
import app.dict.ImeUtils;
import app.report.util.ReportUtils;

import com.iflytek.inputmethod.service.smart.engine.LocalEngine;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

public final class HcrEngine {
    /**
     * Chooses which of two language parameter values is sent at init; LocalHcrInput.setEnabled
     * sends the same pair when this flag changes.
     */
    public boolean upperCase;
    public ArrayList<CandidateWord> candidates;
    public int state;
    public short[] buffer = new short[128];
    public StringBuilder builder = new StringBuilder();
    /**
     * Starts at -1. After the file check it is 0 for the expected size and 1 otherwise. Native
     * init then resets it to 0 and ORs in 1, 4, 8 and 16 as each step succeeds, so a full success
     * leaves 29.
     */
    public int flags = -1;

    /**
     * Its printStackTrace(PrintWriter) override prints nothing.
     */
    private class EngineError extends RuntimeException {
        public EngineError(EngineCause engineCause) {
        }

        @Override
        public void printStackTrace(PrintWriter printWriter) {
        }
    }

    /**
     * state starts at 0, so failures before any destroy do not throw; only a successful destroy
     * (state 1) makes this abort loadDictionary.
     */
    public final void checkState() {
        if (this.state == 1) {
            throw new EngineError(null);
        }
    }

    public boolean loadDictionary(Context context, ResourceProvider caller) {
        String concatPair = ReportUtils.concatPair(FileUtils.getFilesDirPath(context) + File.separator, "hcrdict.dat");
        // The asset must copy with the expected size 3510584; if the copy helper reports failure,
        // no native init is tried.
        if (!ImeUtils.copyAssetWithRetries(context, "internalDicts", "hcrdict.dat", concatPair, 3510584, 2)) {
            return false;
        }
        File file = new File(concatPair);
        if (file.exists()) {
            this.flags = file.length() == 3510584L ? 0 : 1;
        }
        this.candidates = new ArrayList<>();
        boolean loaded = false;
        int attempt = 0;
        // the native recognizer gets up to two attempts
        while (true) {
            int nextAttempt = attempt + 1;
            // Only attempts 0 and 1 run. Success returns from inside the loop, so reaching attempt
            // 2 always returns false.
            if (attempt >= 2) {
                return loaded;
            }
            int resultCode;
            StringBuilder stringBuilder;
            boolean attemptOk;
            if (concatPair != null) {
                this.flags = 0;
                // The same byte size that was checked after the copy is passed to the native init
                // along with the path.
                resultCode = LocalEngine.nativeHcrInit(concatPair, (short) 0, 3510584);
                if (resultCode != 0) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("hcr create hwr: ");
                    stringBuilder.append(resultCode);
                    Logger.error("LocalHcrInput", stringBuilder.toString());
                    checkState();
                    attemptOk = false;
                } else {
                    this.flags |= 1;
                    // The log text below labels parameter 4 as the maximum candidate count, set to
                    // 20 here.
                    resultCode = LocalEngine.nativeHcrSetParam(4, 20);
                    if (resultCode != 0) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("hcr set max candidates: ");
                        stringBuilder.append(resultCode);
                        Logger.error("LocalHcrInput", stringBuilder.toString());
                        checkState();
                        attemptOk = false;
                    } else {
                        this.flags |= 4;
                        resultCode = LocalEngine.nativeHcrSetParam(1, 1);
                        if (resultCode != 0) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("hcr set recogmode: ");
                            stringBuilder.append(resultCode);
                            Logger.error("LocalHcrInput", stringBuilder.toString());
                            checkState();
                            attemptOk = false;
                        } else {
                            this.flags |= 8;
                            resultCode = LocalEngine.nativeHcrSetParam(0, this.upperCase ? -2147481317 : -2147481333);
                            if (resultCode == 0) {
                                this.flags |= 16;
                                // State 2 marks the engine as loaded; exitRealTimeRecog also
                                // returns to it.
                                this.state = 2;
                                attemptOk = true;
                            } else {
                                stringBuilder = new StringBuilder();
                                stringBuilder.append("hcr set language gdb: ");
                                stringBuilder.append(resultCode);
                                Logger.error("LocalHcrInput", stringBuilder.toString());
                                checkState();
                                attemptOk = false;
                            }
                        }
                    }
                }
            } else {
                attemptOk = false;
            }
            if (attemptOk) {
                loaded = true;
                return loaded;
            }
            attempt = nextAttempt;
        }
    }

    /**
     * The state becomes 1 only when the native exit returns 0; on failure the code is logged and
     * the state is kept.
     */
    public boolean destroy() {
        int nativeHcrExit = LocalEngine.nativeHcrExit();
        if (nativeHcrExit != 0) {
            ReportUtils.logConcat("hcr create hwr: ", nativeHcrExit, "LocalHcrInput");
            return false;
        }
        this.state = 1;
        return true;
    }

    /**
     * Passes the mode as native parameter 2; a nonzero native code is logged and gives false.
     */
    public boolean setRecogMode(int recog_mode) {
        int nativeHcrSetParam = LocalEngine.nativeHcrSetParam(2, recog_mode);
        if (nativeHcrSetParam != 0) {
            ReportUtils.logConcat("hcr set recogmode: ", nativeHcrSetParam, "LocalHcrInput");
            return false;
        }
        return true;
    }

    public void setWritingArea(int left, int top, int right, int bottom) {
        int nativeHcrSetWritingArea = LocalEngine.nativeHcrSetWritingArea(left, top, right, bottom);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(left);
        stringBuilder.append(',');
        stringBuilder.append(top);
        stringBuilder.append(',');
        stringBuilder.append(right);
        stringBuilder.append(',');
        stringBuilder.append(bottom);
        // Failure is only logged; the method returns nothing, so callers cannot see it.
        if (nativeHcrSetWritingArea != 0) {
            Logger.warn("LocalHcrInput", "hcr set writing area not okay: " + nativeHcrSetWritingArea);
        }
    }

    public int exitRealTimeRecog() {
        int state = this.state;
        // Outside states 3 and 4 there is no native call and the result is 0.
        if (state != 3 && state != 4) {
            return 0;
        }
        // The state is moved back to 2 before the native call, so it changes even when that call
        // returns an error code.
        this.state = 2;
        return LocalEngine.nativeHcrExitRealTimeRecog(1);
    }
}
