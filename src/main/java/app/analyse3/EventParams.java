/*
 * A raw HashMap of event parameters, where withType stores an int under "type" and returns the
 * same map for chaining.
 */
package app.analyse3;

import java.util.HashMap;

/**
 * 事件上报参数
 */
public class EventParams extends HashMap {

	public EventParams withType(int type) {
		this.put("type", type);
		return this;
	}
}
