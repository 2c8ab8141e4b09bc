/*
 * Installs a printer on the main looper that starts the stall timer when each message dispatch
 * begins and cancels it when the dispatch ends. Only dispatches longer than the block time produce
 * a dump.
 */
package com.valsaro.minebex.analyse.monitor;

import android.os.Looper;
import android.util.Printer;

/**
 * 监听主线程耗时操作
 */
public class MainLooperPrinterUtils {
    public static void start() {
        // This replaces any printer already set on the main looper.
        Looper.getMainLooper().setMessageLogging(new Printer() {

            public static final String START = ">>>>> Dispatching";
            public static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                if (x.startsWith(START)) {
                    CartonMonitor.getInstance().startMonitor();
                }

                if (x.startsWith(END)) {
                    CartonMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
