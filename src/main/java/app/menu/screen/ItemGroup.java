/*
 * Typed group of menu item configs, filled by the screen's group parser.
 */
package app.menu.screen;

import java.util.ArrayList;

public class ItemGroup {
	public int type;
	public ArrayList<MenuItemConfig> items;
}
