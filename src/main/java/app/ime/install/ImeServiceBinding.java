/*
 * Marker interface that declares no methods; ImeServiceClient implements it.
 */
package app.ime.install;

public interface ImeServiceBinding {
}
