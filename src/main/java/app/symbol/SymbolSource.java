/*
 * Marker interface implemented by SymbolLoader; it declares no methods.
 */
package app.symbol;

public interface SymbolSource
{
}
