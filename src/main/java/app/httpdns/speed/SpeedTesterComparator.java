/*
 * Orders speed-test modules by descending priority. Comparing a priority-1 module a with a
 * priority-3 module b gives 3 - 1 = 2, so b sorts first.
 */
package app.httpdns.speed;

import net.galdatix.SpeedTestModule;

import java.util.Comparator;

/**
 * Higher priority first.
 */
public class SpeedTesterComparator implements Comparator<SpeedTestModule> {
    public final SpeedTesterImpl tester;

    public SpeedTesterComparator(SpeedTesterImpl tester) {
        this.tester = tester;
    }

    @Override
    public int compare(SpeedTestModule a, SpeedTestModule b) {
        return b.getPriority() - a.getPriority();
    }
}
