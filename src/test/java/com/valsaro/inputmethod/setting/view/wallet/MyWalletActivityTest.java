/*
 * Drives the wallet flow end to end against the gateway that SettingsProcess runs, with each test
 * bracketed by enter and leave. A logged-in user first gets coins through a raw gateway call. The
 * wallet screen then shows the balance and one dated detail row, and its cash button starts the
 * conversion screen. Conversions are tried while locked, after a second user binds the invitation
 * code, after a direct withdrawal has spent coins behind the page, and with too little left for
 * the chosen option. The record screen finally lists two records, and every step waits with
 * SettingsProcess.await because the screens load asynchronously.
 */
package com.valsaro.inputmethod.setting.view.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.assist.bridge.AssistServiceProxy;
import app.wallet.view.ConvertCoinDialog;
import app.wallet.view.UnlockDialog;

import com.google.gson.JsonParser;

import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.R;
import com.valsaro.inputmethod.setting.SettingsProcess;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet shows the coins and their dated details; a conversion asks, is refused while locked
 * or beyond the balance, converts, and is listed with its serial number.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * Built by SettingsProcess.enter in setUp and used once, to log in at the start of the test.
     */
    private MineBexApp app;

    @Before
    public void setUp() throws Exception {
        // The true argument is passed as it stands; leave in tearDown undoes this setup, and as an
        // @After method it runs even when the test fails.
        app = SettingsProcess.enter(true);
    }

    @After
    public void tearDown() {
        SettingsProcess.leave();
    }

    /**
     * Sends a GET to the gateway route on the SettingsProcess server and returns the whole body
     * decoded as UTF-8, which lets the test change server state without going through the screens.
     */
    private static String call(String query) throws Exception {
        return new String(new URL(SettingsProcess.server.baseUrl() + "/gateway/route.html?" + query).openStream().readAllBytes(), "UTF-8");
    }

    /**
     * Idles the main looper first so the adapter has bound its rows, then reads the view with the
     * given id in the first row; it throws if the list has no child yet.
     */
    private static String text(RecyclerView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void walletConversionAndRecords() throws Exception {
        // The session of this login authenticates the raw gateway calls below.
        AssistServiceProxy assist = SettingsProcess.logIn(app);
        String session = assist.getLoginSession();
        // Credits 25000 coins, so the wallet page has a known balance and exactly one detail row.
        call("method=bbinput.input.coin.collect&goldCoinNum=25000&session=" + session);
        // Detail and record times begin with the date in yyyy-MM-dd form, so today's date is the
        // expected prefix.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // The balance view shows the dash placeholder until the wallet reply arrives, so waiting
        // for it to change avoids reading too early.
        SettingsProcess.await(() -> !"- -".equals(wallet.nowTotalCoinView.getText().toString()));
        assertEquals("25000", wallet.nowTotalCoinView.getText().toString());
        assertEquals(1, wallet.coinDetailList.getAdapter().getItemCount());
        assertTrue(text(wallet.coinDetailList, R.id.tvSubTitle).startsWith(today));
        wallet.getCashButton.performClick();
        Intent convert = shadowOf(wallet).getNextStartedActivity();

        ConvertCoinActivity coin = Robolectric.buildActivity(ConvertCoinActivity.class, convert).setup().get();
        // Waits until the options have loaded and the first one is selected, then picks the second
        // option.
        SettingsProcess.await(() -> coin.selectedIndex == 0);
        coin.onItemClick(1);
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // Locked until a friend binds the invitation code: the unlock dialog offers the invitation.
        SettingsProcess.await(() -> ShadowDialog.getLatestDialog() instanceof UnlockDialog);
        // Logs in a second, anonymous user and takes its session from data.session in the JSON
        // reply.
        String friend = JsonParser.parseString(call("method=minebex.bbinput.anonymous.login")).getAsJsonObject()
                .getAsJsonObject("data").get("session").getAsString();
        // The second user fills in the first user's invitation code, which lifts the lock.
        call("method=bbinput.fill.invite.code&inviteCode=" + assist.getLoginInfo().getUserMember().getUserInfo().getInvitationCode()
                + "&session=" + friend);
        // Coins spent elsewhere since the page loaded: the server refuses what the page still allows.
        call("method=bbinput.wallet.withdraw&configId=1&session=" + session);
        // The page still shows the old balance, so the request goes out and the server sends back
        // its refusal toast.
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        SettingsProcess.await(() -> "提现失败，金币不足".equals(ShadowToast.getTextOfLatestToast()));
        // Switches to the first option, which the remaining coins still cover.
        coin.onItemClick(0);
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // After a conversion the screen reloads its balance, and 5000 is what the gateway reports
        // as left.
        SettingsProcess.await(() -> coin.totalCoin == 5000);
        // The rest does not pay for the cheapest option: refused before any request.
        SettingsProcess.await(() -> coin.selectedIndex == 0);
        // Counts the withdraw requests the server has seen so far.
        int withdrawals = Collections.frequency(SettingsProcess.server.calls, "bbinput.wallet.withdraw");
        coin.tvConvert.performClick();
        ((ConvertCoinDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // The local refusal toast differs from the server's, which tells the two refusals apart.
        assertEquals("金币余额不足", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so the client refused without sending a request.
        assertEquals(withdrawals, Collections.frequency(SettingsProcess.server.calls, "bbinput.wallet.withdraw"));

        ConvertRecordActivity records = Robolectric.buildActivity(ConvertRecordActivity.class).setup().get();
        // The two records are the direct withdrawal and the one successful conversion.
        SettingsProcess.await(() -> records.records.size() == 2);
        assertEquals(2, records.page);
        // The first row carries the serial of the second withdrawal, so the later record comes
        // first.
        assertEquals("流水号：10000-2", text(records.rvRecord, R.id.tvSubTitle));
        assertTrue(text(records.rvRecord, R.id.tvTime).startsWith(today));
        assertEquals("提现成功", text(records.rvRecord, R.id.tvStatus));
    }
}
