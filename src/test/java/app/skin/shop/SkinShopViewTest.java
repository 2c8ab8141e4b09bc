package app.skin.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;

import app.core.ServiceRegistry;
import app.dict.BusinessHub;
import app.keyboard.candidate.SkinDataImpl;
import app.skin.manager.SkinDownloadListener;
import app.skin.model.PackageSkinInfo;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.view.SettingsMainActivity;
import com.valsaro.inputmethod.setting.view.tab.skin.skintry.SkinTryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The settings' skin tab lists the import tiles, the built-in skin and .it packages from the
 * skin folder, where one in a browser's download folder is installed first; a tap enables a skin in
 * the input method and opens the try page, and it stays current (in use, kept from deletion, drawn by
 * a new input method process); a long press deletes a skin that is not in use (the input method
 * reports the result to the tab). Without storage access the tab asks for it and counts a denial.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinShopViewTest {

    private MineBexApp app;

    @Before
    public void startSettingsProcess() throws Exception {
        app = SettingsProcess.enter(false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File writeSkin(String id) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "MineBexIME/skin/theme/" + id + ".it");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(id + "/info.ini"));
            zip.write(("[THEME_INFO]\nPlatform=Android\nName=" + id + "\nVersion=7\nProtocol_Version=1\nID=" + id
                    + "\nResolution=720x1280\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The shown skins, the folder's in name order (the folder lists them in any order). */
    private static String names(SkinShopView shop) {
        StringBuilder sb = new StringBuilder();
        TreeSet<String> found = new TreeSet<>();
        for (PackageSkinInfo info : shop.themeList) {
            if (info.category == 280) {
                found.add(info.alias);
            } else {
                sb.append(info.category).append(':').append(info.alias).append(' ');
            }
        }
        return sb.append(found).toString();
    }

    private static int position(SkinShopView shop, String alias) {
        for (int i = 0; i < shop.themeList.size(); i++) {
            if (alias.equals(shop.themeList.get(i).alias)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void galleryListsEnablesAndDeletesSkins() throws Exception {
        File blue = writeSkin("blue");
        File green = writeSkin("green");
        // a browser's download is installed into the skin folder as the gallery loads
        File downloaded = new File(Environment.getExternalStorageDirectory(), "Download/green.it");
        downloaded.getParentFile().mkdirs();
        assertTrue(green.renameTo(downloaded));
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        settle();
        SkinShopView shop = (SkinShopView) activity.settingView.tabs.get(0);
        GridView grid = (GridView) activity.findViewById(R.id.setting_skin_theme_gridview);
        assertEquals("273:拍照 274:从相册选择 277:默认 [blue, green]", names(shop));
        assertEquals(5, grid.getAdapter().getCount());
        assertTrue(green.exists());

        // the built-in skin is current: a long press refuses to delete it
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 2, 0);
        assertEquals(app.getString(R.string.enable_theme_not_delete), ShadowToast.getTextOfLatestToast());

        // a long press on another skin asks, then the input method deletes its package and reports
        // the result to the tab's skin listeners
        List<Boolean> reports = new ArrayList<>();
        shop.skinManager.prefs.addStateListener("green", new SkinDownloadListener(shop.skinManager) {
            @Override
            public void onNightModeChanged(boolean enabled) {
                reports.add(enabled);
            }
        });
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(shop, "green"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("273:拍照 274:从相册选择 277:默认 [blue]", names(shop));
        assertFalse(green.exists());
        assertEquals(Arrays.asList(true), reports);

        // a tap on the folder skin has the input method unpack and enable it, then the try page opens
        grid.performItemClick(null, position(shop, "blue"), 0);
        settle();
        assertEquals(SkinTryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), "skin/theme/info.ini").exists());

        // it stays current: the gallery opened again shows it in use and keeps it from deletion
        activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        settle();
        shop = (SkinShopView) activity.settingView.tabs.get(0);
        grid = (GridView) activity.findViewById(R.id.setting_skin_theme_gridview);
        View item = grid.getAdapter().getView(position(shop, "blue"), null, grid);
        assertEquals(View.VISIBLE, item.findViewById(R.id.setting_skin_tab_layout_image_indicator).getVisibility());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position(shop, "blue"), 0);
        assertEquals(app.getString(R.string.enable_theme_not_delete), ShadowToast.getTextOfLatestToast());

        // a new input method process draws it
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null)));
        app.onCreate();
        new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        SkinDataImpl skins = (SkinDataImpl) ((BusinessHub) ServiceRegistry.appServices.get(19)).getSkinData();
        assertEquals("blue", skins.themeManager.themeInfo.folderName);
    }

    @Test
    public void withoutStorageTheTabAsksAndCountsADenial() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsMainActivity activity = Robolectric.buildActivity(SettingsMainActivity.class).setup().get();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // an interrupted request answers with empty arrays: nothing happens
        activity.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals(0, ((SkinShopView) activity.settingView.tabs.get(0)).permissionHelper.getIntValue(4135));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(app.getString(R.string.request_external_storage_permission_failed_toast_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((SkinShopView) activity.settingView.tabs.get(0)).permissionHelper.getIntValue(4135));
    }
}
