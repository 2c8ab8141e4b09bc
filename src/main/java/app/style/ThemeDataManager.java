/*
 * Loads a keyboard theme from a folder, picks the size-specific variant for the screen, and keeps
 * the result as an ElementMap of drawable elements and size arrays, next to caches of built
 * drawables. setTheme must run first to set the theme folder. loadTheme then reads the theme's
 * info ini, builds the element map through either a layout-loader path or a ThemeLoader path
 * depending on the protocol version, applies offset info, and rescales the size arrays to the
 * screen's shorter side. getThemeItem, findThemeItemOrDefault and getThemeSize read that map,
 * falling back from overlay entries to normal ones. putDrawable and getDrawable share four lazily
 * built drawable caches, and clearCaches empties them along with the parsed maps and loader
 * caches.
 */
package app.style;

import android.content.Context;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import app.dict.ImeUtils;
import app.dict.scale.LayoutMetrics;
import app.dict.model.InnerPreferences;
import app.drawable.TintableDrawable;
import app.file.FileUtils;
import app.keyboard.candidate.CandidateViewRegistry;
import app.keyboard.layout.keys.BasicKeyboardKeys;
import app.keyboard.layout.keys.FullKeyboardKeys;
import app.keyboard.layout.keys.ImageLayoutLoader;
import app.keyboard.layout.keys.KeyMapping;
import app.keyboard.layout.keys.LayoutElements;
import app.keyboard.layout.keys.SkinIcons;
import app.model.BaseDrawable;
import app.model.BitmapStyle;
import app.model.ColorStyle;
import app.model.CompositeDrawable;
import app.model.DrawableItem;
import app.model.NinePatchNode;
import app.report.util.ReportUtils;
import app.theme.manifest.ThemeStore;
import app.ui.parser.state.OffsetLoader;
import app.ui.parser.state.ThemeInfoLoader;
import app.ui.parser.state.ThemeLoader;
import app.ui.parser.state.ThemeStyleLoader;
import app.ui.util.UiUtils;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.ThemeSource;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as the ThemeSource handed to the CandidateViewRegistry it creates, so the registry can
 * resolve theme items back through this object.
 */
public class ThemeDataManager implements ThemeSource {
    public ThemeVariants themeStyle;
    /**
     * Result of the last info-ini read in loadTheme; when it is null, loadTheme skips parsing and
     * parsedTheme ends up null.
     */
    public ThemeInfo themeInfo;
    /**
     * Created lazily by loadTheme and reused across loads; used only for non-custom themes that
     * have a theme_info.ini.
     */
    public ThemeStyleLoader themeInfoLoader;
    /**
     * Created lazily by loadTheme and reused; used for custom themes and for non-custom themes
     * without theme_info.ini.
     */
    public ThemeInfoLoader iniThemeLoader;
    public ThemeStore themeSpec;

    /**
     * Drawable caches: overlay requests use the common maps and others use the custom maps; a
     * groupId of -1 selects the flat map, anything else the per-group map keyed by groupId then
     * subId.
     */
    public SparseArray<TintableDrawable> commonDrawables;
    public SparseArray<TintableDrawable> customDrawables;
    public SparseArray<SparseArray<TintableDrawable>> commonDrawableGroups;
    public SparseArray<SparseArray<TintableDrawable>> customDrawableGroups;

    /**
     * Null until the first loadTheme; getThemeItem, findThemeItemOrDefault and getThemeSize return
     * null while it is null.
     */
    public ElementMap parsedTheme;
    public CandidateViewRegistry resourceManager;
    public Context context;

    /**
     * Loader for the protocol-1-and-above path, created on first use and kept so its value cache
     * can be cleared by clearCaches.
     */
    public ThemeLoader themeConfigLoader;

    /**
     * Folder name matched to the screen size by resolveScaleInfo; treated as a number when
     * rescaling and when scaling nine-patch children.
     */
    public String themeName;
    /**
     * Target size from resolveScaleInfo, or themeName when no target size was given; the layout
     * path loads this folder at scale 1.0.
     */
    public String fallbackThemeName;
    /**
     * Theme root set by setTheme; every ini, layout and res path is built under it.
     */
    public String themePath;
    public boolean useCustomTheme;

    public ThemeInstaller resourceCache = new ThemeInstaller();

    /**
     * Thread CPU time at the start of loadTheme, written only when debug logging is on and read
     * back at the end to log the elapsed time.
     */
    public static long lastParseTimeMillis;
    /**
     * Folder-name lists compared case-insensitively through containsIgnoreCase to choose the
     * layout loader, extra color elements and the offset folder.
     */
    public static final String[] legacyThemeIds;
    public static final String[] customCandidateIds;
    public static final String[] commonThemeIds;
    public static final String[] oldVersionThemeIds;
    public static final String[] styleThemeIds;

    /**
     * The registry receives this manager so it can look up theme items through
     * findThemeItemOrDefault.
     */
    public ThemeDataManager(Context context, InnerPreferences prefs) {
        this.context = context;
        this.resourceManager = new CandidateViewRegistry(this.context, this);
    }

    /**
     * The drawable caches are nulled so putDrawable rebuilds them, while parsedTheme and the
     * registry's view map are kept and only emptied; only the elements, nestedElements,
     * overlayElements, nestedOverlays and arrays maps of parsedTheme are cleared.
     */
    public void clearCaches() {
        if (this.commonDrawables != null) {
            this.commonDrawables.clear();
            this.commonDrawables = null;
        }

        if (this.customDrawables != null) {
            this.customDrawables.clear();
            this.customDrawables = null;
        }

        if (this.parsedTheme != null) {
            if (this.parsedTheme.elements != null) {
                this.parsedTheme.elements.clear();
            }

            if (this.parsedTheme.nestedElements != null) {
                this.parsedTheme.nestedElements.clear();
            }

            if (this.parsedTheme.overlayElements != null) {
                this.parsedTheme.overlayElements.clear();
            }

            if (this.parsedTheme.nestedOverlays != null) {
                this.parsedTheme.nestedOverlays.clear();
            }

            if (this.parsedTheme.arrays != null) {
                this.parsedTheme.arrays.clear();
            }
        }

        if (this.resourceManager != null && this.resourceManager.views != null) {
            this.resourceManager.views.clear();
        }

        if (this.commonDrawableGroups != null) {
            this.commonDrawableGroups.clear();
            this.commonDrawableGroups = null;
        }

        if (this.customDrawableGroups != null) {
            this.customDrawableGroups.clear();
            this.customDrawableGroups = null;
        }

        // Only the value caches are cleared; the loaders stay in place and are reused by the next
        // loadTheme.
        if (this.themeConfigLoader != null) {
            this.themeConfigLoader.valueCache.clear();
        }

        if (this.iniThemeLoader != null) {
            this.iniThemeLoader.valueCache.clear();
        }

        if (this.themeInfoLoader != null) {
            this.themeInfoLoader.valueCache.clear();
        }

        if (this.themeInfoLoader != null) {
            this.themeInfoLoader.valueCache.clear();
        }

    }

    /**
     * Looks in indexedElements first and falls back to elements, so an id present in both returns
     * the indexed entry; returns null when neither map holds it.
     */
    public BaseDrawable getThemeItem(int id) {
        if (this.parsedTheme == null) {
            return null;
        } else {
            BaseDrawable item = null;
            if (this.parsedTheme.indexedElements != null) {
                item = this.parsedTheme.indexedElements.get(id);
            }

            if (item == null && this.parsedTheme.elements != null) {
                item = this.parsedTheme.elements.get(id);
            }

            return item;
        }
    }

    /**
     * Linear scan with equalsIgnoreCase; a null value or a null list gives false.
     */
    public final boolean containsIgnoreCase(String value, String[] candidates) {
        if (value != null && candidates != null) {
            for(int i = 0; i < candidates.length; ++i) {
                if (value.equalsIgnoreCase(candidates[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Callers must make sure parsedTheme is non-null, as findThemeItemOrDefault does. A value of
     * -1 means an id was not given. eStk switches every lookup to the overlay maps. The search
     * order is: group nestedId<<16|elementId by itemId then itemType, group elementId by itemId
     * then itemType, group nestedId by itemType only, and the flat map by itemId then itemType.
     * The Integer returned is the group key where the item was found, or -1 for the flat map.
     */
    public final Pair<BaseDrawable, Integer> findThemeItem(int itemId, int nestedId, int elementId, int itemType, boolean eStk) {
        Pair<BaseDrawable, Integer> res = null;
        BaseDrawable item = null;
        int key = -1;
        SparseArray<SparseArray<BaseDrawable>> groups;
        if (eStk) {
            groups = this.parsedTheme.nestedOverlays;
        } else {
            groups = this.parsedTheme.nestedElements;
        }

        if (groups != null) {
            if (elementId != -1) {
                // Tìm kiếm trong sub-element cụ thể
                int compositeKey = -1;
                if (nestedId != -1) {
                    // Composite key example: nestedId 3 and elementId 5 give 3<<16|5 = 196613;
                    // these keys stay apart from plain elementId keys only while elementId fits in
                    // 16 bits.
                    compositeKey = nestedId << 16 | elementId;
                    SparseArray<BaseDrawable> elementGroup = groups.get(compositeKey);
                    if (elementGroup != null) {
                        item = elementGroup.get(itemId);
                        if (item == null) {
                            item = elementGroup.get(itemType);
                        }
                    }
                }

                if (item == null) {
                    SparseArray<BaseDrawable> subElements = groups.get(elementId);
                    if (subElements != null) {
                        item = subElements.get(itemId);
                        if (item == null) {
                            item = subElements.get(itemType);
                        }
                    }

                    // The key is recorded even when nothing is found; it only reaches the result
                    // if item is non-null, and the nestedId step below can overwrite it.
                    key = elementId;
                } else {
                    key = compositeKey;
                }
            }

            // This step needs both nestedId and itemType; itemId is not tried here, so a nested
            // group matches only by item type.
            if (item == null && nestedId != -1 && itemType != -1) {
                // Tìm kiếm trong element với key là nestedId
                SparseArray<BaseDrawable> fallbackGroup = groups.get(nestedId);
                if (fallbackGroup != null) {
                    item = fallbackGroup.get(itemType);
                }

                key = nestedId;
            }

            if (item != null) {
                // setLayer changes the stored item itself, so every later caller of this item also
                // sees layer 1.
                item.setLayer(1);
                res = new Pair<>(item, key);
            }
        }

        if (res != null) {
            return res;
        }

        // Nếu không tìm thấy một theme item bình thường, thì tìm trong theme item chuyên biệt
        SparseArray<BaseDrawable> elements;
        if (eStk) {
            elements = this.parsedTheme.overlayElements;
        } else {
            elements = this.parsedTheme.elements;
        }

        // Reset before the flat-map search; at this point no grouped lookup succeeded.
        item = null;
        if (elements != null) {
            if (itemId != -1) {
                item = elements.get(itemId);
            }

            if (item == null && itemType != -1) {
                item = elements.get(itemType);
            }
        }

        if (item != null) {
            item.setLayer(1);
            // A key of -1 tells the caller the item came from the flat map rather than a group.
            return new Pair<>(item, -1);
        }

        return null;
    }

    /**
     * Returns null before the first load. An overlay request that finds nothing reruns the whole
     * four-step search on the normal maps, so overlay entries only override normal ones and never
     * hide them; a normal request searches once.
     */
    public Pair<BaseDrawable, Integer> findThemeItemOrDefault(int itemId, int nestedId, int elementId, int itemType, boolean overlay) {
        if (this.parsedTheme == null) {
            return null;
        } else {
            Pair<BaseDrawable, Integer> found = this.findThemeItem(itemId, nestedId, elementId, itemType, overlay);
            if (overlay && found == null) {
                found = this.findThemeItem(itemId, nestedId, elementId, itemType, false);
            }

            return found;
        }
    }

    /**
     * An index of -1 returns null without a lookup; an overlay request that finds no array retries
     * with the normal arrays.
     */
    public int[] getThemeSize(int type, int subType, int index, boolean overlay) {
        int[] res = null;
        if (this.parsedTheme != null && index != -1) {
            res = this.parsedTheme.getArray(type, subType, index, overlay);
            if (res == null && overlay) {
                res = this.parsedTheme.getArray(type, subType, index, false);
            }
        }

        return res;
    }

    /**
     * Rebuilds the registry's single default view under id 20001. The lookup passes nestedId 0,
     * elementId 0 and itemType 0, so it tries composite key 0<<16|0 = 0, then group 0 by 20001 and
     * then by 0, and finally the flat map by 20001 and then by 0. The drawable is created at scale
     * 1.0 only when requestCandidates returns null for id 20001.
     */
    public void loadDefaultDrawable(boolean overlay) {
        if (this.themeInfo != null) {
            boolean themeEnabled = this.themeInfo.enabled;
        }

        CandidateViewRegistry registry = this.resourceManager;
        // The map is set to null as well as emptied, so it is recreated below only if a drawable
        // is actually built.
        if (registry.views != null) {
            registry.views.clear();
            registry.views = null;
        }

        Context registryContext = registry.context;
        Pair<BaseDrawable, Integer> defaultItem;
        if (registry.keyboardConfig != null) {
            defaultItem = ((ThemeDataManager) registry.keyboardConfig).findThemeItemOrDefault(20001, 0, 0, 0, overlay);
        } else {
            defaultItem = null;
        }

        if (defaultItem != null && defaultItem.first != null && registry.requestCandidates(-1, 20001, overlay, 1) == null) {
            TintableDrawable drawable = defaultItem.first.createDrawable(registryContext, registry, overlay, false, 1.0F);
            if (drawable != null) {
                if (registry.views == null) {
                    registry.views = new SparseArray<>();
                }

                registry.views.put(20001, drawable);
            }
        }

    }

    /**
     * Reads the caches that putDrawable fills, using the same overlay-to-common and -1-to-flat
     * rules; a missing or empty collection gives null.
     */
    public TintableDrawable getDrawable(int type, int subType, boolean isOverlay) {
        SparseArray<TintableDrawable> collection = null;

        if (isOverlay) {
            if (type == -1) {
                collection = this.commonDrawables;
            } else if (this.commonDrawableGroups != null) {
                collection = this.commonDrawableGroups.get(type);
            }
        } else if (type == -1) {
            collection = this.customDrawables;
        } else if (this.customDrawableGroups != null) {
            collection = this.customDrawableGroups.get(type);
        }

        return collection != null && collection.size() != 0 ? collection.get(subType) : null;
    }

    /**
     * Runs in three stages: read the info ini into themeInfo, build an ElementMap by the path
     * chosen from the protocol version, then load offset info and rescale size arrays to the
     * shorter screen side. setTheme must have set themePath beforehand. The new map replaces
     * parsedTheme only at the end, and becomes null when no info ini could be read.
     */
    public void loadTheme(int width, int height) {
        if (Logger.debugEnabled) {
            lastParseTimeMillis = SystemClock.currentThreadTimeMillis();
        }

        // After setTheme(false, ...), themePath equals getThemeDir, so this existence check and
        // the path given to the loader point to the same folder.
        if (!this.useCustomTheme && ReportUtils.fileExists(ReportUtils.appendStrings(ReportUtils.startBuilder(ImeUtils.getThemeDir(this.context)), File.separator, "theme_info.ini"))) {
            if (this.themeInfoLoader == null) {
                this.themeInfoLoader = new ThemeStyleLoader();
            }

            ThemeStyleLoader loader = this.themeInfoLoader;
            loader.styleName = this.themePath;
            // Caches and key paths are reset before the new path is registered, so the reused
            // loader reads this theme's file and not values kept from an earlier load.
            loader.clearCache();
            loader.valueCache.store.clear();
            loader.keyPaths.clear();
            loader.addKey(27, loader.styleName + File.separator + "theme_info.ini");
            // getValue returns an Object that is cast to ThemeInfo; a null result leaves themeInfo
            // null, and then the whole parse below is skipped.
            Object fetchedData = loader.getValue(27, "THEME_INFO");
            ThemeInfo config = null;
            if (fetchedData != null) {
                config = (ThemeInfo)fetchedData;
            }

            this.themeInfo = config;
        } else {
            if (this.iniThemeLoader == null) {
                this.iniThemeLoader = new ThemeInfoLoader(this.context);
            }

            ThemeInfoLoader loader = this.iniThemeLoader;
            boolean useCustomTheme = this.useCustomTheme;
            String themePath = this.themePath;
            loader.enabled = useCustomTheme;
            loader.name = themePath;
            loader.keyPaths.clear();
            loader.addKey(15, loader.name + File.separator + "info.ini");
            loader.clearCache();
            loader.valueCache.store.clear();
            Object fetchedData = loader.getValue(15, "THEME_INFO");
            ThemeInfo config2 = null;
            if (fetchedData != null) {
                config2 = (ThemeInfo)fetchedData;
            }

            this.themeInfo = config2;
        }

        ElementMap parsedTheme = null;
        if (this.themeInfo != null) {
            // A protocol version below 1 selects the layout-loader path, and one of 1 or more selects
            // the ThemeLoader path. The offset selection further down branches on the same
            // threshold.
            boolean needsScaling = this.themeInfo.protocolVersion < 1.0F;
            if (this.themeInfo != null) {
                // The matched size becomes themeName and the target size becomes
                // fallbackThemeName, using the matched size again when no target is given.
                LayoutMetrics scaleInfo = ImeUtils.resolveScaleInfo(width, height, this.themeInfo.defaultResolution, this.themeInfo.resolutions);
                this.themeName = scaleInfo.matchedSize;
                this.fallbackThemeName = scaleInfo.targetSize != null ? scaleInfo.targetSize : this.themeName;
            }

            String extraInfoFolder;
            if (needsScaling) {
                ThemeInfo info = this.themeInfo;
                ImageLayoutLoader layoutLoader;
                // Supported themes, or any theme of version 8 or above, choose a loader by folder
                // name, tested in the order customCandidateIds, legacyThemeIds, styleThemeIds,
                // with FullKeyboardKeys as the default; all other themes use LayoutElements with
                // alpha forced to 145.
                if (info.supported || info.version >= 8.0F) {
                    if (this.containsIgnoreCase(this.themeInfo.folderName, customCandidateIds)) {
                        layoutLoader = new SkinIcons();
                        this.themeInfo.enabled = false;
                    } else if (this.containsIgnoreCase(this.themeInfo.folderName, legacyThemeIds)) {
                        layoutLoader = new KeyMapping();
                    } else if (this.containsIgnoreCase(this.themeInfo.folderName, styleThemeIds)) {
                        layoutLoader = new BasicKeyboardKeys();
                    } else {
                        layoutLoader = new FullKeyboardKeys();
                    }
                } else {
                    layoutLoader = new LayoutElements();
                    this.themeInfo.alpha = 145;
                }

                layoutLoader.basePath = this.themePath;
                layoutLoader.context = this.context;

                LayoutMetrics scaleInfo = ImeUtils.resolveScaleInfo(width, height, this.themeInfo.defaultResolution, this.themeInfo.resolutions);
                // Scale of the matched size against the target size, both parsed from numeric
                // folder names; for example a matched "1080" and a target "720" give 1.5.
                float scale = UiUtils.parseFloat(scaleInfo.matchedSize) / UiUtils.parseFloat(scaleInfo.targetSize);

                String targetTheme = this.themeName;
                String fallbackTheme = this.fallbackThemeName;
                layoutLoader.layoutName = targetTheme;
                // Layout ini files are always read from the fallback folder, even when the target
                // folder differs.
                String layoutDir = layoutLoader.basePath + File.separator + fallbackTheme + File.separator + "layout" + File.separator;
                layoutLoader.keyPaths.clear();
                String subjectPath = ReportUtils.appendStrings(new StringBuilder().append(layoutDir), File.separator, "subject.ini");
                String stylePath = ReportUtils.appendStrings(ReportUtils.startBuilder(layoutDir), File.separator, "style.ini");
                // Every key id reads subject.ini except 23, which reads style.ini.
                layoutLoader.addKey(16, subjectPath);
                layoutLoader.addKey(20, subjectPath);
                layoutLoader.addKey(19, subjectPath);
                layoutLoader.addKey(17, subjectPath);
                layoutLoader.addKey(31, subjectPath);
                layoutLoader.addKey(18, subjectPath);
                layoutLoader.addKey(21, subjectPath);
                layoutLoader.addKey(22, subjectPath);
                layoutLoader.addKey(23, stylePath);
                layoutLoader.addKey(36, subjectPath);
                // When SUBJECT does not yield a ShapeStyle, applyLayout is skipped below and
                // parsedTheme holds only the extra elements added afterwards.
                Object launcherLayoutRaw = layoutLoader.getValue(16, "SUBJECT");
                ShapeStyle launcherLayout = null;
                if (launcherLayoutRaw != null) {
                    launcherLayout = (ShapeStyle)launcherLayoutRaw;
                }

                // A font.ttf at the theme root is recorded as the label of the subject style.
                if (launcherLayout != null
                        && ReportUtils.fileExists(ReportUtils.appendStrings(new StringBuilder().append(layoutLoader.basePath), File.separator, "font.ttf"))) {
                    launcherLayout.label = "font.ttf";
                }

                HashMap<String, DrawableItem> layoutMap;
                // When both folders are the same, the layout is loaded once at scale 1.0.
                // Otherwise the fallback is loaded at 1.0 and the target at scale, and fallback
                // entries fill the gaps in the target map.
                if (targetTheme.equalsIgnoreCase(fallbackTheme)) {
                    layoutMap = layoutLoader.loadLayout(fallbackTheme, 1.0F);
                } else {
                    HashMap<String, DrawableItem> fallbackMap = layoutLoader.loadLayout(fallbackTheme, 1.0F);
                    layoutMap = layoutLoader.loadLayout(targetTheme, scale);
                    if (fallbackMap != null) {
                        if (layoutMap == null) {
                            layoutMap = new HashMap<>();
                        }

                        Iterator<String> keyIterator = fallbackMap.keySet().iterator();
                        ArrayList<String> copiedFiles = new ArrayList<>();

                        // Merge rules: a bitmap missing from the target map is taken from the
                        // fallback and its file is copied into the target res folder. A bitmap
                        // present in both is copied only when the fallback file exists and the
                        // target file does not. A missing composite is taken over after its
                        // nine-patch children are rescaled. Other item types are not merged.
                        while(keyIterator.hasNext()) {
                            String itemKey = keyIterator.next();
                            DrawableItem drawableItem = fallbackMap.get(itemKey);
                            if (drawableItem != null && drawableItem instanceof BitmapStyle) {
                                BitmapStyle bitmapStyle = (BitmapStyle)drawableItem;
                                String sourcePath = layoutLoader.basePath + File.separator + fallbackTheme + File.separator + "res" + File.separator + bitmapStyle.fileName;
                                String targetPath = layoutLoader.basePath + File.separator + targetTheme + File.separator + "res" + File.separator + bitmapStyle.fileName;
                                if (layoutMap.get(itemKey) == null) {
                                    layoutMap.put(itemKey, drawableItem);
                                    FileUtils.copyFile(sourcePath, targetPath, false);
                                } else if (ReportUtils.fileExists(sourcePath) && !ReportUtils.fileExists(targetPath)) {
                                    FileUtils.copyFile(sourcePath, targetPath, true);
                                    copiedFiles.add(targetPath);
                                }
                            } else if (drawableItem != null && drawableItem instanceof CompositeDrawable && layoutMap.get(itemKey) == null) {
                                ArrayList<DrawableItem> children = ((CompositeDrawable)drawableItem).children;
                                if (children != null && children.size() > 0) {
                                    for(int childIndex = 0; childIndex < children.size(); ++childIndex) {
                                        DrawableItem child = children.get(childIndex);
                                        if (child != null && child instanceof NinePatchNode) {
                                            // Same ratio as scale, for example 1080 / 720 = 1.5;
                                            // Float.valueOf throws NumberFormatException if either
                                            // folder name is not numeric.
                                            float childScale = Float.valueOf(targetTheme) / Float.valueOf(fallbackTheme);
                                            NinePatchNode ninePatch = (NinePatchNode)child;
                                            // The fallback map's own nine-patch objects are
                                            // changed in place before they are shared into
                                            // layoutMap.
                                            ninePatch.scale = childScale;
                                            ninePatch.scaleInsets(childScale);
                                        }
                                    }
                                }

                                layoutMap.put(itemKey, drawableItem);
                            }
                        }
                    } else {
                        // Without a fallback map the target map is dropped too, so applyLayout
                        // receives null.
                        layoutMap = null;
                    }
                }

                parsedTheme = new ElementMap();
                if (launcherLayout != null) {
                    layoutLoader.applyLayout(launcherLayout, parsedTheme, layoutMap, scale);
                    parsedTheme.scale = launcherLayout.scale;
                    // parsedTheme.enabled is the inverse of the subject's visible flag, unless the
                    // version check below forces it to true.
                    parsedTheme.enabled = !launcherLayout.visible;
                }

                // Releases the ini values held by this loader, which is created again on every
                // call.
                layoutLoader.clearCache();
                layoutLoader.valueCache.store.clear();
                // Folders in commonThemeIds get two transparent ColorStyle elements with flags 17
                // under ids 625 and 626, added as non-overlay entries.
                if (this.containsIgnoreCase(this.themeInfo.folderName, commonThemeIds)) {
                    BaseDrawable color1 = new ColorStyle(0);
                    color1.flags = 17;
                    parsedTheme.addElement(625, color1, false);
                    BaseDrawable color2 = new ColorStyle(0);
                    color2.flags = 17;
                    parsedTheme.addElement(626, color2, false);
                }

                // Inside this branch the protocol version is already below 1, so this reduces to supported
                // themes with version below 7.19.
                if (this.themeInfo.protocolVersion < 1.0F && this.themeInfo.supported && this.themeInfo.version < 7.19F) {
                    // Overrides the value taken from launcherLayout.visible above.
                    parsedTheme.enabled = true;
                }

                // No folder size is known on this path, so rescaling happens only if the offset
                // step below supplies a folder.
                extraInfoFolder = null;
            } else {
                if (this.themeConfigLoader == null) {
                    this.themeConfigLoader = new ThemeLoader(this.context);
                }

                ThemeLoader loader = this.themeConfigLoader;
                String themePath = this.themePath;
                // The ThemeLoader caching flag follows useCustomTheme, and the second argument
                // asks it to handle offsets itself when the theme lacks default offset support.
                loader.useCache = this.useCustomTheme;
                loader.basePath = themePath;
                parsedTheme = loader.loadTheme(this.themeName, !this.themeInfo.defaultOffsetSupport);
                // The base size for rescaling comes from the numeric themeName, unless offset
                // loading replaces it below.
                extraInfoFolder = this.themeName;
            }

            ThemeInfo current = this.themeInfo;
            OffsetLoader offsetLoader;
            // Offset folders: protocol 1 and above uses "common" only with defaultOffsetSupport.
            // Below protocol 1, supported themes whose flags are neither 1 nor 2, excluding one
            // specific folder, use "customcand" for customCandidateIds or "oldVersion" for folders
            // outside oldVersionThemeIds, and get no offset otherwise. All remaining themes below
            // protocol 1 use "common".
            if (current.protocolVersion >= 1.0) {
                if (current.defaultOffsetSupport) {
                    offsetLoader = new OffsetLoader();
                    offsetLoader.loadOffsetInfo(this.context, parsedTheme, "common", width, height);
                    // The offset loader's folder replaces the base size, so arrays are rescaled
                    // against the size the offsets were written for.
                    extraInfoFolder = offsetLoader.folder;
                }
            } else {
                int themeFlags = current.flags;
                if (current.supported && themeFlags != 2 && themeFlags != 1
                        && !current.folderName.equalsIgnoreCase("532489f0-044b-11e5-b939-0800200c9a66")) {
                    if (this.containsIgnoreCase(this.themeInfo.folderName, customCandidateIds)) {
                        offsetLoader = new OffsetLoader();
                        offsetLoader.loadOffsetInfo(this.context, parsedTheme, "customcand", width, height);
                        extraInfoFolder = offsetLoader.folder;
                    } else if (!this.containsIgnoreCase(this.themeInfo.folderName, oldVersionThemeIds)) {
                        offsetLoader = new OffsetLoader();
                        offsetLoader.loadOffsetInfo(this.context, parsedTheme, "oldVersion", width, height);
                        extraInfoFolder = offsetLoader.folder;
                    }
                } else {
                    offsetLoader = new OffsetLoader();
                    offsetLoader.loadOffsetInfo(this.context, parsedTheme, "common", width, height);
                    extraInfoFolder = offsetLoader.folder;
                }
            }

            // From here on width holds the shorter screen side, whatever the orientation.
            if (width > height) {
                width = height;
            }

            int baseSize;
            if (extraInfoFolder != null) {
                // The folder name must be an integer string; Integer.valueOf throws
                // NumberFormatException otherwise.
                baseSize = Integer.valueOf(extraInfoFolder);
            } else {
                baseSize = 0;
            }

            // Arrays are scaled in place by shorter side over base size, truncating toward zero.
            // For example, with width 1080 and base 720 the ratio is 1.5, so {100, 40} becomes
            // {150, 60}. Only the first two entries of each array are changed, and a base of 0 or
            // equal to width leaves them as they are.
            if (baseSize != 0 && baseSize != width) {
                float ratio = (float)width / (float)baseSize;
                if (parsedTheme.arrays != null && parsedTheme.arrays.size() > 0) {
                    for(int index = 0; index < parsedTheme.arrays.size(); ++index) {
                        int[] size = parsedTheme.arrays.valueAt(index);
                        size[0] = (int)((float)size[0] * ratio);
                        size[1] = (int)((float)size[1] * ratio);
                    }
                }

                if (parsedTheme.overlayArrays != null && parsedTheme.overlayArrays.size() > 0) {
                    for(int index = 0; index < parsedTheme.overlayArrays.size(); ++index) {
                        int[] size = parsedTheme.overlayArrays.valueAt(index);
                        size[0] = (int)((float)size[0] * ratio);
                        size[1] = (int)((float)size[1] * ratio);
                    }
                }

                // Nested arrays are grouped one level deeper, so each inner SparseArray is walked
                // as well.
                if (parsedTheme.nestedArrays != null && parsedTheme.nestedArrays.size() > 0) {
                    for(int index = 0; index < parsedTheme.nestedArrays.size(); ++index) {
                        SparseArray group = (SparseArray)parsedTheme.nestedArrays.valueAt(index);
                        if (group != null) {
                            for(int inner = 0; inner < group.size(); ++inner) {
                                int[] size = (int[]) group.valueAt(inner);
                                size[0] = (int)((float)size[0] * ratio);
                                size[1] = (int)((float)size[1] * ratio);
                            }
                        }
                    }
                }

                if (parsedTheme.nestedOverlayArrays != null && parsedTheme.nestedOverlayArrays.size() > 0) {
                    for(int index = 0; index < parsedTheme.nestedOverlayArrays.size(); ++index) {
                        SparseArray group = (SparseArray)parsedTheme.nestedOverlayArrays.valueAt(index);
                        if (group != null) {
                            for(int inner = 0; inner < group.size(); ++inner) {
                                int[] size = (int[])group.valueAt(inner);
                                size[0] = (int)((float)size[0] * ratio);
                                size[1] = (int)((float)size[1] * ratio);
                            }
                        }
                    }
                }
            }
        }

        // Logs the thread CPU time spent in milliseconds under the tag "ThemeDataManager"; this
        // also runs when no info file was found.
        if (Logger.debugEnabled) {
            long elapsed = SystemClock.currentThreadTimeMillis() - lastParseTimeMillis;
            StringBuilder message = ReportUtils.startBuilder("Parse theme ");
            message.append(this.themePath).
                    append(" success, spent time:").
                    append(elapsed);
            ReportUtils.appendAndLogBuilder(message, " ms", "ThemeDataManager");
        }

        // Replaces the previous map, or sets null when no info ini was read, which makes the
        // lookup methods return null.
        this.parsedTheme = parsedTheme;
    }

    /**
     * Creates the outer and inner maps on demand; a second put with the same groupId and subId
     * replaces the earlier drawable. The overlay and -1 rules match getDrawable.
     */
    public void putDrawable(TintableDrawable item, int groupId, int subId, boolean isOverlay) {
        SparseArray collection = null;
        if (isOverlay) {
            if (groupId != -1) {
                if (this.commonDrawableGroups == null) {
                    this.commonDrawableGroups = new SparseArray();
                }

                collection = this.commonDrawableGroups.get(groupId);
                if (collection == null) {
                    collection = new SparseArray();
                    this.commonDrawableGroups.put(groupId, collection);
                }

                collection.put(subId, item);
                return;
            }

            if (this.commonDrawables == null) {
                this.commonDrawables = new SparseArray();
            }

            collection = this.commonDrawables;
        } else {
            if (groupId != -1) {
                if (this.customDrawableGroups == null) {
                    this.customDrawableGroups = new SparseArray();
                }

                collection = this.customDrawableGroups.get(groupId);
                if (collection == null) {
                    collection = new SparseArray();
                    this.customDrawableGroups.put(groupId, collection);
                }

                collection.put(subId, item);
                return;
            }

            if (this.customDrawables == null) {
                this.customDrawables = new SparseArray();
            }

            collection = this.customDrawables;
        }

        collection.put(subId, item);
    }

    /**
     * Chooses by the enum constant's ordinal, so the result follows the declaration order of
     * ExportFormat. Ordinal 0 gives the resource folder of the matched size, for example
     * "theme/abc/1080/res/" for themePath "theme/abc" and themeName "1080"; ordinal 1 gives the
     * theme root with a trailing separator; any other value gives null.
     */
    public String getBasePath(PhraseExporter.ExportFormat format, boolean option) {
        switch(format.ordinal()) {
            case 0:
                StringBuilder resPath = new StringBuilder(this.themePath);
                String part = File.separator;
                resPath.append(part);
                part = this.themeName;
                resPath.append(part);
                part = File.separator;
                resPath.append(part);
                part = "res";
                resPath.append(part);
                part = File.separator;
                resPath.append(part);
                return resPath.toString();
            case 1:
                StringBuilder rootPath = new StringBuilder(this.themePath);
                String separator = File.separator;
                rootPath.append(separator);
                return rootPath.toString();
            default:
                return null;
        }
    }

    /**
     * Only sets the paths; loadTheme must be called afterwards to parse the new theme. Custom
     * themes get a relative path "theme/<folder>", and other themes use the app's theme directory
     * while themeFolder is ignored.
     */
    public void setTheme(boolean useCustomTheme, String themeFolder) {
        this.useCustomTheme = useCustomTheme;
        if (this.useCustomTheme) {
            this.themePath = ReportUtils.appendStrings(ReportUtils.startBuilder("theme"), File.separator, themeFolder);
        } else {
            this.themePath = ImeUtils.getThemeDir(this.context);
        }

    }

    static {
        // Case-insensitive membership lists; the order of entries within a list has no effect on
        // containsIgnoreCase.
        legacyThemeIds = new String[]{"10569fb0-2f5b-11e5-a2cb-0800200c9a66", "4f6a7379-6688-11e5-a837-0800200c9a66", "c3914ce0-7175-11e5-a837-0800200c9a66", "a15251d0-7858-11e5-a837-0800200c9a66", "453ef4f0-7242-11e5-a837-0800200c9a66", "61426760-7ecf-11e5-a837-0800200c9a66", "61426761-7ecf-11e5-a837-0800200c9a66", "61426762-7ecf-11e5-a837-0800200c9a66", "61426763-7ecf-11e5-a837-0800200c9a66", "61426764-7ecf-11e5-a837-0800200c9a66"};
        customCandidateIds = new String[]{"3ea39e60-13ca-11e5-b939-0800200c9a66", "639f9140--f888-11e4-b939-0800200c9a66", "6f4f1120-050b-11e5-b939-0800200c9a66", "53ca0f80-f918-11e4-b939-0800200c9a66", "9645fcb0-c606-11e4-8830-0800200c9a66", "9c1123c0-c19e-11e4-8830-0800200c9a66", "88654800-bd80-11e4-bb52-0800200c9a66", "855ab410-bf15-11e4-bb52-0800200c9a66", "c5363e48-45c0-11e2-bcfd-0800200c9a66", "9f66ad20-fad2-11e4-b939-0800200c9a66", "0d21b750-6fd8-11e4-9803-0800200c9a66", "2fa20620-8558-11e2-9e96-0800200c9a66", "5aeec5c0-4c27-11e3-8f96-0800200c9a66", "325edc80-4c27-11e3-8f96-0800200c9a66", "de0fc270-b35e-11e4-ab27-0800200c9a66", "6653c7c0-ae79-11e4-ab27-0800200c9a66", "a96bb9f0-c24c-11e4-8830-0800200c9a66"};
        commonThemeIds = new String[]{"bf62f7a0-1144-11e4-9191-0800200c9a66", "5ad86b30-7c2e-11e4-82f8-0800200c9a66", "4a2701b0-5762-11e5-a837-0800200c9a66", "657f1920-09bf-11e5-b939-0800200c9a66", "1e75ca00-600f-11e5-a837-0800200c9a66", "f0a9d980-511e-11e5-b970-0800200c9a66", "69893cd0-890d-11e5-a837-0800200c9a66"};
        oldVersionThemeIds = new String[]{"5aeec5c0-4c27-11e3-8f96-0800200c9a66", "325edc80-4c27-11e3-8f96-0800200c9a66", "e4e51050-cb56-11e3-9c1a-0800200c9a66"};
        styleThemeIds = new String[]{"5dca3de0-46ce-11e4-916c-0800200c9a66", "655b35a0-46ec-11e4-916c-0800200c9a66", "794d8ad0-46d9-11e4-916c-0800200c9a66", "1af4b0a0-1999-11e4-8c21-0800200c9a66", "6dd18db0-46f1-11e4-916c-0800200c9a66", "bf5e2130-46f0-11e4-916c-0800200c9a66", "3af4b0a0-1999-11e4-8c21-0800200c9a66"};
    }
}
