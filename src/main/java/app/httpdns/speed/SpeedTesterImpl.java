/*
 * Holds the speed-test module list and a static interval of 60000 ms, one minute. The list is
 * filled at construction with a ping probe followed by a socket probe.
 */
package app.httpdns.speed;

import net.galdatix.SpeedTestModule;
import net.galdatix.probe.PingProbe;
import net.galdatix.probe.SocketProbe;

import java.util.ArrayList;

/**
 * 测速模块表：ping 与 TCP 80 端口连接
 */
public class SpeedTesterImpl implements SpeedTester {
    public static long speedTestInterval = 60000L;
    public final ArrayList<SpeedTestModule> modules = new ArrayList<SpeedTestModule>();

    public SpeedTesterImpl() {
        modules.add(new PingProbe());
        modules.add(new SocketProbe());
    }
}
