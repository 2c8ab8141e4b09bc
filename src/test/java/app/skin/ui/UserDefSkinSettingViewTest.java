package app.skin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.text.InputType;
import android.widget.SeekBar;

import app.balloon.BalloonView;
import app.balloon.KeyboardPanel;
import app.drawable.PlainTextDrawable;
import app.layout.tree.SkinPaths;
import app.skin.shop.SkinShopView;
import app.ui.base.MutablePair;
import skin.config.SkinConstants;
import skin.util.SuffixFilenameFilter;

import com.braretro.union.ads.fileprovider.WXFileProvider;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.UserDefineHelperActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.crop.CropActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.ColorPickerView;
import com.valsaro.inputmethod.setting.view.tab.skin.view.userdefine.previewview.UserDefSkinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A picture from the album goes through the crop screen (a PNG, as asked) to the user-defined
 * skin settings, whose "experience" button makes an .it package, with the chosen transparency and
 * label colour, that the input method installs and enables; a photo from the camera goes to the
 * crop screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDefSkinSettingViewTest {

    private MineBexApp app;

    @Before
    public void startSettingsProcess() throws Exception {
        app = SettingsProcess.enter(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the manifest's file provider, which the crop screen writes its picture through
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.valsaro.inputmethod.fileprovider";
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(WXFileProvider.class).create(provider);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The next activity the app starts of the given class (the settings' own starts pass by). */
    private static Intent started(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (type == null ? Intent.ACTION_PICK.equals(intent.getAction())
                    : intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void pictureBecomesAnEnabledSkinPackage() throws Exception {
        File picture = new File(app.getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF43A047);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the skin tab is open, as when its "album" tile is tapped
        SettingsMainActivity settings = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        settle();

        // a gallery app answers the album pick
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        UserDefineHelperActivity helper = Robolectric.buildActivity(UserDefineHelperActivity.class,
                new Intent(app, UserDefineHelperActivity.class).putExtra("user_define_action", 0)).setup().get();
        shadowOf(helper).receiveResult(started(null), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // the crop screen saves the picked area and opens the skin settings
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, started(CropActivity.class)).setup().get();
        cropper.findViewById(R.id.save).performClick();
        settle();
        Intent next = started(UserDefSkinActivity.class);
        assertNotNull(next);
        byte[] cropped = Files.readAllBytes(new File(SkinConstants.IMAGE_CACHE_DIR, "userdefined_theme_pic_id").toPath());
        assertEquals("PNG", new String(cropped, 1, 3, StandardCharsets.US_ASCII));

        // "experience" packs the skin, the input method installs and enables it, the try page opens
        UserDefSkinActivity skin = Robolectric.buildActivity(UserDefSkinActivity.class, next).setup().get();
        settle();
        // the labels blue (the middle of the colour bar), the keyboard opaque (from half way)
        ((ColorPickerView) skin.findViewById(R.id.user_define_font_color_colorPicker)).seekBar.setProgress(500);
        ((SeekBar) skin.findViewById(R.id.user_define_keyboard_transparency_seekbar)).setProgress(0);
        skin.findViewById(R.id.user_define_skin_experience).performClick();
        settle();
        assertNotNull(started(SkinTryActivity.class));
        String[] made = new File(SkinPaths.getUserDefinePath()).list(new SuffixFilenameFilter(".it"));
        assertEquals(1, made.length);
        String id = made[0].substring(0, made[0].length() - 3);
        // the default font is not copied into the package, so no style names one
        try (ZipFile zip = new ZipFile(new File(SkinPaths.getUserDefinePath(), made[0]))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.getName().endsWith("style.ini")) {
                    assertFalse(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8).contains("font.ttf"));
                }
            }
        }
        File installed = new File(app.getFilesDir(), "skin/theme/info.ini");
        String info = new String(Files.readAllBytes(installed.toPath()), StandardCharsets.UTF_8);
        assertTrue(info.contains("ID=" + id));
        assertTrue(info.contains("THEME_ALPHA=255\n"));
        SkinShopView shop = (SkinShopView) settings.settingView.tabs.get(0);
        assertEquals(id, shop.skinManager.repository.getLocalSkinData(275, id).getSkinName());

        // a new input method process draws it, its letters in the chosen colour
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        app.onCreate();
        ImeOnEditor on = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        KeyboardPanel page = on.popups().layoutController.keyboardView.displayContainer.layoutContainer.keyboard.currentPage;
        PlainTextDrawable abc = (PlainTextDrawable) ((MutablePair) ((BalloonView) page.getChildAt(1)).getItem(0)).second;
        assertEquals("abc", abc.getText().toString());
        assertEquals(0xFF0000FF, abc.color);
    }

    private UserDefineHelperActivity takePhoto() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        return Robolectric.buildActivity(UserDefineHelperActivity.class,
                new Intent(app, UserDefineHelperActivity.class).putExtra("user_define_action", 1)).setup().get();
    }

    @Test
    public void cameraPhotoGoesToTheCropScreen() throws Exception {
        // a camera app answers the "take photo" tile and writes its photo where it is asked to
        UserDefineHelperActivity helper = takePhoto();
        Intent capture = shadowOf(helper).getNextStartedActivityForResult().intent;
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap source = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        try (OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(helper).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        assertEquals(photo, started(CropActivity.class).getData());
    }

    @Test
    public void cameraWithoutPhotoOpensNoCropScreen() throws Exception {
        // the camera app answers OK but writes no photo
        UserDefineHelperActivity helper = takePhoto();
        Intent capture = shadowOf(helper).getNextStartedActivityForResult().intent;
        shadowOf(helper).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        assertNull(started(CropActivity.class));

        // the media scan ends and there is still no photo: no crop screen, a failure notice
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
        settle();
        assertNull(started(CropActivity.class));
        assertEquals(app.getString(R.string.load_bitmap_fail),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }
}
