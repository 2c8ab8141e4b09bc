/*
 * Builds the screen where a user designs a custom keyboard skin, and turns those choices into an
 * installable theme package. The constructor inflates the layout, fills two option grids (keyboard
 * style and font style), and wires the capital-letter toggle, colour picker, two seek bars and two
 * buttons to listener objects; each listener gets this view and reaches its state through the
 * static accessors at the end. Slow work runs on a private HandlerThread. When the service client
 * reports a connection, the worker decodes and scales the preview image and then posts
 * MSG_SHOW_PREVIEW to mainHandler. generateTheme queues a build on the worker, and
 * createThemePackage writes a staging directory, zips it into an .it file and reports the path and
 * id back through mainHandler. release stops both handlers and frees bitmaps, renderer maps and
 * the two acquired services.
 */
package app.skin.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.core.ConnectionListener;
import app.core.ServiceRegistry;
import app.ime.install.ImeServiceClient;
import app.assist.bridge.AssistServiceProxy;
import app.dict.ImeUtils;
import app.image.bitmap.BitmapUtils;
import app.file.FileUtils;
import app.log.Logger;
import app.vibrate.FontUtils;
import app.cache.reader.ConfigReader;
import app.cache.reader.StreamConfigReader;
import app.common.util.CommonUtils;
import app.report.util.ReportUtils;
import app.skin.SkinParams;
import app.skin.SkinPaths;
import app.skin.callback.ThemeCallback;
import app.skin.loader.SkinPreviewLoader;
import app.skin.model2.SkinItemData;
import app.skin.model2.SkinLayoutItem;
import app.ui.UiUtils;
import skin.config.SkinConstants;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.ColorPickerView;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefGridView;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinPreView;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.zip.ZipOutputStream;

/**
 * Implements ConnectionListener so that the service connection drives preview loading through
 * onConnected. Fields are public and are also read and written through static accessors by the
 * listener and handler classes.
 */
public class UserDefSkinSettingView extends LinearLayout implements ConnectionListener {
    /**
     * The codes share one number space across two handlers. MSG_WORKER_SHOW and
     * MSG_NOTIFY_IMS_CREATETHEME go to workerHandler; MSG_SHOW_PREVIEW, MSG_EXPERIENCE and
     * MSG_NOTIFY_IMS_CREATETHEME_FAIL go to mainHandler.
     */
    private static final int MSG_WORKER_SHOW = 0;
    private static final int MSG_SHOW_PREVIEW = 1;
    private static final int MSG_EXPERIENCE = 2;
    private static final int MSG_NOTIFY_IMS_CREATETHEME = 3;
    private static final int MSG_NOTIFY_IMS_CREATETHEME_FAIL = 4;

    /**
     * Loaded from a string-array resource and handed to the keyboard-style grid adapter as its
     * item labels.
     */
    public String[] keyboardStyleNames;
    /**
     * Entry 0 is the built-in font with no file. Every later entry is also a file stem, and
     * fontDir/<name>.ttf is loaded for it.
     */
    public String[] fontStyleNames;
    /**
     * Parallel to fontStyleNames, index by index. Slot 0 stays null so the grid draws that entry
     * with the platform default typeface.
     */
    public Typeface[] typefaces;
    public UserDefGridView keyboardStyleGrid;
    public UserDefGridView fontStyleGrid;
    public ImageView capitalToggleImage;
    public Button lastStepButton;
    public Button experienceButton;
    public Context context;
    public ThemeWorkerThread workerThread;
    public Handler workerHandler;
    /**
     * Built while the view is being constructed, so it is bound to that thread's looper. release
     * sets it to null, and every sender checks for null and for destroyed before posting.
     */
    public Handler mainHandler = new SkinMessageHandler(this);
    public SkinThemeAdapter keyboardStyleAdapter;
    public SkinThemeAdapter fontStyleAdapter;
    public Bitmap previewBitmap;
    public UserDefSkinPreView bigPreview;
    /**
     * The user's current choices. The worker reads this through getSkinParams when it builds a
     * package, so the listeners must update it before a build is queued.
     */
    public SkinParams skinParams;
    public ColorPickerView colorPicker;
    public SeekBar keySizeSeekBar;
    public SeekBar transparencySeekBar;
    /**
     * Acquired from the registry under id 16 and released under the same id in release.
     * loadPreview also reads a setting from it.
     */
    public ImeServiceClient preferences;
    /**
     * Read and written only through getLastTime and setLastTime.
     */
    public long lastTime = 0L;
    public boolean enabled = true;
    /**
     * Set first in release. The worker checks it before handling any message, and
     * createThemePackage checks it before posting results.
     */
    public boolean destroyed = false;
    public int screenWidth;
    public int screenHeight;
    /**
     * Computed in loadPreview as 80% of the screen width, with previewHeight scaled to keep the
     * image's aspect ratio.
     */
    public int previewWidth;
    public int previewHeight;
    public View rootView;
    /**
     * Written and read only through setResourceMap and getResourceMap.
     */
    public HashMap<String, SkinLayoutItem> resourceMap;
    public Toast toast;
    public SkinPreviewLoader previewRenderer;
    /**
     * Created lazily on the first generateTheme call and reused after that; dismissProgressDialog
     * hides it.
     */
    public Dialog progressDialog;
    public ThemeCallback skinConfig;
    /**
     * Five text-size steps. Index 2 (1f) is the starting value given to SkinParams, so the
     * key-size seek bar's middle position means "unchanged".
     */
    public float[] scaleFactors = {0.8f, 0.9f, 1f, 1.1f, 1.2f};

    /**
     * The steps run in a required order. The thread must be started before its looper is used. The
     * worker handler must exist before this view registers as a listener, because onConnected
     * posts to it. The resource arrays must be loaded before the typeface table and SkinParams are
     * built from them.
     */
    public UserDefSkinSettingView(Context context, ThemeCallback config) {
        super(context);
        this.context = context;
        this.skinConfig = config;
        workerThread = new ThemeWorkerThread("UserDefSkinThreadHandler");
        workerThread.start();
        // The thread object is also the Handler.Callback, so every message sent to workerHandler
        // runs ThemeWorkerThread.handleMessage on the worker thread.
        workerHandler = new Handler(workerThread.getLooper(), workerThread);
        preferences = (ImeServiceClient) ServiceRegistry.acquire(context, 16);
        // From here on, a connection event can call onConnected and queue a preview load on the
        // worker.
        preferences.addListener(this);
        // The service under id 48 is acquired here, and release gives it back under the same id.
        AssistServiceProxy assistProxy = (AssistServiceProxy) ServiceRegistry.acquire(context, 48);
        screenWidth = UiUtils.getScreenWidth(this.context);
        screenHeight = UiUtils.getScreenHeight(this.context);
        rootView = LayoutInflater.from(this.context).inflate(R.layout.user_define_skin_setting_layout, null);
        bigPreview = (UserDefSkinPreView) rootView.findViewById(R.id.user_define_img_big);
        // Starts at alpha 128, the same alpha given to SkinParams below, so the preview and the
        // saved THEME_ALPHA agree until the transparency bar moves.
        bigPreview.setUserDefSkinAlpha(128);
        keyboardStyleNames = getResources().getStringArray(R.array.setting_user_define_skin_keyboard_style_entries);
        fontStyleNames = getResources().getStringArray(R.array.setting_user_define_skin_font_style_entries);
        // The small preview is a quarter of the screen width and a tenth of its height; a
        // 1080x1920 screen gives 270x192 pixels.
        LinearLayout.LayoutParams previewLayoutParams = new LinearLayout.LayoutParams(screenWidth / 4, screenHeight / 10);
        bigPreview.setLayoutParams(previewLayoutParams);
        // Key icons in the preview are drawn with fontDir/icon.ttf.
        String iconFontPath = ReportUtils.appendStrings(new StringBuilder().append(SkinPaths.fontDir), File.separator, "icon.ttf");
        bigPreview.setUserDefSkinIconPaintFontPath(iconFontPath);
        bigPreview.setUserDefSkinAbcPaint(null);
        // The font resource array must have at least one entry, because slot 0 is written
        // unconditionally.
        typefaces = new Typeface[fontStyleNames.length];
        typefaces[0] = null;
        // Starts at 1 because entry 0 has no font file. For example, an entry "Round" loads
        // fontDir/Round.ttf.
        for (int i = 1; i < fontStyleNames.length; i++) {
            String fontPath = ReportUtils.appendStrings(new StringBuilder().append(SkinPaths.fontDir).append(File.separator), fontStyleNames[i], ".ttf");
            Typeface typeface = FontUtils.loadTypeface(this.context, fontPath);
            typefaces[i] = typeface;
        }
        // The initial skin uses the colour resource for keys, the middle scale factor (1f), alpha
        // 128 and the first font name, which is the built-in font entry.
        skinParams = new SkinParams(0, 1, UiUtils.colorToString(this.context.getResources().getColor(R.color.user_define_skin_keyboard_key_color)), scaleFactors[2], 128, fontStyleNames[0]);
        keyboardStyleGrid = (UserDefGridView) rootView.findViewById(R.id.user_define_keyboard_style_gridview);
        // Grid cells are a third of the screen width and a sixth of its height; 1080x1920 gives
        // 360x320.
        AbsListView.LayoutParams gridLayoutParams = new AbsListView.LayoutParams(screenWidth / 3, screenHeight / 6);
        SkinItemData keyData = new SkinItemData();
        keyData.rects = keyboardStyleNames;
        keyData.itemLayoutParams = gridLayoutParams;
        // The keyboard grid shows image backgrounds, while the font grid below draws its labels
        // with the matching typefaces.
        keyData.useImageBackground = true;
        keyboardStyleAdapter = new SkinThemeAdapter(this.context, keyData);
        keyboardStyleGrid.setAdapter(keyboardStyleAdapter);
        // Each listener is given this view and changes its state through the static accessors.
        keyboardStyleGrid.setOnItemClickListener(new SkinItemClickListener(this));
        fontStyleGrid = (UserDefGridView) rootView.findViewById(R.id.user_define_key_font_gridview);
        SkinItemData fontData = new SkinItemData();
        fontData.rects = fontStyleNames;
        fontData.typefaces = typefaces;
        fontData.useImageBackground = false;
        fontStyleAdapter = new SkinThemeAdapter(this.context, fontData);
        fontStyleGrid.setAdapter(fontStyleAdapter);
        fontStyleGrid.setOnItemClickListener(new SkinFontClickListener(this));
        capitalToggleImage = (ImageView) rootView.findViewById(R.id.user_define_letter_capital_big);
        capitalToggleImage.setOnClickListener(new SkinSwitchClickListener(this));
        colorPicker = (ColorPickerView) rootView.findViewById(R.id.user_define_font_color_colorPicker);
        colorPicker.setPickerColorChangedListener(new SkinActivityRef(this));
        keySizeSeekBar = (SeekBar) rootView.findViewById(R.id.user_define_key_size_seekbar);
        keySizeSeekBar.setOnSeekBarChangeListener(new SkinScaleSeekListener(this));
        transparencySeekBar = (SeekBar) rootView.findViewById(R.id.user_define_keyboard_transparency_seekbar);
        transparencySeekBar.setOnSeekBarChangeListener(new SkinAlphaSeekListener(this));
        lastStepButton = (Button) rootView.findViewById(R.id.user_define_skin_last_step);
        lastStepButton.setOnClickListener(new SkinCloseClickListener(this));
        experienceButton = (Button) rootView.findViewById(R.id.user_define_skin_experience);
        experienceButton.setOnClickListener(new SkinDebounceClickListener(this));
    }

    /**
     * Static so that listener and handler classes can call it. It does nothing when the dialog was
     * never created or is already hidden.
     */
    public static void dismissProgressDialog(UserDefSkinSettingView view) {
        if (view.progressDialog != null && view.progressDialog.isShowing())
            view.progressDialog.dismiss();
    }

    /**
     * Runs on the worker thread. It saves a snapshot of the preview, then builds the staging tree
     * <userdef>/<id>/<id> with info.ini, the preview copy, the font, the style assets, bg.png,
     * style.ini and image.ini. Each step runs only if the previous one succeeded. It then zips the
     * tree into <userdef>/<id>.ext and deletes the staging directory. The result is not returned:
     * MSG_EXPERIENCE carries the archive path, which is null on failure, together with the theme
     * id.
     */
    public void createThemePackage(String bitmapPath, SkinParams skinParams, Context context) {
        String previewFileNames = null;
        boolean success = false;
        String userDefinePath = app.layout.tree.SkinPaths.getUserDefinePath();
        // The id is "user-defined_" followed by the current epoch milliseconds. It names the
        // preview file, the staging folders and the archive, so two builds in the same millisecond
        // would collide.
        String themeId = ReportUtils.startBuilder("user-defined_").append(System.currentTimeMillis()).toString();
        // The drawing cache must be enabled for getDrawingCache to return a bitmap of the preview
        // view. It can still be null, for example before layout.
        bigPreview.setDrawingCacheEnabled(true);
        Bitmap previewImage = bigPreview.getDrawingCache();
        if (previewImage != null && !previewImage.isRecycled()) {
            FileUtils.ensureDirectory(userDefinePath);
            String previewFileName = ReportUtils.concatPair(themeId, "_preview");
            File previewFile = new File(userDefinePath, previewFileName);
            if (previewFile.exists()) {
                // Any earlier file with the same name is removed, so createNewFile starts from an
                // empty file.
                previewFile.delete();
            }
            FileOutputStream outputStream = null;
            try {
                previewFile.createNewFile();
                outputStream = new FileOutputStream(previewFile);
                // Saved as JPEG at quality 75.
                previewImage.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                // The name is recorded only after the write call returns, so any exception leaves
                // it null, and the failure branch below is taken.
                previewFileNames = ReportUtils.concatPair(themeId, "_preview");
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                // The cached bitmap is recycled in finally, whether or not the write succeeded.
                previewImage.recycle();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // A missing preview posts the failure message to the main thread. The build then carries
        // on, and its own success flag decides the final result.
        if (TextUtils.isEmpty(previewFileNames)) {
            Message message = Message.obtain();
            message.what = MSG_NOTIFY_IMS_CREATETHEME_FAIL;
            Handler handler = mainHandler;
            if (handler != null && !destroyed) {
                handler.sendMessage(message);
            }
        }
        // The order is width first, then height.
        int[] dimensions = new int[]{screenWidth, screenHeight};
        String previewPath = ReportUtils.concatPair(userDefinePath, previewFileNames);
        String itThemePath = app.layout.tree.SkinPaths.getUserDefinePath();
        // For themeId T, the archive is <userdef>/T.ext, the staging root is <userdef>/T, and
        // resources go into <userdef>/T/T. The archive later holds the root's children, so its top
        // entry is the inner T folder.
        String itFilePath = ReportUtils.startBuilder(itThemePath).append(File.separator).append(themeId).append(".it").toString();
        String packageDirPath = ReportUtils.startBuilder(itThemePath).append(File.separator).append(themeId).toString();
        FileUtils.ensureDirectory(packageDirPath);
        String resDirPath = ReportUtils.startBuilder(packageDirPath).append(File.separator).append(themeId).toString();
        FileUtils.ensureDirectory(resDirPath);
        // From here, success chains with &&, so a failed step skips every later copy or write.
        success = FileUtils.createFileAt(resDirPath, "info.ini");
        // The preview is stored under the same file name that the Preview_Image key below points
        // to.
        success = success && FileUtils.copyRecursively(previewPath, ReportUtils.startBuilder(resDirPath).append(File.separator).append(app.layout.tree.SkinPaths.PREVIEW_FILE_NAMES[0]).toString(), true);
        if (success) {
            String iniPath = ReportUtils.appendStrings(ReportUtils.startBuilder(resDirPath), File.separator, "info.ini");
            StringBuffer sb = new StringBuffer();
            // Lines have the INI form: a [THEME_INFO] header, then key=value pairs ending in '\n'.
            sb.append("[").append("THEME_INFO").append("]").append('\n');
            sb.append("Platform").append("=").append("Android").append('\n');
            sb.append("Name").append("=").append("\u6211\u7684\u76ae\u80a4").append('\n');
            sb.append("Author").append("=").append("Acme Themes").append('\n');
            sb.append("Protocol_Version").append("=").append(String.valueOf(1.0f)).append('\n');
            sb.append("Version").append("=").append(String.valueOf(1.0f)).append('\n');
            sb.append("Preview_Image").append("=").append(app.layout.tree.SkinPaths.PREVIEW_FILE_NAMES[0]).append('\n');
            // Height comes first; a 1080x1920 screen writes Resolution=1920x1080.
            sb.append("Resolution").append("=").append(String.valueOf(dimensions[1]) + "x" + dimensions[0]).append('\n');
            sb.append("ID").append("=").append(themeId).append('\n');
            sb.append("DEFAULT_OFFSET_SUPPORT").append("=").append(String.valueOf(1)).append('\n');
            sb.append("DESCRIPTION").append("=").append("this is user define theme").append('\n');
            sb.append("THEME_FROM").append("=").append(String.valueOf(1)).append('\n');
            // Holds the alpha chosen on the transparency bar, 128 by default.
            sb.append("THEME_ALPHA").append("=").append(String.valueOf(skinParams.alpha)).append('\n');
            String iniContent = sb.toString();
            FileOutputStream output = null;
            boolean success2 = false;
            OutputStreamWriter writer = null;
            BufferedWriter bufWriter = null;
            try {
                // Passing false truncates the info.ini file created above instead of appending to
                // it.
                output = new FileOutputStream(iniPath, false);
                writer = new OutputStreamWriter(output, "utf-8");
                bufWriter = new BufferedWriter(writer);
                bufWriter.write(iniContent);
                bufWriter.flush();
                // Set only after flush returns, so an exception during write or flush leaves the
                // INI step marked failed.
                success2 = true;
            } catch (FileNotFoundException e) {
            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
            } finally {
                // Closing the BufferedWriter also closes the wrapped writer and stream, so the
                // later output.close acts on a stream that is already closed.
                if (bufWriter != null) {
                    try {
                        bufWriter.close();
                    } catch (IOException e) {
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                    }
                }
            }
            success = success && success2;
            if (success) {
                String fontPath = skinParams.fontName;
                // an empty font fails, a "Default" font needs no copy
                boolean fontFailed;
                if (TextUtils.isEmpty(fontPath)) {
                    fontFailed = true;
                } else if (fontPath.contains("Default")) {
                    fontFailed = false;
                } else {
                    // A custom font is copied to <res>/font.ttf. That is the name the Font keys in
                    // style.ini point to further down.
                    String targetFont = ReportUtils.startBuilder(resDirPath).append(File.separator).append("font").append(".ttf").toString();
                    fontFailed = !FileUtils.copyAsset(context, fontPath, targetFont, true, true);
                }
                if (fontFailed) {
                    if (Logger.debugEnabled)
                        Logger.logDebug("UserDefThemeCreator", "copyUserDefSkinFontFile return false");
                    success = false;
                } else {
                    // Per-resolution files go in a folder named after the screen width, for
                    // example <res>/1080, and the copied style assets go into its res subfolder.
                    String resolutionDirPath = ReportUtils.startBuilder(resDirPath).append(File.separator).append(dimensions[0]).toString();
                    FileUtils.ensureDirectory(resolutionDirPath);
                    String decodeDirPath = ReportUtils.startBuilder(resolutionDirPath).append(File.separator).append("res").toString();
                    FileUtils.ensureDirectory(decodeDirPath);
                    String styleIniName = "";
                    String imageIniName = "";
                    String resAssetDir = "";
                    boolean copyResSuccess = false;
                    // Index 0 selects the default asset set and 1 the Android set. Any other value
                    // leaves copyResSuccess false and fails the build.
                    int skinType = skinParams.keyboardStyleIndex;
                    if (skinType == 0) {
                        resAssetDir = SkinPaths.defaultResDir;
                        styleIniName = SkinPaths.defaultStyleIni;
                        imageIniName = SkinPaths.defaultImageIni;
                        copyResSuccess = FileUtils.copyAssetPath(context, resAssetDir, decodeDirPath, true);
                    } else if (skinType == 1) {
                        resAssetDir = SkinPaths.androidResDir;
                        styleIniName = SkinPaths.androidStyleIni;
                        imageIniName = SkinPaths.androidImageIni;
                        copyResSuccess = FileUtils.copyAssetPath(context, resAssetDir, decodeDirPath, true);
                    }
                    if (!copyResSuccess) {
                        if (Logger.debugEnabled)
                            Logger.logDebug("UserDefThemeCreator", "copyUserDefSkinResFile return false");
                        success = false;
                    } else {
                        // The user's chosen picture becomes the keyboard background, bg.png.
                        String destImagePath = ReportUtils.startBuilder(decodeDirPath).append(File.separator).append("bg.png").toString();
                        success = FileUtils.copyRecursively(bitmapPath, destImagePath, true);
                        if (success) {
                            FileUtils.ensureDirectory(resolutionDirPath);
                            success = FileUtils.createFileAt(resolutionDirPath, "style.ini");
                            if (success) {
                                String styleIniPath = ReportUtils.appendStrings(ReportUtils.startBuilder(resolutionDirPath), File.separator, "style.ini");
                                ConfigReader reader = new StreamConfigReader();
                                // the style template is read from the assets and written to the package
                                HashMap<String, HashMap<String, String>> configMap = reader.load(context, styleIniName, true, null);
                                // textColor must parse as a colour. A null from parseColor would
                                // throw on intValue, and that exception is not caught.
                                String fontColor = skinParams.textColor;
                                Integer intColor = ImeUtils.parseColor(fontColor);
                                int colorVal = intColor.intValue();
                                String hexColor = UiUtils.toHexString(colorVal);
                                String normalizedHex = UiUtils.normalizeHex(hexColor);
                                // For keyboardStyleIndex 1, sections 625 to 630 get the string form of color
                                // value 0 instead of the font color. For other types, they get the
                                // normalized hex of the font color.
                                String secondaryColor = skinParams.keyboardStyleIndex == 1 ? UiUtils.colorToString(0) : normalizedHex;
                                if (configMap != null) {
                                    // each call sets a key on one style section and returns the section with the next id
                                    HashMap tempMap = (HashMap) ReportUtils.putAndGetByKey(configMap.get(Integer.toString(602)), "NM_Color", fontColor, 603, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 605, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 606, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 607, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 608, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 609, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 610, configMap);
                                    // The value on each call lands on the section whose id appears
                                    // on the previous line. So normalizedHex goes to sections 610,
                                    // 611, 618 and 644. Section 614 gets NM_Color from the next
                                    // two calls and FS_Color from the call after them.
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", normalizedHex, 611, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", normalizedHex, 612, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 614, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 614, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "FS_Color", fontColor, 617, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 618, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", normalizedHex, 619, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 620, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 621, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 622, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 625, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 626, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 627, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 628, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 629, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 630, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", secondaryColor, 635, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 642, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 644, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", normalizedHex, 645, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 646, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 651, configMap);
                                    tempMap = (HashMap) ReportUtils.putAndGetByKey(tempMap, "NM_Color", fontColor, 654, configMap);
                                    // The chain ends holding section 654, which gets fontColor
                                    // only if it already has an NM_Color key.
                                    CommonUtils.replaceIfPresent(tempMap, "NM_Color", fontColor);
                                    if (skinParams.keyboardStyleIndex == 1) {
                                        // Only for style 1: the same chaining sets Type=17 on
                                        // sections 625 through 629, and the final replace sets
                                        // section 630.
                                        tempMap = (HashMap) ReportUtils.putAndGet(17, configMap.get(Integer.toString(625)), "Type", 626, configMap);
                                        tempMap = (HashMap) ReportUtils.putAndGet(17, tempMap, "Type", 627, configMap);
                                        tempMap = (HashMap) ReportUtils.putAndGet(17, tempMap, "Type", 628, configMap);
                                        tempMap = (HashMap) ReportUtils.putAndGet(17, tempMap, "Type", 629, configMap);
                                        tempMap = (HashMap) ReportUtils.putAndGet(17, tempMap, "Type", 630, configMap);
                                        CommonUtils.replaceIfPresent(tempMap, "Type", Integer.toString(17));
                                    }
                                    String fontPathValue = skinParams.fontName;
                                    // Only a custom font, one that is not empty and not Default,
                                    // points these eight sections at the copied font.ttf. Sections
                                    // missing from the template are skipped.
                                    if (fontPathValue != null && !fontPathValue.equalsIgnoreCase("") && !fontPathValue.contains("Default")) {
                                        HashMap<String, String> cfg602 = configMap.get(Integer.toString(602));
                                        if (cfg602 != null) {
                                            cfg602.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg605 = configMap.get(Integer.toString(605));
                                        if (cfg605 != null) {
                                            cfg605.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg606 = configMap.get(Integer.toString(606));
                                        if (cfg606 != null) {
                                            cfg606.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg608 = configMap.get(Integer.toString(608));
                                        if (cfg608 != null) {
                                            cfg608.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg609 = configMap.get(Integer.toString(609));
                                        if (cfg609 != null) {
                                            cfg609.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg610 = configMap.get(Integer.toString(610));
                                        if (cfg610 != null) {
                                            cfg610.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg611 = configMap.get(Integer.toString(611));
                                        if (cfg611 != null) {
                                            cfg611.put("Font", "font.ttf");
                                        }
                                        HashMap<String, String> cfg651 = configMap.get(Integer.toString(651));
                                        if (cfg651 != null) {
                                            cfg651.put("Font", "font.ttf");
                                        }
                                    }
                                    // The flag is inverted: capitalMode 0 writes
                                    // PINYIN_LETTER_LOWERCASE=1 into section "1", and any other
                                    // value writes 0. The next id is 1 again, so TEXT_SIZE_RATIO
                                    // also lands on section 1. With the default scale 1f, that
                                    // writes "1.0".
                                    int pinyinFlag = skinParams.capitalMode == 0 ? 1 : 0;
                                    tempMap = (HashMap) ReportUtils.putAndGet(pinyinFlag, configMap.get(Integer.toString(1)), "PINYIN_LETTER_LOWERCASE", 1, configMap);
                                    CommonUtils.replaceIfPresent(tempMap, "TEXT_SIZE_RATIO", Float.toString(skinParams.scale));
                                }
                                // style.ini is written first; image.ini is created only if that
                                // write succeeds.
                                success = UiUtils.writeIni(configMap, styleIniPath, true) && FileUtils.createFileAt(resolutionDirPath, "image.ini");
                                if (success) {
                                    String imageIniPath = ReportUtils.appendStrings(ReportUtils.startBuilder(resolutionDirPath), File.separator, "image.ini");
                                    HashMap<String, HashMap<String, String>> zRectMap = reader.load(context, imageIniName, true, null);
                                    if (zRectMap != null) {
                                        // The background is decoded again, at low quality, only to
                                        // measure it.
                                        Bitmap tempBitmap = BitmapUtils.decodeFileLowQuality(bitmapPath);
                                        if (tempBitmap != null) {
                                            double wMulti = tempBitmap.getWidth();
                                            double hMulti = tempBitmap.getHeight();
                                            double x = wMulti * 0.1;
                                            double width = wMulti * 0.9;
                                            double height = hMulti * 0.8;
                                            HashMap<String, String> imgMap = zRectMap.get("Image1");
                                            // Z_Rect becomes "0,x,w,h", where x is 10% of the
                                            // image width, w is 90% of it and h is 80% of the
                                            // height, each truncated. A 1000x600 image gives
                                            // "0,100,900,480".
                                            String zRectStr = "0," + (int) x + "," + (int) width + "," + (int) height;
                                            if (imgMap != null) {
                                                imgMap.put("Z_Rect", zRectStr);
                                            }
                                            // The temporary bitmap is recycled as soon as its size
                                            // has been read.
                                            tempBitmap.recycle();
                                        }
                                    }
                                    // image.ini is still written when the background can't be
                                    // decoded, using the template values unchanged.
                                    success = UiUtils.writeIni(zRectMap, imageIniPath, true);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!success) {
            // A null path is what the result message carries to signal failure.
            itFilePath = null;
        } else {
            File packageDir = new File(packageDirPath);
            if (packageDir.exists()) {
                boolean zipSuccess = false;
                FileOutputStream outputStream = null;
                BufferedOutputStream bufferedOutput = null;
                ZipOutputStream zipOutput = null;
                try {
                    File itFile = new File(itFilePath);
                    // The parent folder is created first, because FileOutputStream fails if the
                    // parent folder is missing.
                    if (!itFile.getParentFile().exists()) {
                        itFile.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(itFilePath);
                    // Writes go through an 8 KB buffer.
                    bufferedOutput = new BufferedOutputStream(outputStream, 8192);
                    zipOutput = new ZipOutputStream(bufferedOutput);
                    // The staging root is a directory, so the loop normally runs. Each child is
                    // added with an empty prefix, and the loop stops at the first child that
                    // fails. An empty directory leaves zipSuccess false.
                    if (packageDir.isFile()) {
                        zipSuccess = UiUtils.addFileToZip(packageDir, "", zipOutput);
                    } else {
                        File[] fileList = packageDir.listFiles();
                        for (int k = 0; k < fileList.length; k++) {
                            zipSuccess = UiUtils.addFileToZip(fileList[k], "", zipOutput);
                            if (!zipSuccess) {
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // The zip stream is closed first so that it writes its central directory
                    // through the buffer before the lower streams close.
                    if (zipOutput != null) {
                        try {
                            zipOutput.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bufferedOutput != null) {
                        try {
                            bufferedOutput.close();
                        } catch (IOException e) {
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    // an incomplete package file is removed
                    if (!zipSuccess) {
                        File itFile = new File(itFilePath);
                        if (itFile.exists()) {
                            itFile.delete();
                        }
                        itFilePath = null;
                    }
                }
            }
            // The staging directory is removed whether or not zipping succeeded; only the archive
            // remains.
            FileUtils.deleteFile(packageDirPath);
        }
        // The result is posted even on failure, with a null itpath, unless the view has been
        // released.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("itpath", itFilePath);
        bundle.putString("id", themeId);
        message.setData(bundle);
        message.what = MSG_EXPERIENCE;
        Handler handler = mainHandler;
        if (handler != null && !destroyed) {
            handler.sendMessage(message);
        }
    }

    /**
     * Runs on the calling thread. A missing cached image shows a failure toast and stops there.
     * Otherwise the progress dialog is shown and the image path is queued to the worker, which
     * calls createThemePackage. If skinParams is null, the toast at the end is shown instead.
     */
    public final void generateTheme() {
        String fileName = "userdefined_theme_pic_id";
        if (!TextUtils.isEmpty(fileName)) {
            File imageFile = new File(SkinConstants.IMAGE_CACHE_DIR, fileName);
            if (!imageFile.exists()) {
                // showToast receives the previous Toast and returns the one in use, which is
                // stored for the next call.
                toast = UiUtils.showToast(context, toast, R.string.user_define_theme_fail);
                return;
            }
            if (Logger.debugEnabled) {
                Logger.logDebug("UserDefSkinSettingView", skinParams.toString());
            }
            if (skinParams != null) {
                // The dialog is built once, with no cancel listener, and then reused on later
                // calls.
                if (progressDialog == null) {
                    progressDialog = UiUtils.showProgressDialog(context, context.getString(R.string.theme_generate), context.getString(R.string.setting_themegenerate_waiting_text), (DialogInterface.OnCancelListener) null, (String) null);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Handler handler = workerHandler;
                // The image path travels as msg.obj. The worker ignores an empty path.
                Message msg = handler.obtainMessage(MSG_NOTIFY_IMS_CREATETHEME, imageFile.getPath());
                handler.sendMessage(msg);
                return;
            }
        }
        toast = UiUtils.showToast(context, toast, R.string.user_define_theme_fail);
    }

    /**
     * Runs on the worker thread through refreshPreview. With a 1080-pixel screen and a 720x1280
     * image, previewWidth is 864, previewHeight is 864*1280/720 = 1536, and the bitmap is scaled
     * by 864/720 = 1.2. A zero width is skipped so the divisions can't divide by zero.
     */
    public final void loadPreview() {
        File imageFile = new File(SkinConstants.IMAGE_CACHE_DIR, "userdefined_theme_pic_id");
        String imagePath = imageFile.getAbsolutePath();
        previewBitmap = BitmapUtils.decodeFile(imagePath);
        if (previewBitmap != null) {
            int bmWidth = previewBitmap.getWidth();
            int bmHeight = previewBitmap.getHeight();
            if (bmWidth != 0) {
                previewWidth = (int) (screenWidth * 0.8F);
                previewHeight = (previewWidth * bmHeight) / bmWidth;
                int currentScreenWidth = UiUtils.getScreenWidth(context);
                // The screen width is queried again, and truncated to whole pixels before the
                // scale ratio is taken.
                float scaleFactor = (int) (currentScreenWidth * 0.8F);
                float scaleValue = scaleFactor / bmWidth;
                // The scaled bitmap replaces previewBitmap, which release later recycles.
                previewBitmap = BitmapUtils.scaleByFactor(previewBitmap, scaleValue, true);
                // low four bits of setting 0x1023 select the preview skin
                int skinMode = preferences.getIntValue(0x1023);
                skinMode = skinMode >> 0;
                // The mask keeps values 0 to 15. For example, 0x21 gives 1, so the flag is 1; 0x12
                // gives 2, so the flag is 0.
                skinMode = skinMode & 0xF;
                int skinModeFlag = skinMode == 1 ? 1 : 0;
                // A new loader is built on each call, sized to the computed preview, and any
                // earlier one is dropped.
                previewRenderer = new SkinPreviewLoader(context, previewWidth, previewHeight);
                previewRenderer.loadSkin(skinModeFlag);
            }
        }
    }

    /**
     * Sets destroyed first, so the worker ignores messages that are still queued and
     * createThemePackage stops posting. It then removes the listed pending messages, drops both
     * handlers and quits the looper. Next it frees the preview bitmap and every map the renderer
     * holds, and gives back the two services acquired in the constructor.
     */
    public void release() {
        destroyed = true;
        if (mainHandler != null) {
            mainHandler.removeMessages(MSG_SHOW_PREVIEW);
            mainHandler.removeMessages(MSG_EXPERIENCE);
            mainHandler = null;
        }
        if (workerHandler != null) {
            workerHandler.removeMessages(MSG_WORKER_SHOW);
            workerHandler.removeMessages(MSG_NOTIFY_IMS_CREATETHEME);
            workerHandler = null;
        }
        if (workerThread != null) {
            // quit discards the messages still queued. A build already running finishes, but it
            // sees destroyed and posts nothing.
            workerThread.quit();
        }
        if (previewBitmap != null) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
        if (previewRenderer != null) {
            HashMap<String, SkinLayoutItem> defaultItems = previewRenderer.defaultItems;
            if (defaultItems != null) {
                defaultItems.clear();
                defaultItems = null;
                previewRenderer.defaultItems = defaultItems;
            }
            HashMap<String, SkinLayoutItem> androidLItems = previewRenderer.androidLItems;
            if (androidLItems != null) {
                androidLItems.clear();
                androidLItems = null;
                previewRenderer.androidLItems = androidLItems;
            }
            HashMap<String, SkinLayoutItem> sourceItems = previewRenderer.sourceItems;
            if (sourceItems != null) {
                sourceItems.clear();
                sourceItems = null;
                previewRenderer.sourceItems = sourceItems;
            }
            HashMap<String, SkinLayoutItem> items = previewRenderer.items;
            if (items != null) {
                items.clear();
                items = null;
                previewRenderer.items = items;
            }
            // The drawables are released while the maps still reference them; clearing the maps
            // first would lose those references.
            previewRenderer.releaseDrawables(previewRenderer.defaultDrawables);
            previewRenderer.releaseDrawables(previewRenderer.androidLDrawables);
            HashMap<String, Drawable> defaultDrawables = previewRenderer.defaultDrawables;
            if (defaultDrawables != null) {
                defaultDrawables.clear();
                defaultDrawables = null;
                previewRenderer.defaultDrawables = defaultDrawables;
            }
            HashMap<String, Drawable> androidLDrawables = previewRenderer.androidLDrawables;
            if (androidLDrawables != null) {
                androidLDrawables.clear();
                androidLDrawables = null;
                previewRenderer.androidLDrawables = androidLDrawables;
            }
            // Only a request; the runtime may or may not collect at this point.
            System.gc();
            previewRenderer = null;
        }
        if (bigPreview != null) {
            bigPreview.release();
            bigPreview = null;
        }
        ServiceRegistry.release(context, 16, false);
        ServiceRegistry.release(context, 48, false);
    }

    /**
     * Serves as both the worker's looper thread and its message callback. It reaches the outer
     * view through the static accessors.
     */
    private class ThemeWorkerThread extends HandlerThread implements Handler.Callback {

        public ThemeWorkerThread(String name) {
            super(name);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Once the view is released, every message is treated as handled and dropped.
            boolean destroyedState = isDestroyed(UserDefSkinSettingView.this);
            if (destroyedState) {
                return true;
            }
            int what = msg.what;
            if (what != MSG_WORKER_SHOW) {
                if (what == MSG_NOTIFY_IMS_CREATETHEME) {
                    String imagePath = (String) msg.obj;
                    if (TextUtils.isEmpty(imagePath)) {
                        return true;
                    }
                    UserDefSkinSettingView view = UserDefSkinSettingView.this;
                    SkinParams params = getSkinParams(view);
                    // The whole package build runs here, off the main thread, and reports back
                    // through mainHandler.
                    view.createThemePackage(imagePath, params, getContext(UserDefSkinSettingView.this));
                }
            } else {
                // The preview is decoded here, off the main thread, before MSG_SHOW_PREVIEW is posted
                // to the main handler.
                refreshPreview(UserDefSkinSettingView.this);
                Handler mainHandler = getMainHandler(UserDefSkinSettingView.this);
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(MSG_SHOW_PREVIEW);
                }
            }
            return true;
        }
    }

    /**
     * Returns the inflated layout that holds all the controls set up in the constructor.
     */
    public View getView() {
        return rootView;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnected() {
        workerHandler.sendEmptyMessage(MSG_WORKER_SHOW);
    }

    /**
     * These static setters return the value written, so callers can use them inside expressions.
     */
    public static long setLastTime(UserDefSkinSettingView layout, long time) {
        layout.lastTime = time;
        return time;
    }

    public static Toast setToast(UserDefSkinSettingView layout, Toast toast) {
        layout.toast = toast;
        return toast;
    }

    public static HashMap setResourceMap(UserDefSkinSettingView layout, HashMap map) {
        layout.resourceMap = map;
        return map;
    }

    /**
     * Used by the worker to drop messages after release.
     */
    public static boolean isDestroyed(UserDefSkinSettingView layout) {
        return layout.destroyed;
    }

    /**
     * A static overload, separate from View.setEnabled. It only writes the field and doesn't
     * change the view's enabled state.
     */
    public static boolean setEnabled(UserDefSkinSettingView layout, boolean b) {
        layout.enabled = b;
        return b;
    }

    public static SkinPreviewLoader getPreviewRenderer(UserDefSkinSettingView layout) {
        return layout.previewRenderer;
    }

    /**
     * Decodes on whichever thread calls it; the worker calls it before it posts MSG_SHOW_PREVIEW.
     */
    public static void refreshPreview(UserDefSkinSettingView layout) {
        layout.loadPreview();
    }

    public static Handler getMainHandler(UserDefSkinSettingView layout) {
        return layout.mainHandler;
    }

    public static SkinParams getSkinParams(UserDefSkinSettingView layout) {
        return layout.skinParams;
    }

    public static SkinThemeAdapter getKeyboardStyleAdapter(UserDefSkinSettingView layout) {
        return layout.keyboardStyleAdapter;
    }

    public static SkinThemeAdapter getFontStyleAdapter(UserDefSkinSettingView layout) {
        return layout.fontStyleAdapter;
    }

    public static String[] getFontStyleNames(UserDefSkinSettingView layout) {
        return layout.fontStyleNames;
    }

    /**
     * Reads the field, not the View's own enabled state.
     */
    public static boolean isEnabled(UserDefSkinSettingView layout) {
        return layout.enabled;
    }

    public static ImageView getCapitalToggleImage(UserDefSkinSettingView layout) {
        return layout.capitalToggleImage;
    }

    public static float[] getScaleFactors(UserDefSkinSettingView layout) {
        return layout.scaleFactors;
    }

    public static Bitmap getPreviewBitmap(UserDefSkinSettingView layout) {
        return layout.previewBitmap;
    }

    public static long getLastTime(UserDefSkinSettingView layout) {
        return layout.lastTime;
    }

    /**
     * Lets listeners start a build; the build itself runs later on the worker.
     */
    public static void generateThemeFrom(UserDefSkinSettingView layout) {
        layout.generateTheme();
    }

    public static int getPreviewWidth(UserDefSkinSettingView layout) {
        return layout.previewWidth;
    }

    public static int getPreviewHeight(UserDefSkinSettingView layout) {
        return layout.previewHeight;
    }

    public static Toast getToast(UserDefSkinSettingView layout) {
        return layout.toast;
    }

    /**
     * A static overload, separate from View.getContext(). It returns the context stored by the
     * constructor.
     */
    public static Context getContext(UserDefSkinSettingView layout) {
        return layout.context;
    }

    public static ThemeCallback getSkinConfig(UserDefSkinSettingView layout) {
        return layout.skinConfig;
    }

    public static HashMap getResourceMap(UserDefSkinSettingView layout) {
        return layout.resourceMap;
    }

    public static UserDefSkinPreView getBigPreview(UserDefSkinSettingView layout) {
        return layout.bigPreview;
    }

}
