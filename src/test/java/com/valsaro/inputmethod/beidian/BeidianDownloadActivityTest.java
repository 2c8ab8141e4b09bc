package com.valsaro.inputmethod.beidian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.valsaro.inputmethod.BoundServices;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.base.DownloadProgressButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * H3: the partner-app download screen asks the update server for the partner app and, on a tap,
 * downloads it from the stand-in's file host until it offers the install.
 */
@RunWith(RobolectricTestRunner.class)
public class BeidianDownloadActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void downloadsThePartnerAppFromTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BoundServices.register(app);
        standIn.server.latestVersionCode = 3;

        BeidianDownloadActivity activity = Robolectric.buildActivity(BeidianDownloadActivity.class).setup().get();
        DownloadProgressButton button = (DownloadProgressButton) activity.findViewById(R.id.btn_download);
        await(() -> "下载贝店安卓版".equals(button.currentText));
        assertEquals("下载贝店安卓版", button.currentText);

        button.performClick();
        await(() -> "下载完成，点击安装".equals(button.currentText));
        assertEquals("下载完成，点击安装", button.currentText);
    }
}
