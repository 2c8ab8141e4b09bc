/*
 * Gathers themes for ThemeRunnable, which calls these methods in order on a worker thread and
 * reports each found entry to the listener with status 0. The sources are two fixed import
 * entries, user-defined and stock .it files under the skin directory, variants listed in the asset
 * manifest, the installed theme read from theme_info.ini or info.ini, and .it files in common
 * download folders. The download files are first installed into the skin theme directory. In the
 * file and asset sources, a skin name equal to targetName, ignoring case, sets the shared matched
 * flag, and the manifest's active variant is kept in defaultTheme.
 */
package app.theme.loader;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import app.cache.reader.StreamConfigReader;
import app.dict.ImeUtils;
import app.ime.install.ImeServiceClient;
import app.image.bitmap.StringSplitUtils;
import app.skin.model.SkinEntry;
import app.skin.model.SkinInfo;
import app.style.ThemeInfo;
import app.style.ThemeInstaller;
import app.style.ThemeVariant;
import app.style.ThemeVariants;
import app.theme.callback.LoadListener;
import app.theme.manifest.ThemeStore;
import app.ui.parser.state.ThemeInfoParser;
import skin.util.SuffixFilenameFilter;

import app.executor.TaskExecutor;

import com.valsaro.inputmethod.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import skin.config.SkinConstants;
import skin.util.SkinUtils;

public class ThemeLoader extends ThemeTask {

    /**
     * Asset variant flagged active in the manifest; ThemeRunnable saves its name when nothing
     * matched targetName.
     */
    public SkinEntry defaultTheme;
    /**
     * Must be set before start, since loadUserThemes and loadAssetThemes read it without a null
     * check.
     */
    public ImeServiceClient settings;

    /**
     * Folders relative to external storage that scanDownloads checks for .it files; missing
     * folders are skipped.
     */
    public static final String[] searchPaths = new String[]{"/Tencent/QQfile_recv", "我的下载/浏览器应用", "/Download", "/download", "/UCDownloads", "/QQBrowser/安装包", "/flyflow/downloads", "/360Browser/download", "/apc/ApcBrowser/downloads", "/huohoubrowser/downloads", "/MxBrowser/Downloads", "/TTDownload", "/kbrowser_fast/download/App", "/ydBrowser/download", "/download/2345浏览器下载/安装包", "/kbrowser/download/other", "/TTDownload/other", "/Download/2345浏览器下载/其他", "/MyCollections/Others"};


    public ThemeLoader(Context context, LoadListener loadListener) {
        super(context, loadListener);
    }

    /**
     * Reports category 273 for taking a photo and 274 for picking from the album, labeled from
     * string resources. It calls the listener with no null or cancel check, so a listener is
     * required.
     */
    public static void addSourceItems(ThemeLoader themeLoader) {
        String takePhotoLabel = themeLoader.context.getString(R.string.theme_import_from_take_photo);
        String albumLabel = themeLoader.context.getString(R.string.theme_import_from_album);
        SkinEntry takePhotoItem = new SkinEntry();
        takePhotoItem.category = 273;
        takePhotoItem.alias = takePhotoLabel;
        themeLoader.listener.onItem(0, takePhotoItem);
        SkinEntry albumItem = new SkinEntry();
        albumItem.category = 274;
        albumItem.alias = albumLabel;
        themeLoader.listener.onItem(0, albumItem);
    }

    public static void runDownloadScan(ThemeLoader themeLoader) {
        themeLoader.scanDownloads();
    }

    /**
     * Only sets the flag; the worker notices it at its next check between sources or files.
     */
    @Override
    public void cancel() {
        this.cancelled = true;
    }


    /**
     * Prefers theme_info.ini in the theme directory and falls back to info.ini. It returns null
     * when neither opens or parsing yields null. Otherwise the entry has category 279, keyed by
     * the preview image path inside the theme directory.
     */
    public final SkinEntry loadThemeInfo() {
        ThemeInfo themeInfo = null;
        SkinEntry skinEntry = null;
        Context context = this.context;
        String path = ImeUtils.getThemeDir(context) + File.separator + "theme_info.ini";
        // true when read from theme_info.ini, false when falling back to info.ini
        boolean isThemeInfoFile = true;
        FileInputStream fileInputStream;
        try {
            fileInputStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            path = ImeUtils.getThemeDir(context) + File.separator + "info.ini";
            try {
                fileInputStream = new FileInputStream(path);
                // The flag is cleared only once info.ini opens, so readInfo is told which of the
                // two files it got.
                isThemeInfoFile = false;
            } catch (FileNotFoundException ignored) {
                fileInputStream = null;
            }
        }
        if (fileInputStream != null) {
            themeInfo = ThemeInfo.readInfo(fileInputStream, isThemeInfoFile);
        }
        if (themeInfo != null) {
            skinEntry = new SkinEntry(themeInfo, ImeUtils.getThemeDir(this.context), 279);
            skinEntry.key = SkinUtils.joinPaths(ImeUtils.getThemeDir(this.context), themeInfo.previewImage);
        }
        return skinEntry;
    }

    /**
     * Reports each manifest variant as category 278, skipping any whose key appears in the
     * comma-separated list stored in settings under 20498.
     */
    public void loadAssetThemes() {
        ArrayList<ThemeVariant> list;
        ThemeVariants manifest = new ThemeStore(this.context).loadManifest();
        // A missing or empty variant map leaves list null, and nothing is reported.
        if (manifest.variants == null || manifest.variants.size() <= 0) {
            list = null;
        } else {
            Iterator<ThemeVariant> it = manifest.variants.values().iterator();
            list = new ArrayList<>(manifest.variants.size());
            while (it.hasNext()) {
                list.add(it.next());
            }
        }
        if (list != null) {
            Iterator<ThemeVariant> variantIterator = list.iterator();
            while (variantIterator.hasNext()) {
                ThemeVariant next = variantIterator.next();
                String variantKey = next.key;

                //isExcluded
                String excludedKeys = this.settings.getStringValue(20498);
                boolean isExcluded = false;
                if (!TextUtils.isEmpty(excludedKeys)) {
                    String[] splitWithEscape = StringSplitUtils.splitWithEscape(excludedKeys, ',');
                    if (splitWithEscape != null) {
                        int index = 0;
                        // Linear search that sets index to -1 when it runs off the end. For
                        // example, keys "a,b" and variant "c" end at -1, so the variant is kept.
                        while (true) {
                            if (index >= splitWithEscape.length) {
                                index = -1;
                                break;
                            }
                            if (splitWithEscape[index].equals(variantKey)) {
                                break;
                            }
                            index++;
                        }
                        if (index != -1) {
                            isExcluded = true;
                        }
                    }
                }
                if (!isExcluded) {
                    String themePath = next.path;
                    boolean isDefault = next.active;

                    Context baseContext = this.context;
                    // The asset path is theme/<variant path>/info.ini.
                    String infoPath = "theme" + File.separator + themePath + File.separator + "info.ini";
                    ThemeInfo themeInfo = null;
                    InputStream inputStream = null;
                    try {
                        inputStream = baseContext.getAssets().open(infoPath);
                    } catch (IOException e) {
                        // no info.ini in assets: skip this variant
                    }
                    if (inputStream != null) {
                        // The parser receives the THEME_INFO section, which is null when the file
                        // has no such section.
                        HashMap<String, HashMap<String, String>> sections = new StreamConfigReader().readStream(inputStream);
                        themeInfo = (ThemeInfo) new ThemeInfoParser().load(sections.get("THEME_INFO"), null);
                    }
                    SkinEntry skinEntry = themeInfo != null ? new SkinEntry(themeInfo, themePath, 278) : null;
                    if (skinEntry != null) {
                        skinEntry.packageName = themePath;
                        skinEntry.key = SkinUtils.joinPaths("theme", themePath, themeInfo.previewImage);
                        // If several variants are active, the last one wins defaultTheme and each
                        // is relabeled category 277.
                        if (isDefault) {
                            this.defaultTheme = skinEntry;
                            skinEntry.category = 277;
                        }
                        // Case-insensitive match; matched is never cleared here once true.
                        if (this.targetName != null && this.targetName.equalsIgnoreCase(skinEntry.getSkinName())) {
                            this.matched = true;
                        }
                        if (this.listener != null && !this.cancelled) {
                            this.listener.onItem(0, skinEntry);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands each .it file found in searchPaths to ThemeInstaller with targetDir as destination. It
     * reports only results with code 0 and non-null info, as category 280. There is no cancel
     * check between files; cancel only suppresses the listener calls inside addTheme.
     */
    public final void scanDownloads() {
        String targetDir = SkinConstants.SKIN_DIR_PATH + "theme";
        HashMap hashMap = new HashMap();
        ThemeInstaller themeInstaller = new ThemeInstaller();
        for (String searchPath : searchPaths) {
            File file = new File(Environment.getExternalStorageDirectory(), searchPath);
            // list returns null for a non-directory; both null and an empty array skip the folder.
            String[] fileNames = file.exists() ? file.list(new SuffixFilenameFilter(".it")) : null;
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    // The reported key is rebuilt from folderName, so it points into targetDir
                    // rather than at the downloaded file.
                    Pair<Integer, ThemeInfo> installTheme = themeInstaller.installTheme(null, file.getPath() + File.separator + fileName, targetDir, null, true);
                    if (installTheme.first.intValue() == 0 && installTheme.second != null) {
                        addTheme(installTheme.second, targetDir + File.separator + installTheme.second.folderName + ".it", 280);
                    }
                }
            }
        }
    }

    /**
     * targetName and settings should be set before this call, since the worker reads them.
     */
    @Override
    public void start() {
        this.matched = false;
        this.cancelled = false;
        this.task = new ThemeRunnable(this);
        TaskExecutor.getInstance().execute(this.task);
    }

    /**
     * Wraps already-parsed info as a SkinEntry keyed by its path, updates matched, and notifies
     * the listener unless cancelled.
     */
    public void addTheme(ThemeInfo themeInfo, String path, int category) {
        SkinInfo newItem = new SkinEntry(themeInfo, path, category);
        newItem.key = path;
        if (this.targetName != null && this.targetName.equalsIgnoreCase(newItem.getSkinName())) {
            this.matched = true;
        }
        if (this.listener != null && !this.cancelled) {
            this.listener.onItem(0, newItem);
        }
    }

    /**
     * Files that ThemeInfo.loadFromPath cannot parse are skipped. A cancel returns at once, so
     * later files are never read.
     */
    public final void addThemes(String[] fileNames, String dir, int category) {
        for (String fileName : fileNames) {
            if (this.cancelled) {
                return;
            }
            String path = dir + File.separator + fileName;
            ThemeInfo loadThemeInfo = ThemeInfo.loadFromPath(path);
            if (loadThemeInfo != null) {
                SkinInfo newItem = new SkinEntry(loadThemeInfo, path, category);
                newItem.key = path;
                if (this.targetName != null && this.targetName.equalsIgnoreCase(newItem.getSkinName())) {
                    this.matched = true;
                }
                if (this.listener != null && !this.cancelled) {
                    this.listener.onItem(0, newItem);
                }
            }
        }
    }

    /**
     * Stock themes are listed from skin/theme but their paths are built from SKIN_DIR_PATH, both
     * as category 280.
     */
    public void loadSkinThemes() {
        String[] listSkinFiles = SkinUtils.listSkinFiles(this.context, "skin" + File.separator + "theme", ".it", 280);
        String dir = SkinConstants.SKIN_DIR_PATH + "theme";
        if (listSkinFiles != null) {
            addThemes(listSkinFiles, dir, 280);
        }
    }

    /**
     * Reports user-defined .it files as category 275. Only when there are none does it fall back
     * to the installed theme from loadThemeInfo. That theme is used only if its skin name equals
     * the setting under 20497. Then matched is set even when the listener is absent or the task is
     * cancelled.
     */
    public void loadUserThemes() {
        String[] listSkinFiles = SkinUtils.listSkinFiles(this.context, "skin" + File.separator + "user_define", ".it", 275);
        String dir = SkinConstants.SKIN_DIR_PATH + "user_define";
        if (listSkinFiles == null || listSkinFiles.length == 0) {
            SkinInfo currentTheme = loadThemeInfo();
            String savedName = this.settings.getStringValue(20497);
            // TextUtils.equals treats two nulls as equal, so a null skin name matches an unset
            // setting.
            if (currentTheme != null && TextUtils.equals(currentTheme.getSkinName(), savedName)) {
                this.matched = true;
                if (this.listener != null && !this.cancelled) {
                    this.listener.onItem(0, currentTheme);
                    return;
                }
                return;
            }
            return;
        }
        addThemes(listSkinFiles, dir, 275);
    }
}
