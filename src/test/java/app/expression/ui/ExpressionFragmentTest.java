package app.expression.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dict.ImeUtils;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;

/**
 * The sticker store tab lists the packages that the gateway (stand-in) offers, and a row's
 * download button downloads its package.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionFragmentTest {

    @Before
    public void setUp() throws Exception {
        MineBexApp app = SettingsProcess.enter(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    @Test
    public void storeListsTheGatewaysPackages() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ExpressionFragment store = ExpressionFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        SettingsProcess.await(() -> !store.items.isEmpty());
        assertEquals("表情 1", store.items.get(0).getName());

        // The row's download button fetches the package from the gateway's file host, and the
        // row follows the download up to "to install" (7).
        byte[] pack = new byte[3000];
        SettingsProcess.server.files.put("1.exp", pack);
        store.adapter.getView(0, null, null).findViewById(R.id.status).performClick();
        SettingsProcess.await(() -> store.items.get(0).startIndex == 7);
        assertArrayEquals(pack, Files.readAllBytes(new File(ImeUtils.getExpressionDownloadDir() + "1.exp").toPath()));
    }

    @Test
    public void startedDownloadShowsProgressOnTheShownRow() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ExpressionFragment store = ExpressionFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        SettingsProcess.await(() -> !store.items.isEmpty());
        SettingsProcess.server.files.put("1.exp", new byte[3000]);
        shadowOf(Looper.getMainLooper()).idle();
        // The list's shown row (after its header) is tapped; once the download has started (status
        // 1, 2 or 3) the rebound row shows its progress, not the download button it was.
        TextView button = store.refreshLayout.getChildAt(1).findViewById(R.id.status);
        assertEquals("下载", button.getText().toString());
        button.performClick();
        SettingsProcess.await(() -> store.items.get(0).startIndex != -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store.items.get(0).sortOrder + "%", ((TextView) store.refreshLayout.getChildAt(1).findViewById(R.id.status)).getText().toString());
    }
}
