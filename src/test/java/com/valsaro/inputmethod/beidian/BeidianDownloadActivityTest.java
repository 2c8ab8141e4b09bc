package com.valsaro.inputmethod.beidian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;

import app.assist.bridge.AssistServiceProxy;
import app.core.ServiceRegistry;
import app.download.ui.DownloadHelper;
import app.download.ui.TaskInfo;

import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;
import com.valsaro.inputmethod.setting.base.DownloadProgressButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The partner-app download screen asks the update server for the partner app and, on a tap,
 * downloads it from the stand-in's file host (task 22 of the assist service ends in status 4); the
 * screen then offers the install, and a tap hands the downloaded file to the package installer
 * through a URI that reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class BeidianDownloadActivityTest {

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsThePartnerAppFromTheStandIn() throws Exception {
        Application app = SettingsProcess.enter(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsProcess.server.latestVersions.put("com.valsaro.beidian", 3);

        BeidianDownloadActivity activity = Robolectric.buildActivity(BeidianDownloadActivity.class).setup().get();
        DownloadProgressButton button = (DownloadProgressButton) activity.findViewById(R.id.btn_download);
        await(() -> "下载贝店安卓版".equals(button.getText().toString()));
        assertEquals("下载贝店安卓版", button.getText().toString());

        // the tap downloads the package from the stand-in's file host through the assist service
        button.performClick();
        DownloadHelper downloads = (DownloadHelper) ((AssistServiceProxy) ServiceRegistry.acquire(activity, 48)).getInfoProvider();
        await(() -> downloads.getDownloadInfo(22) != null && ((TaskInfo) downloads.getDownloadInfo(22).get(0)).priority == 4);
        TaskInfo task = (TaskInfo) downloads.getDownloadInfo(22).get(0);
        assertEquals(SettingsProcess.server.baseUrl() + "/files/com.valsaro.beidian.apk", task.url);
        assertEquals(4, task.priority);

        // the screen's listener hears of the end: the button offers the install of the file
        await(() -> "下载完成，点击安装".equals(button.getText().toString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("下载完成，点击安装", button.getText().toString());
        // a package installer on the device
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        button.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new File(task.fileName).getName(), started.getData().getLastPathSegment());
        try (InputStream in = app.getContentResolver().openInputStream(started.getData())) {
            assertEquals("com.valsaro.beidian 3", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
