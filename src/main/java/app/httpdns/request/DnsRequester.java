/*
 * Contract for resolving one host name into a HostRecord; a failure is reported by throwing.
 */
package app.httpdns.request;

import app.httpdns.model.HostRecord;

public interface DnsRequester {
    HostRecord requestDns(String host) throws Exception;
}
