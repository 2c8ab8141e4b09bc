/*
 * Data holder for one menu entry: its label or labels, size, separate hidden and visible flags,
 * active and expandable state, and the listener returned by getAction.
 */
package app.menu.screen;

import app.dict.model.MenuLoader;
import app.userdata.remote.SkinResultListener;

public class MenuEntry {
	public MenuLoader.MessageHolder kind;
	public String[] labels;
	public String label;
	public boolean hidden;
	public boolean visible;
	public SkinResultListener action;
	public int width;
	public int height;
	public boolean active;
	public boolean expandable;

	public SkinResultListener getAction() {
		return action;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public boolean isExpandable() {
		return expandable;
	}
}
