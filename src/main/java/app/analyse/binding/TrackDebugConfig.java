/*
 * Holds one global debug switch that makes the click delegate show a toast listing the parameters
 * it reported.
 */
package app.analyse.binding;

public class TrackDebugConfig {

    public static TrackDebugConfig instance = new TrackDebugConfig();

    /**
     * 是否需要显示绑定情况
     */
    public boolean showToast = false;
}
