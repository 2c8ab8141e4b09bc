/*
 * Declares an empty interface with no methods to implement.
 */
package product.card.contract;

public interface ProductCallback {

}
