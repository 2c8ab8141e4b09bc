/*
 * Resolves a menu item id to its drawable and hands it to a KeyedLoadCallback. onSkinResult finds
 * the item in the MenuLoader's nested menuListCache and reads its imagePath. It answers at once
 * when there is no path or a drawable is already cached, and otherwise builds the drawable in a
 * task run with PluginType.eMenu. Built results, null ones included, go back through
 * menuLoader.sendContentMessage rather than straight to the callback.
 */
package app.dict.model;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import app.log.Logger;
import app.drawable.SwitchDrawable;
import app.drawable.TintableDrawable;
import app.engine.api.PluginType;
import app.image.bitmap.StringSplitUtils;
import app.menu.screen.ItemGroup;
import app.menu.screen.MenuItemConfig;
import app.menu.screen.MenuManager;
import app.model.BaseDrawable;
import app.userdata.remote.SkinResultListener;
import app.userdata.remote.KeyedLoadCallback;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class MenuDataImpl implements SkinResultListener
{
    public final MenuLoader menuLoader;

    public MenuDataImpl(MenuLoader menuLoader) {
        this.menuLoader = menuLoader;
    }

    /**
     * A null callback makes the call a no-op. The parsed int is used only to match itemId; the
     * original id string is what gets passed back.
     */
    @Override
    public void onSkinResult(String id, boolean notify, KeyedLoadCallback<TintableDrawable> callback) {
        if (callback != null) {
            int itemId = UiUtils.parseInt(id);
            MenuItemConfig found = null;
            MenuLoader menuLoader = this.menuLoader;
            SparseArray<SparseArray<ItemGroup>> menuIndex = menuLoader.menuListCache;
            // Scans groups in index order and stops at the first item whose itemId matches, so
            // when two items share an id the first one met wins. A null or empty cache leaves
            // found null.
            if (menuIndex != null && menuIndex.size() != 0) {
                int groupCount = menuLoader.menuListCache.size();

                search:
                for (int i = 0; i < groupCount; ++i) {
                    SparseArray<ItemGroup> groups;
                    if ((groups = menuLoader.menuListCache.valueAt(i)) != null && groups.size() != 0) {
                        int size = groups.size();

                        for (int j = 0; j < size; ++j) {
                            ItemGroup group;
                            if ((group = groups.valueAt(j)) != null) {
                                ArrayList<MenuItemConfig> items = group.items;
                                if ((items != null && !items.isEmpty() ? 1 : 0) != 0) {
                                    Iterator<MenuItemConfig> iterator = items.iterator();

                                    while (true) {
                                        if (!iterator.hasNext()) {
                                            break;
                                        }

                                        MenuItemConfig item;
                                        if ((item = iterator.next()).itemId == itemId) {
                                            found = item;
                                            // The labelled break leaves all three loops at once; a
                                            // plain break would only end the item scan, and the
                                            // search would continue into later groups.
                                            break search;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // No matching item and an item with a null or empty imagePath are handled alike: the
            // callback gets a null drawable on the calling thread.
            String imagePath = found == null ? null : found.imagePath;
            if (TextUtils.isEmpty(imagePath)) {
                callback.onTypedNotify(id, notify, null);
            } else {
                if (Logger.DEBUG) {
                    Logger.debug("MenuDataImpl", "id|styletag: " + id + " " + imagePath);
                }

                TintableDrawable cached;
                // On a cache hit, the item flags for itemId are applied before the drawable is
                // handed over, all synchronously.
                if ((cached = menuLoader.getCachedContent(imagePath)) != null) {
                    menuLoader.applyItemFlags(itemId, cached);
                    callback.onTypedNotify(id, notify, cached);
                } else {
                    // Build the drawable off the caller's thread; the path may hold two styles separated by '|'
                    UiUtils.executeTask(() -> {
                        // The cache is checked again inside the task because another request for
                        // the same path may have filled it meanwhile; a hit is sent without
                        // building.
                        TintableDrawable drawable = menuLoader.getCachedContent(imagePath);
                        if (drawable == null) {
                            String[] styles;
                            // One piece uses a single style; with two or more, only the first two
                            // are used, so "a|b" gives a SwitchDrawable over styles a and b. Null
                            // or no pieces falls through to a send with a null drawable.
                            if ((styles = StringSplitUtils.splitWithEscape(imagePath, '|')) != null && styles.length != 0) {
                                BaseDrawable style;
                                if (styles.length == 1) {
                                    style = ((MenuManager) menuLoader.dataProvider.get()).getStyle(styles[0]);
                                    // An unknown single style ends the task early with a null
                                    // drawable.
                                    if (style == null) {
                                        drawable = null;
                                        menuLoader.sendContentMessage(imagePath, id, drawable, callback, notify);
                                        return;
                                    }

                                    drawable = style.createDrawable(menuLoader.context, menuLoader, false, false, 1.0F);
                                } else {
                                    BaseDrawable firstStyle = ((MenuManager) menuLoader.dataProvider.get()).getStyle(styles[0]);
                                    TintableDrawable first = null;
                                    TintableDrawable second = null;
                                    if (firstStyle != null) {
                                        first = firstStyle.createDrawable(menuLoader.context, menuLoader, false, false, 1.0F);
                                    }

                                    if ((style = ((MenuManager) menuLoader.dataProvider.get()).getStyle(styles[1])) != null) {
                                        second = style.createDrawable(menuLoader.context, menuLoader, false, false, 1.0F);
                                    }

                                    // Either half may be null when its style is unknown, yet the
                                    // SwitchDrawable is still created, so this path never yields a
                                    // null drawable.
                                    drawable = new SwitchDrawable(first, second);
                                }

                                SparseIntArray tintColors;
                                if (drawable != null) {
                                    // A non-null drawable is scaled by getScaleFactor(false); a
                                    // tint is added only when root exists and its stateColors are
                                    // non-empty.
                                    drawable.setScale(menuLoader.getScaleFactor(false).scale);
                                    if (menuLoader.root != null) {
                                        if (Logger.DEBUG) {
                                            Logger.debug("MenuDataImpl", "convert != null" + id + " " + imagePath);
                                        }

                                        tintColors = menuLoader.root.stateColors;
                                        if (tintColors != null && tintColors.size() > 0) {
                                            drawable.applyTint(tintColors);
                                        }
                                    }
                                }

                                if (Logger.DEBUG) {
                                    Logger.debug("MenuDataImpl", "id|styletag in runnable: " + id + " " + imagePath);
                                }

                                // Each exit from the task makes exactly one sendContentMessage
                                // call, with a null drawable when nothing could be built.
                                menuLoader.sendContentMessage(imagePath, id, drawable, callback, notify);
                                return;
                            }

                            menuLoader.sendContentMessage(imagePath, id, drawable, callback, notify);
                            return;
                        }

                        menuLoader.sendContentMessage(imagePath, id, drawable, callback, notify);
                    }, PluginType.eMenu);
                }
            }
        }
    }
}
