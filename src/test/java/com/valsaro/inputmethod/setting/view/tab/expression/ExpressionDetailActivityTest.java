package com.valsaro.inputmethod.setting.view.tab.expression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.dict.ImeUtils;
import app.expression.ui.model.LocalExpressionItem;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E5: an expression pack's detail page downloads it from the gateway into the expression folder. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionDetailActivityTest {

    private MineBexApp app;

    @Before
    public void setUp() throws Exception {
        app = SettingsProcess.enter(true);
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    @Test
    public void downloadsThePack() throws Exception {
        byte[] pack = new byte[3000];
        SettingsProcess.server.files.put("2.exp", pack);
        LocalExpressionItem item = new LocalExpressionItem();
        item.mName = "second";
        item.mRid = "2";
        item.mDownloadUrl = SettingsProcess.server.baseUrl() + "/files/2.exp";
        item.startIndex = -1;
        ExpressionDetailActivity detail = Robolectric.buildActivity(ExpressionDetailActivity.class,
                new Intent(app, ExpressionDetailActivity.class).putExtra("key_expression", item)).setup().get();
        SettingsProcess.await(() -> detail.assistant != null);
        detail.downloadButton.performClick();
        File file = new File(ImeUtils.getExpressionDownloadDir() + "2.exp");
        SettingsProcess.await(() -> file.length() == pack.length);
        assertArrayEquals(pack, Files.readAllBytes(file.toPath()));
        assertTrue(SettingsProcess.server.calls.contains("bbinput.emoji.download.count"));
    }
}
