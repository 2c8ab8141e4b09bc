/*
 * Declares an empty interface with no members to implement.
 */
package product.card.contract;

public interface ProductMarker {
}
