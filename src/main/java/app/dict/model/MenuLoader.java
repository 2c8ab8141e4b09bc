/*
 * loadMenu parses a screen's item groups into one EntryList per group and sends them as message 2.
 * handleMainThreadMessage stores them in menuCache before calling the listener, so later loads of
 * that id skip parsing. Drawables are kept by id string in contentCache, through notifyCandidates
 * or message 3. Message 4 sets root, which lets cached screens be answered without a message.
 * release clears the drawable, object and state caches and resets the MenuManager held by
 * dataProvider.
 */
package app.dict.model;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import app.common.UiUtils;
import app.cache.dao.PlaceholderDao;
import app.dict.BusinessHub;
import app.dict.BusinessListener;
import app.dict.scale.LayoutMetrics;
import app.drawable.StateColorDrawable;
import app.drawable.SwitchDrawable;
import app.drawable.TintableDrawable;
import app.engine.api.PluginType;
import app.image.bitmap.StringSplitUtils;
import app.menu.screen.EntryList;
import app.menu.screen.ItemGroup;
import app.menu.screen.MenuEntry;
import app.menu.screen.MenuItemConfig;
import app.menu.screen.MenuManager;
import app.menu.screen.MenuScreen;
import app.menu.screen.PlaceholderNode;
import app.menu.screen.StyleRegistry;
import app.style.ThemeDataManager;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.ThemeSource;
import app.userdata.remote.MenuScreenSource;
import app.userdata.remote.PhraseExporter.ExportFormat;
import app.userdata.remote.KeyedLoadCallback;
import app.userdata.remote.IdLoadCallback;
import app.userdata.remote.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads menu screens on a background task and caches them per screen id. Results reach listeners
 * through handler messages, which handleMainThreadMessage receives. Level 1 requests are passed to the
 * theme data manager; every other level uses this loader's own caches.
 */
public class MenuLoader extends BaseLorbeNexTask implements MenuScreenSource, CandidateRequestService {

	/**
	 * Cast to ThemeDataManager on every level 1 request, so the hub's theme manager must be one.
	 */
	public ThemeSource env;
	/**
	 * Supplies the screen-size fallbacks used by getScaleFactor.
	 */
	public InnerPreferences state;
	/**
	 * Its traditionalChinese, nightMode and clipboardOpen flags choose switch labels in loadMenu
	 * and switch states in applyItemFlags.
	 */
	public PreferenceSettings config;
	/**
	 * Its value is cast to MenuManager in loadMenu and release. While it or its value is null,
	 * loadMenu answers cache misses with null.
	 */
	public app.userdata.remote.ValueHolder<StyleRegistry> dataProvider;

	/**
	 * Maps screen id to a map of group key to EntryList. Only putMenuCache writes it, and it never
	 * stores a null or empty result.
	 */
	public SparseArray<SparseArray<EntryList>> menuCache;

	/**
	 * Maps an id string or image path to a drawable. The synchronized accessors create it on first
	 * use.
	 */
	public HashMap<String, TintableDrawable> contentCache;

	/**
	 * Filled from message 1, keyed by the result's code.
	 */
	public SparseArray<PlaceholderNode> stateCache;

	/**
	 * Set by message 4 and cleared by release. While it is null, cached screens are still
	 * delivered through message 2 rather than directly.
	 */
	public StateColorDrawable root;

	/**
	 * Receives the parsed group map per screen id from loadMenu's background task.
	 */
	public SparseArray<SparseArray<ItemGroup>> menuListCache;

	public SparseArray<Object> objectCache;

	/**
	 * Built by the first getScaleFactor call and returned unchanged after that.
	 */
	public LayoutMetrics scaleFactor;

	public MenuLoader(Context context, BusinessListener ctrl, PlaceholderDao db) {
		super(context, ctrl, db);
		// ctrl must be a BusinessHub. Its theme manager, user data and settings are read once
		// here.
		BusinessHub hub = (BusinessHub) ctrl;
		env = hub.getThemeManager();
		config = hub.userData;
		state = hub.settings;
	}

	@Override
	public boolean isEnabled(int level) {
		if (level == 1) {
			return ((ThemeDataManager) env).useCustomTheme;
		}
		return true;
	}

	@Override
	public String getPath(ExportFormat kfContent, boolean isSquare, int level) {
		if (level == 1) {
			return ((ThemeDataManager) env).getBasePath(kfContent, isSquare);
		}
		// Non-theme paths depend only on the format's ordinal: 0 gives "menu/res/", 1 gives
		// "menu/", and any other format gives null.
		switch (kfContent.ordinal()) {
		case 0: {
			return "menu/res/";

		}
		case 1: {
			return "menu/";

		}
		default:
			break;
		}
		return null;
	}

	@Override
	public int getKind() {
		return 4;
	}

	@Override
	public void setDataProvider(app.userdata.remote.ValueHolder provider) {
		this.dataProvider = provider;
		if (this.dataProvider != null && this.dataProvider.get() == null) {
			// nothing is done while the provider holds no registry
		}
	}

	@Override
	public TintableDrawable requestCandidates(int type, int id, boolean square, int level) {
		if (level == 1) {
			return ((ThemeDataManager) env).getDrawable(type, id, square);
		}
		// Non-theme lookups use the id alone, so type and square do not keep entries apart in
		// contentCache.
		return getCachedContent(String.valueOf(id));
	}

	@Override
	public void notifyCandidates(TintableDrawable drawable, int type, int id, boolean square, int level) {
		// A null drawable is dropped, so this path never stores null under an id.
		if (drawable == null) {
			return;
		}
		if (level == 1) {
			((ThemeDataManager) env).putDrawable(drawable, type, id, square);
		} else {
			putCachedContent(String.valueOf(id), drawable);
		}

	}

	@Override
	public Object get() {
		return this;
	}

	/**
	 * Throws NullPointerException when listener is null. A cached screen is answered directly once
	 * root is set; otherwise the reply goes out as message 2 from the eMenu task. Without a
	 * registry the listener gets null immediately.
	 */
	public void loadMenu(int screenId, boolean landscape, final IdLoadCallback<SparseArray<EntryList>> listener) {
		if (listener == null) {
			throw new NullPointerException("menu load Content listener is null");
		}
		SparseArray<EntryList> menuScreen = null;
		// The cache is only consulted when it is non-empty; a miss leads to a fresh parse.
		if (menuCache != null && menuCache.size() != 0) {

			menuScreen = menuCache.get(screenId);
		}
		if (menuScreen != null) {
			if (root != null) {

				listener.onTypedEvent(screenId, landscape, menuScreen);
			} else {
				// Copied to a final local so the anonymous Runnable can capture it.
				final SparseArray<EntryList> cachedScreen = menuScreen;

				a.c.b.a.a.UiUtils.runAsync(new Runnable() {

					public void run() {

						sendMenuMessage(screenId, cachedScreen, landscape, listener);
					}
				}, PluginType.eMenu);

			}
		} else {
			if (dataProvider == null || dataProvider.get() == null) {
				
				listener.onTypedEvent(screenId, landscape, null);
			} else {
				a.c.b.a.a.UiUtils.runAsync(new Runnable() {

					public void run() {
						// The provider's registry must be a MenuManager for this cast.
						final MenuManager menuManager = (MenuManager) dataProvider.get();
						MenuScreen screen = null;
						if (menuManager.screens == null) {
							menuManager.screens = new SparseArray<MenuScreen>();
						} else {
							screen = menuManager.screens.get(screenId);
						}
						// Parsed screens are kept in menuManager.screens so later loads of the same id skip
						// loadScreen; a null screen is not stored.
						if (screen == null) {
							screen = menuManager.createScreen(screenId);
							if (screen != null) {
								if (menuManager.screens == null) {
									menuManager.screens = new SparseArray<MenuScreen>();
								}
								menuManager.screens.put(screenId, screen);
							}
						}
						SparseArray<ItemGroup> menuList = null;
						if (screen != null) {
							// Group ids come from the CONTENT value of the DATA_CONTENT section,
							// as a comma list that allows escapes. Each id is fetched as value
							// type 1 and stored under its group's type, so two groups with the
							// same type leave only the last.
							HashMap<String, String> dataContent = screen.getConfigMap(screen.getConfigPath(), "DATA_CONTENT");
							if (dataContent != null && !dataContent.isEmpty()) {
								String menuIds = dataContent.get("CONTENT");
								if (!TextUtils.isEmpty(menuIds)) {
									String[] menuAttrs = StringSplitUtils.splitWithEscape(menuIds, ',');
									if (menuAttrs != null && menuAttrs.length != 0) {
										for (String id : menuAttrs) {
											ItemGroup group = (ItemGroup) screen.getValue(1, id);
											if (group != null) {
												if (menuList == null) {
													menuList = new SparseArray<ItemGroup>();
												}
												menuList.put(group.type, group);
											}
										}
									}
								}
							}
						}
						// A screen with no usable groups still sends message 2, carrying null, so
						// the listener always hears back; putMenuCache then stores nothing.
						if (menuList == null || menuList.size() == 0) {
							sendMenuMessage(screenId, null, landscape, listener);
						} else {
							if (menuListCache == null) {
								menuListCache = new SparseArray<SparseArray<ItemGroup>>();
							}
							menuListCache.put(screenId, menuList);
							SparseArray<EntryList> dest = null;
							// Groups with no items get no EntryList, so dest keys are a subset of
							// menuList keys and dest may stay null.
							for (int i = 0; i < menuList.size(); i++) {
								int key = menuList.keyAt(i);
								ItemGroup menuConfig = menuList.valueAt(i);
								int shortCutId = menuConfig.type;
								ArrayList<MenuItemConfig> data = menuConfig.items;
								EntryList entryList = null;
								if (data != null && !data.isEmpty()) {
									entryList = new EntryList(shortCutId);
									for (MenuItemConfig menuItem : data) {
										if (menuItem == null) {
											continue;
										}
										int menuId = menuItem.itemId;
										MenuEntry entry = new MenuEntry();
										// The entry keeps the item id in width and the item code
										// in height.
										entry.width = menuId;
										entry.height = menuItem.code;
										entry.action = new MenuDataImpl(MenuLoader.this);
										String itemTitle = menuItem.text;
										// Titles are split on '|', and a single-part title is used
										// unchanged. For item 1064 the first part is shown when
										// clipboardOpen is on and the second when it is off.
										String[] itemTitles = StringSplitUtils.splitWithEscape(itemTitle, '|');
										entry.labels = itemTitles;
										// For 1034 and 1035 the first part is shown when
										// traditionalChinese or nightMode is on; e.g. "A|B" with
										// nightMode on gives "A". A multi-part title with any
										// other id gets no label, only labels.
										if (itemTitles.length != 1) {
											if (menuId == 1034) {
												entry.label = config.traditionalChinese ? itemTitles[0] : itemTitles[1];
											} else if (menuId == 1035) {
												entry.label = config.nightMode ? itemTitles[0] : itemTitles[1];
											} else if (menuId == 1064) {
												entry.label = (config.clipboardOpen ? itemTitles[0] : itemTitles[1]);
											}
										} else {
											entry.label = itemTitle;
										}

										if (entryList.entries == null) {
											entryList.entries = new ArrayList<MenuEntry>();
										}
										entryList.entries.add(entry);
									}
								}
								if (entryList != null) {
									if (dest == null) {
										dest = new SparseArray<EntryList>();
									}
									dest.put(key, entryList);
								}
							}

							sendMenuMessage(screenId, dest, landscape, listener);
						}
					}
				}, PluginType.eMenu);

			}
		}

	}

	public LayoutMetrics getScaleFactor(boolean isNewBoard) {
		// Computed on the first call only; later calls return the same object whatever isNewBoard
		// is.
		if (scaleFactor == null) {
			scaleFactor = new LayoutMetrics();
			int width = super.getPhraseLimit();

			// A zero from the base class falls back to the settings' absolute screen size.
			if (width == 0) {

				width = state.absScreenWidth;
			}
			int x = super.getUserCount();

			if (x == 0) {

				x = state.absScreenHeight;
			}
			// The smaller side is always treated as width, so portrait and landscape give the same
			// factors.
			if (width > x) {
				int temp = x;
				x = width;
				width = temp;
			}
			// Factors are measured against 720 by 1280. A 1080 by 1920 screen gives scaleX 1.5,
			// scaleY 1.5 and scale 1.5; a 1440 by 2560 screen gives 2.
			scaleFactor.scaleX = (float) width / 720;
			scaleFactor.scaleY = (float) x / 1280;
			scaleFactor.scale = (scaleFactor.scaleX + scaleFactor.scaleY) / 2;
			// Values within 0.005 of 1 snap to exactly 1; e.g. 722/720 ≈ 1.0028 becomes 1.0.
			if (Math.abs(scaleFactor.scaleX - 1) < 0.005F) {
				scaleFactor.scaleX = 1.0f;
			}
			if (Math.abs(scaleFactor.scaleY - 1) < 0.005F) {

				scaleFactor.scaleY = 1.0f;
			}
			if (Math.abs(scaleFactor.scale - 1) < 0.005F) {

				scaleFactor.scale = 1.0f;
			}
		}
		return scaleFactor;
	}

	// Picks the checked or unchecked state of a switch item from the current settings.
	public final void applyItemFlags(int command, TintableDrawable drawable) {
		boolean no = false;
		// Only commands 1034, 1035 and 1064 are switches, and the drawable must then be a
		// SwitchDrawable. Any other command leaves it untouched. 1064 shows on while clipboardOpen is
		// off.
		switch (command) {
		case 1034:
			no = config.traditionalChinese;
			break;
		case 1035:
			no = config.nightMode;
			break;
		case 1064:
			no = !config.clipboardOpen;
			break;
		default:
			return;
		}
		SwitchDrawable dr = (SwitchDrawable) drawable;
		// first is shown while the chosen flag is true, and second otherwise.
		if (no) {
			dr.current = dr.first;
		} else {
			dr.current = dr.second;

		}
	}

	/**
	 * menuCache and menuListCache survive, but root is cleared, so later cached loads go through
	 * message 2 again until message 4 sets root.
	 */
	public void release() {
		if (contentCache != null) {
			contentCache.clear();
		}
		if (objectCache != null) {
			objectCache.clear();
		}
		root = null;
		if (stateCache != null) {
			stateCache.clear();
		}
		// dataProvider itself must already be set here; only its value is null-checked.
		if (null != dataProvider.get()) {
			final MenuManager menuManager = (MenuManager) dataProvider.get();
			// Each parsed screen also clears its own cache, but stays in the map so loadMenu can
			// reuse it.
			menuManager.reset();
			if (menuManager.screens != null) {
				int count = menuManager.screens.size();
				for (int i = 0; i < count; i++) {
					menuManager.screens.valueAt(i).clearCache();
				}
			}

		}
	}

	@Override
	public void handleMainThreadMessage(int what, Message msg) {
		Result result = null;
		// Codes 1 and 2 carry a Result whose callback runs after caching, code 3 notifies its own
		// listener inline, code 4 only sets root, and other codes are ignored.
		switch (what) {

		case 4:
			root = (StateColorDrawable) msg.obj;
			break;
		case 2:
			Result sg = (Result) msg.obj;
			// Null or empty menus are not cached but are still passed to the callback.
			putMenuCache(sg.code, (SparseArray<EntryList>) sg.value);
			result = sg;
			break;
		case 1:
			Result state = (Result) msg.obj;
			int stateId = state.code;

			PlaceholderNode loader = (PlaceholderNode) state.value;

			if (stateCache == null) {
				stateCache = new SparseArray<PlaceholderNode>();
			}
			stateCache.put(stateId, loader);
			result = state;
			break;
		case 3:
			Request req = (Request) msg.obj;
			// The drawable is cached under the image path held in extra. The key is parsed as a
			// command id for the switch state and passed as-is to the listener.
			putCachedContent((String) req.extra, (TintableDrawable) req.value);
			applyItemFlags(UiUtils.parseInt(req.key), (TintableDrawable) req.value);
			req.listener.onTypedNotify(req.key, req.flag, (TintableDrawable) req.value);
			break;
		default:
			break;
		}
		if (result != null) {
			result.callback.onTypedEvent(result.code, result.flag, result.value);
		}
	}

	public static class MessageHolder {
		public Object payload;

		public MessageHolder(MenuSource kind, Object data) {
			super();
			this.payload = data;
		}
	}

	public enum MenuSource {
		plugin, notice,
	}

	/**
	 * Returns null both for a missing key and before anything has been cached. Locks on this
	 * loader, as putCachedContent and putMenuCache do.
	 */
	public final synchronized TintableDrawable getCachedContent(String key) {
		if (contentCache == null || contentCache.size() == 0) {
			return null;
		}
		return contentCache.get(key);
	}

	public final synchronized void putCachedContent(final String key, final TintableDrawable drawable) {
		if (contentCache == null) {
			contentCache = new HashMap<String, TintableDrawable>();
		}
		contentCache.put(key, drawable);
	}

	public final synchronized void putMenuCache(int index, SparseArray<EntryList> d) {
		if (d == null || d.size() == 0) {
			return;
		}
		if (menuCache == null) {
			menuCache = new SparseArray<SparseArray<EntryList>>(4);
		}
		menuCache.put(index, d);
	}

	/**
	 * Queued as message 3; id becomes the key that is parsed as a command id.
	 */
	public final void sendContentMessage(String imagePath, String id, TintableDrawable drawable, KeyedLoadCallback<TintableDrawable> callback,
			boolean notify) {
		Request request = new Request();
		request.value = drawable;
		request.key = id;
		request.flag = notify;
		request.extra = imagePath;
		request.listener = callback;
		sendMessage(3, request);
	}

	/**
	 * Packs the screen id into code, landscape into flag and the listener into callback, which
	 * message 2 handling unpacks in the same roles.
	 */
	public void sendMenuMessage(int loaderId, SparseArray<EntryList> menus, boolean landscape,
			IdLoadCallback<SparseArray<EntryList>> dispatcher) {
		Result result = new Result();
		result.value = menus;
		result.flag = landscape;
		result.code = loaderId;
		result.callback = dispatcher;
		sendMessage(2, result);
	}

}
