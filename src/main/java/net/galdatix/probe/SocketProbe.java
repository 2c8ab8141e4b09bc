/*
 * Measures latency as the time in milliseconds to open a TCP connection to port 80 of the host,
 * with a 5000 ms timeout, reporting itself as TCP with weight 10; any failure returns -1.
 */
package net.galdatix.probe;

import net.galdatix.SpeedTestModule;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketProbe extends SpeedTestModule {
	@Override
	public boolean isTcp() {
		return true;
	}

	@Override
	public int getWeight() {
		return 10;
	}

	@Override
	public int measureLatency(String host, String pingCommandResult) {
		int port = 80;
		int timeout = 5000;
		// The start time is taken before the socket address is built, so the measured time also
		// includes resolving the host name.
		long startTime = System.currentTimeMillis();

		Socket socket = null;
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), timeout);

			long time = System.currentTimeMillis() - startTime;
			return (int) time;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return -1;
	}
}
