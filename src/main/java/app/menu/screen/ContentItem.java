/*
 * Item the menu text parser fills from TYPE and TEXT keys.
 */
package app.menu.screen;

public class ContentItem {

	public void setType(int type) {
	}

	public void setText(String text) {
	}
}
