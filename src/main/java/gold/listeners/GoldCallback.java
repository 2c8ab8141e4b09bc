/*
 * Declares GoldCallback, an interface with no methods.
 */
package gold.listeners;

public abstract interface GoldCallback {
}
