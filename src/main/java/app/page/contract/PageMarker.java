/*
 * An empty interface that declares no methods, so implementing it only tags a type.
 */
package app.page.contract;

public interface PageMarker {
}
