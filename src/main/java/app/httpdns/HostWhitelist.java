package app.httpdns;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Hosts that HTTP-DNS may resolve; empty allows all.
 */
public class HostWhitelist {
    public static final Set<String> hosts = Collections.synchronizedSet(new HashSet<String>());
}
