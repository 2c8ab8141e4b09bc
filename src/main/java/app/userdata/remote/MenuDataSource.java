/*
 * Contains no methods and serves only as a marker type.
 */
package app.userdata.remote;

public interface MenuDataSource {
}
