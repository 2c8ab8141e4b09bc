/*
 * Holds public indicator fields that each start at -1, and a nested holder whose static instance
 * is created with null defaults on first access.
 */
package app.widget.anim;

public class IndicatorConfig {

    public int index = -1;
    public float startAngle = -1f;
    public int count = -1;
    public float progress = -1f;
    public float radius = -1;

    public IndicatorConfig(AnimDefaults defaults) {
    }

    public static class InstanceHolder {
        public static IndicatorConfig instance = new IndicatorConfig(null);
    }
}
