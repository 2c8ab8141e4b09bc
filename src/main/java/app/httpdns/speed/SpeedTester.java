/*
 * Marker interface with no methods; SpeedTesterImpl implements it.
 */
package app.httpdns.speed;

public interface SpeedTester {
}
