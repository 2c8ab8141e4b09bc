/*
 * Reports late frames on the main thread. The singleton re-posts itself to Choreographer on every
 * frame and adds each frame to a static count. When the gap since the previous frame is more than
 * two frame periods, it hands that gap in milliseconds to each listener. The first listener starts
 * the loop, and removing listeners leaves it running.
 */
package com.valsaro.minebex.analyse.monitor;

import android.view.Choreographer;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts rendered frames on the main thread and tells listeners how long a late frame took.
 */
public class FrameSkipMonitor implements Choreographer.FrameCallback {

    /**
     * One 60 Hz frame in nanoseconds, so only a gap above about 33.3 ms counts as skipped.
     */
    private static final long FRAME_NANOS = 16666667L;
    private static FrameSkipMonitor instance;
    private static long renderCount;

    private final List<FrameSkipListener> listeners = new ArrayList<>();
    private long lastFrameNanos;
    private boolean started;

    public static synchronized FrameSkipMonitor getInstance() {
        if (instance == null) {
            instance = new FrameSkipMonitor();
        }
        return instance;
    }

    public static long getRenderCount() {
        return renderCount;
    }

    /**
     * Must be called on the main thread; the frame callback starts with the first listener.
     */
    public void addSkipListener(FrameSkipListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!started) {
            started = true;
            lastFrameNanos = 0;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void removeSkipListener(FrameSkipListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        renderCount++;
        // A lastFrameNanos of 0 marks the first frame after start, which has no gap to measure;
        // frames 50,000,000 ns apart report 50.
        if (lastFrameNanos != 0 && frameTimeNanos - lastFrameNanos > FRAME_NANOS * 2) {
            long frameTime = (frameTimeNanos - lastFrameNanos) / 1000000L;
            // Iterates over a copy, so a listener may remove itself inside skipRecord.
            for (FrameSkipListener listener : new ArrayList<>(listeners)) {
                listener.skipRecord(frameTime);
            }
        }
        lastFrameNanos = frameTimeNanos;
        Choreographer.getInstance().postFrameCallback(this);
    }
}
