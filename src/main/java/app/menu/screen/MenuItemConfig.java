/*
 * Id, image path, code and text of one menu item, set by the item parser.
 */
package app.menu.screen;

public class MenuItemConfig {
	public int itemId;
	public String imagePath;
	public int code;
	public String text;
}
