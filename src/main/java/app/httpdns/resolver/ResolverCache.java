/*
 * Picks a host's lowest-rtt IP from a DnsStore by scanning every stored record. It returns null
 * when the host is absent or has no IPs.
 */
package app.httpdns.resolver;

import app.httpdns.model.HostRecord;
import app.httpdns.model.IpRecord;
import app.httpdns.store.DnsStore;

/**
 * 从存储中取一个域名的最快 IP
 */
public class ResolverCache {
    public final DnsStore store;

    public ResolverCache(DnsStore store) {
        this.store = store;
    }

    public String getFastestIp(String host) {
        for (HostRecord record : store.loadHosts()) {
            if (record.host.equals(host)) {
                IpRecord best = null;
                for (IpRecord ip : record.ips) {
                    // The strict comparison keeps the first of equal times: rtts "40", "25", "25"
                    // pick the second IP.
                    if (best == null || Integer.parseInt(ip.rtt) < Integer.parseInt(best.rtt)) {
                        best = ip;
                    }
                }
                return best == null ? null : best.ip;
            }
        }
        return null;
    }
}
