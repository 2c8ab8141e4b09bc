/*
 * Marker interface with no members, used for data attached to menu items.
 */
package ui.menu;

public interface MenuData {

}
