/*
 * Loads shared menu styles from menu/style.ini and creates menu screens by id. reset points
 * sections 1, 2, 3, 5 and 6 at that file, and init registers one parser for each. Section 3 builds
 * ItemStyle layouts and section 5 builds drawables through ComponentRouter. Section 2 builds a
 * StyleGroup whose values refer back to sections 5 and 3 through the loader callback. getStyle is
 * a separate path that reads the same file into a name-to-attributes table and parses one entry on
 * demand.
 */
package app.menu.screen;

import android.content.Context;
import android.util.SparseArray;

import app.layout.parser.KeyRowParser;
import app.model.BaseDrawable;
import app.userdata.remote.ValueHolder;
import app.common.UiUtils;
import config.loader.ConfigManager;
import widget.style.parser.ParserFactory;
import widget.style.parser.StyledElementParser;

import java.util.HashMap;
import java.util.Map;

public class MenuManager extends ConfigManager implements ValueHolder,
		StyleRegistry {

	/**
	 * Both image builders report image type 6 in place of their base parser's type.
	 */
	protected static final class SeparatorBuilder extends
			widget.style.parser.AnimImageParser {
		public int getImageType() {
			return 6;
		}
	}

	protected static final class ToggleBuilder extends
			widget.style.parser.StateImageParser {
		@Override
		public int getImageType() {
			return 6;
		}
	}

	/**
	 * Makes section-3 entries come out as ItemStyle objects, which the back-style parser casts to;
	 * the style type reported is 5.
	 */
	protected static final class ListBuilder extends KeyRowParser {
		@Override
		public void reset() {
			layout = new ItemStyle();
		}

		@Override
		public int getStyleType() {
			return 5;
		}
	}

	protected static final class ComponentRouter extends ParserFactory {

		public ComponentRouter() {
		}

		/**
		 * Mask 8 gives the separator builder and mask 1 the toggle builder; masks 0, 13, 17, 19,
		 * 6, 7 and 9 map to stock parsers, and any other mask yields null.
		 */
		@Override
		public StyledElementParser createParser(int propMask) {
			if (propMask == 8) {
				return new SeparatorBuilder();
			}

			if (propMask == 1) {
				return new ToggleBuilder();
			}
			StyledElementParser loader = null;
			switch (propMask) {
			case 0:
				loader = new widget.style.parser.ImageParser();
				break;
			case 1:
				loader = new widget.style.parser.StateImageParser();
				break;
			case 13:
				loader = new widget.style.parser.TextParser();
				break;
			case 17:
				loader = new widget.style.parser.ShapeColorParser();
				break;
			case 19:
				loader = new widget.style.parser.NormalColorParser();
				break;
			case 6:
				loader = new widget.style.parser.TextSizeParser();
				break;
			case 7:
				loader = new widget.style.parser.StateColorParser();
				break;
			case 8:
				loader = new widget.style.parser.AnimImageParser();
				break;
			case 9:
				loader = new widget.style.parser.ColorElementParser();
				break;
			}
			return loader;
		}
	}

	public Context context;
	public SparseArray<MenuScreen> screens;
	public HashMap<String, HashMap<String, String>> styleTable;
	public widget.style.parser.ParserFactory styleParser;
	
	public MenuManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads menu/style.ini into styleTable on first use; if that read yields null, the next call
	 * tries again. A missing or empty entry gives null, otherwise a parser created once and wired
	 * to defaultCallback builds the drawable.
	 */
	public app.model.BaseDrawable getStyle(String name) {
		if (styleTable == null) {
			styleTable = UiUtils.loadIniFile(context, "menu/style.ini");
		}

		final HashMap<String, String> attrs = styleTable == null ? null
				: styleTable.get(name);
		if (attrs != null && !attrs.isEmpty()) {
			if (styleParser == null) {
				styleParser = new widget.style.parser.ParserFactory();
				styleParser.source = defaultCallback;
			}
			return styleParser.load(attrs, null);
		}
		return null;
	}

	/**
	 * Ids 1, 2 and 3 give the logo, switch and edit screens, and any other id returns null; each
	 * call creates a new screen.
	 */
	public final MenuScreen createScreen(int id) {
		MenuScreen screen = null;
		switch (id) {
		case 1:
			screen = new LogoMenuScreen(context);
			break;
		case 2:
			screen = new SwitchMenuScreen(context);
			break;
		case 3:
			screen = new EditMenuScreen(context);
			break;

		default:
			break;
		}
		return screen;
	}

	/**
	 * Section keys here must match those added in reset, one processor per key.
	 */
	@Override
	public void init() {
		registerProcessor(1, new MenuScreen.ContentParser());
		registerProcessor(3, new ListBuilder());
		registerProcessor(5, new ComponentRouter());
		registerProcessor(2, new BackStyleParser());
		registerProcessor(6, new widget.style.parser.ElementDispatcher());
	}

	/**
	 * Builds a StyleGroup from the Back_Style, STYLE_INDICATOR and STYLE_CONTENT keys, matched
	 * ignoring case; any other key returns false.
	 */
	private static class BackStyleParser extends app.cache.loader.base.TemplateLoader {
		public StyleGroup container;

		public Object build() {
			return container;
		}

		public void reset() {
			container = new StyleGroup();
		}

		public boolean putValue(String key, String value) {
			if (key.equalsIgnoreCase("Back_Style")) {
				// A Back_Style of 3 resolves entry Style3 from section 5 and sets stateId 3 on it;
				// Integer.valueOf throws on a non-numeric value, and an unresolved name leaves the
				// style unset.
				if (source != null) {
					final Object resolved = ((ConfigManager.LoaderCallback) source)
							.resolveValue(5, "Style" + value, null);
					if (resolved != null) {
						final BaseDrawable style = (BaseDrawable) resolved;
						style.stateId = Integer.valueOf(value);
						container.style = style;
					}
				}
			} else if (key.equalsIgnoreCase("STYLE_INDICATOR")) {
				// Without a source the indicator and content are set to null.
				final ItemStyle indicator = source != null ? (ItemStyle) ((ConfigManager.LoaderCallback) source).resolveValue(3, value, null) : null;
				container.setIndicator(indicator);
			} else if (key.equalsIgnoreCase("STYLE_CONTENT")) {
				final ItemStyle content = source != null ? (ItemStyle) ((ConfigManager.LoaderCallback) source).resolveValue(3, value, null) : null;
				container.setContent(content);
			} else {
				return false;
			}
			return true;
		}
	}

	/**
	 * All five sections come from the same file that getStyle also reads.
	 */
	@Override
	public void reset() {

		addKey(3, "menu/style.ini");
		addKey(5, "menu/style.ini");
		addKey(6, "menu/style.ini");
		addKey(1, "menu/style.ini");
		addKey(2, "menu/style.ini");
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean usesContext() {
		return true;
	}

	@Override
	public Object get() {
		return this;
	}

}
