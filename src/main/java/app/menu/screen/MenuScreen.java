/*
 * Base for menu screens that read one config file into content lists, text items, item groups and
 * menu items. The constructor registers the file from getConfigPath for each section, and init
 * maps each section to its parser. List-valued keys resolve names from other sections through the
 * loader callback, so CONTENT points at text items and LIST at menu items. Subclasses supply the
 * path and implement loadContent.
 */
package app.menu.screen;

import android.content.Context;

import app.common.UiUtils;
import config.loader.ConfigManager;

import java.util.ArrayList;

public abstract class MenuScreen extends ConfigManager {
	public Context context;

	/**
	 * getConfigPath runs during construction, before subclass fields are set, so overrides must
	 * return a value that needs no instance state.
	 */
	public MenuScreen(Context context) {
		super();
		this.context = context;
		// section keys: 4 content lists, 5 text items, 1 item groups, 3 menu items
		addKey(4, getConfigPath());
		addKey(5, getConfigPath());
		addKey(1, getConfigPath());
		addKey(3, getConfigPath());
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean usesContext() {
		return true;
	}

	public abstract String getConfigPath();

	public abstract void loadContent();

	@Override
	public void init() {
		registerProcessor(5, new TextParser());
		registerProcessor(4, new ContentParser());
		registerProcessor(1, new GroupParser());
		registerProcessor(3, new ItemParser());
	}

	/**
	 * Splits CONTENT on commas, honouring escapes, and resolves each name from section 5, skipping
	 * names that resolve to null, so "a,b" with only a known yields one item. MenuManager also
	 * registers it for its section 1.
	 */
	protected final static class ContentParser extends
			app.cache.loader.base.TemplateLoader {
		public ArrayList<ContentItem> contents;

		public Object build() {
			return contents;
		}

		public void reset() {
			contents = new ArrayList<ContentItem>();
		}

		public boolean putValue(String key, String value) {
			if (key.equalsIgnoreCase("CONTENT")) {
				String[] texts = app.image.bitmap.StringSplitUtils
						.splitWithEscape(value, ',');
				// An empty split rejects the key; a list where nothing resolves still returns true
				// with nothing added.
				if (texts == null || texts.length == 0) {
					return false;
				}
				final int n = texts.length;
				for (int index = 0; index < n; ++index) {
					String item = texts[index];
					ContentItem contentItem = (ContentItem) ((ConfigManager.LoaderCallback) source).resolveValue(
							5, item,
							null);
					if (contentItem != null) {
						contents.add(contentItem);
					}
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Reads TYPE as an integer and TEXT as given into a fresh ContentItem for each section.
	 */
	protected final static class TextParser extends
			app.cache.loader.base.AbstractLoader {
		public ContentItem textItem;

		public Object build() {
			return textItem;
		}

		public void reset() {
			textItem = new ContentItem();
		}

		public boolean putValue(String key, String value) {
			if (key.equalsIgnoreCase("TYPE")) {
				textItem.setType(UiUtils.parseInt(value));
			} else if (key.equalsIgnoreCase("TEXT")) {
				textItem.setText(value);
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * LIST entries resolve from section 3; items is created on the first resolved entry, so a
	 * group with none keeps items null.
	 */
	private static class GroupParser extends app.cache.loader.base.TemplateLoader {
		public ItemGroup group;

		public Object build() {
			return group;
		}

		public void reset() {
			group = new ItemGroup();
		}

		public boolean putValue(String key, String value) {
			if (key.equalsIgnoreCase("LIST")) {
				String[] itemStrings = app.image.bitmap.StringSplitUtils
						.splitWithEscape(value, ',');
				if (itemStrings == null || itemStrings.length == 0) {
					return false;
				}
				final int n = itemStrings.length;
				for (int index = 0; index < n; ++index) {
					String item = itemStrings[index];
					MenuItemConfig contentItem = (MenuItemConfig) ((ConfigManager.LoaderCallback) source).resolveValue(
							3, item, null);
					if (contentItem != null) {
						if (group.items == null)
							group.items = new ArrayList<app.menu.screen.MenuItemConfig>();
						group.items.add(contentItem);
					}
				}
				return true;
			} else if (key.equalsIgnoreCase("TYPE")) {
				group.type = UiUtils.parseInt(value);
				return true;
			}
			return false;
		}
	}

	/**
	 * Fills one MenuItemConfig; CODE and ID go through UiUtils.parseInt, while IMAGE and TEXT are
	 * kept as strings.
	 */
	private static class ItemParser extends app.cache.loader.base.AbstractLoader {
		public MenuItemConfig item;

		public Object build() {
			return item;
		}

		public void reset() {
			item = new MenuItemConfig();
		}

		public boolean putValue(String key, String value) {
			if (key.equalsIgnoreCase("Layout_Type")) {
				// accepted but not stored
			} else if (key.equalsIgnoreCase("IMAGE")) {
				item.imagePath = value;
			} else if (key.equalsIgnoreCase("CODE")) {
				item.code = UiUtils.parseInt(value);
			} else if (key.equalsIgnoreCase("TEXT")) {
				item.text = value;
			} else if (key.equalsIgnoreCase("ID")) {
				item.itemId = UiUtils.parseInt(value);
			} else
				return false;
			return true;
		}
	}
}
