package shop.poster.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.text.TextUtils;

import app.assist.bridge.AssistServiceProxy;
import app.balloon.SymbolPanelTest;
import app.core.ServiceRegistry;
import app.net.request.BaseApiRequest;
import app.ui.AppSettings;
import assist.settings.AssistSettings;

import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.MineBexApp;
import com.valsaro.inputmethod.setting.view.account.LoginInputActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/**
 * The poster buttons of the candidate bar, with the data of the stand-in gateway. The hot-style
 * button (-105) draws the poster into an image file and commits its path when the editor's app is
 * installed, else shares it to WeChat; the shop button (-104) commits the shop image; the recommend
 * button (-102) commits the share text and link.
 */
@RunWith(RobolectricTestRunner.class)
public class PosterSharePresenterTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private ImeOnEditor ime;

    /** The input method on an editor whose app is installed or not, logged in anonymously. */
    private void start(boolean editorAppInstalled) {
        Application app = RuntimeEnvironment.getApplication();
        // kept in statics: each test logs in to its own gateway
        AssistSettings.instance = null;
        AppSettings.instance = null;
        // the gateway config, so that the assist service logs in anonymously as it starts
        ((MineBexApp) app).onConnected();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (editorAppInstalled) {
            PackageInfo editorApp = new PackageInfo();
            editorApp.packageName = "com.example.editor";
            shadowOf(app.getPackageManager()).installPackage(editorApp);
        }
        ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        AssistServiceProxy assist = (AssistServiceProxy) ServiceRegistry.acquire(app, 48);
        for (int i = 0; i < 100 && TextUtils.isEmpty(assist.getLoginSession()); i++) {
            ImeOnEditor.idle();
        }
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFE53935);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        standIn.server.files.put("poster.png", png.toByteArray());
    }

    /** A tap on the candidate bar's button that sends the key code. */
    private void press(int keyCode, BooleanSupplier done) {
        SymbolPanelTest.touch(ime, SymbolPanelTest.key(ime, keyCode), 50);
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ImeOnEditor.idle();
        }
    }

    @Test
    public void hotStyleKeyCommitsThePosterFileInTheEditorsApp() throws Exception {
        start(true);
        press(-105, () -> ime.editor.getText().length() > 0);
        String path = ime.editor.getText().toString();
        assertTrue(path, path.endsWith(".jpg") && path.contains("/imagecache/"));
        assertEquals(640, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void shopKeyCommitsTheNoticeImageFile() {
        start(true);
        // the shop-opening key (-104): the gateway's notice image is downloaded and its file committed
        press(-104, () -> ime.editor.getText().length() > 0);
        String path = ime.editor.getText().toString();
        assertEquals(64, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void posterKeyWithoutASessionOpensTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // no gateway config (an earlier test's stays in a static): the assist service gets no session
        BaseApiRequest.sConfig = null;
        AssistSettings.instance = null;
        AppSettings.instance = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        press(-105, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImeOnEditor.idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginInputActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("key_source", 0));
    }

    @Test
    public void hotStyleKeySharesThePosterElsewhere() {
        start(false);
        // the poster goes to WeChat, which is not installed here
        press(-105, () -> "您还没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("", ime.editor.getText().toString());
    }

    @Test
    public void recommendKeyCommitsTheShareText() {
        start(false);
        press(-102, () -> ime.editor.getText().length() > 0);
        assertEquals("邀请码 IC10000http://127.0.0.1/invite/IC10000", ime.editor.getText().toString());
    }
}
