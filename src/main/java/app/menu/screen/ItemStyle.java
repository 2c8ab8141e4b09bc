/*
 * Layout style type that menu list sections are parsed into.
 */
package app.menu.screen;

import app.layout.tree.LayoutStyle;

public class ItemStyle extends LayoutStyle {
}
