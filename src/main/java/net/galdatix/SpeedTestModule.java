/*
 * Subclasses supply the transport kind, the weight and the latency measure; getPriority returns
 * the weight, and testSpeed measures the ip with a null ping result.
 */
package net.galdatix;

/**
 * 测速模块：返回到某 IP 的往返毫秒数，-1 表示失败；权重即优先级
 */
public abstract class SpeedTestModule {

    public abstract boolean isTcp();

    public abstract int getWeight();

    public abstract int measureLatency(String host, String pingCommandResult);

    public int getPriority() {
        return getWeight();
    }

    public boolean isEnabled() {
        return true;
    }

    public int testSpeed(String ip, String host) {
        return measureLatency(ip, null);
    }
}
