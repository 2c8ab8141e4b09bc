/*
 * Renderer the back-style parser fills with a style, indicator and content.
 */
package app.menu.screen;

import app.layout.tree.BaseRenderer;

public class StyleGroup extends BaseRenderer {

	public void setIndicator(ItemStyle item) {
	}

	public void setContent(ItemStyle item) {
	}
}
