/*
 * Measures latency by running one ping command through UiUtils.execPing, reporting itself as
 * non-TCP with weight 0.
 */
package net.galdatix.probe;

import common.util.UiUtils;
import net.galdatix.SpeedTestModule;

public class PingProbe extends SpeedTestModule {
	@Override
	public boolean isTcp() {
		return false;
	}

	@Override
	public int getWeight() {
		return 0;
	}

	@Override
	public int measureLatency(String host, String pingCommandResult) {
		int ping = -1;
		// Only hosts of letters, digits and '.', '-', ':' or '_' that do not start with '-' are
		// pinged, so the host cannot be read as a ping option; any other host, or a failed call,
		// returns -1.
		if (!isHostName(host)) {
			return ping;
		}
		try {
			ping = UiUtils.execPing("ping -c1 -s1 -w1 " + host);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ping;
	}

	private static boolean isHostName(String host) {
		if (host == null || host.isEmpty() || host.charAt(0) == '-') {
			return false;
		}
		for (int i = 0; i < host.length(); i++) {
			char c = host.charAt(i);
			boolean alnum = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
			if (!alnum && c != '.' && c != '-' && c != ':' && c != '_') {
				return false;
			}
		}
		return true;
	}
}
