/*
 * Single-method contract that receives a name and a message to report.
 */
package com.valsaro.minebex.analyse;

public interface IXLogReporter {
    public void report(String name, String message);
}
