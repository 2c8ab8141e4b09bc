/*
 * Declares no methods; ImeEngineFacade implements it as a marker type.
 */
package app.cache.api2;

public interface ImeTag {

}
