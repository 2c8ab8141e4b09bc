/*
 * Holds one resolved host: its name, the IP records found for it, and updateTime in epoch
 * milliseconds.
 */
package app.httpdns.model;

import java.util.ArrayList;

/**
 * 一个域名及其解析出的 IP
 */
public class HostRecord {
    public String host;
    public ArrayList<IpRecord> ips = new ArrayList<IpRecord>();
    public long updateTime;

    public HostRecord(String host) {
        this.host = host;
    }
}
