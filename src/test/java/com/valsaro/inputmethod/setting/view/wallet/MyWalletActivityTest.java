package com.valsaro.inputmethod.setting.view.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.assist.bridge.AssistServiceProxy;
import app.wallet.view.ConvertCoinDialog;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.SettingsProcess;

import java.net.URL;
import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E4: the wallet shows the coins and their details; a conversion asks, converts, and is listed. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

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
    public void walletConversionAndRecords() throws Exception {
        AssistServiceProxy assist = SettingsProcess.logIn(app);
        new URL(SettingsProcess.server.baseUrl() + "/gateway/route.html?method=bbinput.input.coin.collect&goldCoinNum=25000&session="
                + assist.getLoginSession()).openStream().close();

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        SettingsProcess.await(() -> !"- -".equals(wallet.nowTotalCoinView.getText().toString()));
        assertEquals("25000", wallet.nowTotalCoinView.getText().toString());
        assertEquals(1, wallet.coinDetailList.getAdapter().getItemCount());
        wallet.getCashButton.performClick();
        Intent convert = shadowOf(wallet).getNextStartedActivity();

        ConvertCoinActivity coin = Robolectric.buildActivity(ConvertCoinActivity.class, convert).setup().get();
        SettingsProcess.await(() -> coin.selectedIndex == 0);
        coin.onItemClick(1);
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        SettingsProcess.await(() -> coin.totalCoin == 5000);
        // The rest does not pay for the cheapest option: refused before any request.
        SettingsProcess.await(() -> coin.selectedIndex == 0);
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Collections.frequency(SettingsProcess.server.calls, "bbinput.wallet.withdraw"));

        ConvertRecordActivity records = Robolectric.buildActivity(ConvertRecordActivity.class).setup().get();
        SettingsProcess.await(() -> records.records.size() == 1);
        assertEquals(2, records.page);
    }
}
