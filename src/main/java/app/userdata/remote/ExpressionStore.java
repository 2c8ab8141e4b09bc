/*
 * No members are declared, so this is a pure type marker.
 */
package app.userdata.remote;

public interface ExpressionStore {
}
