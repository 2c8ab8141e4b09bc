/*
 * Resolves a host with InetAddress.getAllByName and turns each address into an IpRecord. It then
 * stamps the current time and saves the record in the manager's store before returning it.
 */
package app.httpdns.request;

import app.httpdns.HttpDnsManager;
import app.httpdns.model.HostRecord;
import app.httpdns.model.IpRecord;
import app.httpdns.store.DnsDatabase;

import java.net.InetAddress;

/**
 * 解析一个域名的全部 IP 并存入 DNS 存储
 */
public class DnsRequesterImpl implements DnsRequester {

    @Override
    public HostRecord requestDns(String host) throws Exception {
        HostRecord record = new HostRecord(host);
        // An unknown host makes getAllByName throw UnknownHostException here, so nothing is saved.
        for (InetAddress address : InetAddress.getAllByName(host)) {
            record.ips.add(new IpRecord(address.getHostAddress()));
        }
        record.updateTime = System.currentTimeMillis();
        ((DnsDatabase) HttpDnsManager.getInstance().dnsStore).saveHost(record);
        return record;
    }
}
