package app.menu.goldtip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.AnimationHandler;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.InputType;

import app.balloon.FightPanelLayout;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.minebex.netlibrary.NetManager;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.GatewayServer;

/**
 * The gold bar over the keyboard fills while typing; a completed task's tap asks the gateway
 * for the reward, and the dialog shows the coins it gave.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldProgressViewTest {

    private GatewayServer server;

    @After
    public void tearDown() {
        System.clearProperty(NetManager.BASE_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void fillsAndClaims() throws Exception {
        server = GatewayServer.start(0);
        System.setProperty(NetManager.BASE_URL_PROPERTY, server.baseUrl());
        ((MineBexApp) RuntimeEnvironment.getApplication()).onConnected();
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        GoldProgressView gold = ((FightPanelLayout) ime.popups().popupView).goldView;
        ime.type("nihao");
        assertEquals(5, gold.goldProgress);

        // as a hundred more keys do
        for (int i = 0; i < 100; i++) {
            gold.advanceProgress();
        }
        assertTrue(gold.taskItem1.isCompleted());
        // the completed item shakes once; a later redraw starts no animation
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        gold.taskItem1.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(0, AnimationHandler.getAnimationCount());
        gold.taskItem1.performClick();
        ImeOnEditor.idle();
        assertTrue(server.calls.contains("bbinput.input.coin.collect"));
        assertEquals("1金币", gold.receiveDialog.moneyTitle.getText().toString());
        assertEquals("1=0.0元", gold.receiveDialog.moneyAmount.getText().toString());
    }
}
