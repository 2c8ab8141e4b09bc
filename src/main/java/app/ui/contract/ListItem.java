/*
 * Declares an empty interface; ListSourceExt.getItem returns one per position.
 */
package app.ui.contract;

public interface ListItem {
}
