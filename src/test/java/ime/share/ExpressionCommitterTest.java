/*
 * Checks two ways a sticker tap avoids committing text. The first test restarts input with an
 * EditorInfo that names the QQ package, taps the first sticker of the second panel, and expects an
 * empty editor plus an ACTION_SEND intent to QQ whose stream is a JPEG from the file provider. The
 * second writes a sticker package zip into the download directory before the input method starts,
 * opens that package's tab, taps its only sticker and expects the failure toast. The put helper
 * writes one text entry into the zip.
 */
package ime.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.balloon.BalloonMessage;
import app.dict.ImeUtils;
import app.emoji.panel.ExpressionPanel;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import expression.menu.ExpressionMenuView;
import expression.menu.ExpressionPopup;

/** In QQ's editor a sticker is not committed as text but shared to QQ as a JPEG copy. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionCommitterTest {

    @Test
    public void stickerInQqIsSharedToQq() throws Exception {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorInfo info = new EditorInfo();
        info.packageName = "com.tencent.mobileqq";
        ((InputMethod) ime.ime.onCreateInputMethodInterface()).restartInput(ime.editor.onCreateInputConnection(info), info);
        // Key -1049 opens the expression popup, which the tip board holds, as the next line reads.
        ime.key(new BalloonMessage(-1049));
        ExpressionMenuView menu = ((ExpressionPopup) ime.popups().dialogManager.tipBoard.popup).menuView;
        menu.expressionRadio.performClick();
        ImeOnEditor.idle();
        // Panel 1 is the sticker page, and its first item has the source file 1.png, which the
        // shared name checked below is built from.
        ExpressionPanel stickers = menu.expressionAdapter.panels.get(1);
        stickers.recyclerView.getChildAt(0).findViewById(R.id.emoji_image).performClick();
        ImeOnEditor.idle();

        // Nothing is committed as text in QQ's editor.
        assertEquals("", ime.editor.getText().toString());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.inputmethod.fileprovider", stream.getAuthority());
        // The shared file name is the sticker's source name with .jpg appended, so 1.png becomes
        // 1.png.jpg.
        assertEquals("1.png.jpg", stream.getLastPathSegment());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            byte[] jpeg = in.readAllBytes();
            // The first two bytes are combined little-endian. A JPEG starts with 0xFF then 0xD8,
            // so byte 0 fills the low half and byte 1 the high half, which gives 0xd8ff.
            assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);
        }
    }

    @Test
    public void aPastedStickerWithoutTextShowsTheFailureTip() throws Exception {
        // an installed sticker package whose stickers are pasted as text (type 4); its one sticker
        // has no text
        File dir = new File(ImeUtils.getExpressionDownloadDir());
        dir.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "paste-pack.exp")))) {
            // The package ID paste-pack is what the tab search below matches against each panel's
            // category, and CONTENT and BASE point at the default folder that holds the layouts
            // and the image.
            put(zip, "info.ini", "[INFO]\nNAME=粘贴表情\nID=paste-pack\nVERSION=1\nAUTHOR=MineBex\nDESCRIPTION=粘贴\n"
                    + "PREVIEW=default/res/1.png\nCONTENT=default\nBASE=default\n\n[default]\nDIR=default\nNAME=default\n");
            String layout = "[EXPRESSION]\ntype=4\nsize=1\nCHILDREN=s1\n\n[s1]\nIMAGE=i1\n";
            // Portrait and landscape get the same layout, so the sticker exists in whichever
            // orientation the panel loads.
            put(zip, "default/layout/expression.ini", layout);
            put(zip, "default/layout_land/expression.ini", layout);
            // Image i1 maps to res/1.png, which is written below as a real 40x40 PNG so that its
            // thumbnail decodes.
            put(zip, "default/layout/image.ini", "[i1]\nsrc=1.png\n");
            put(zip, "default/layout_land/image.ini", "[i1]\nsrc=1.png\n");
            Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            zip.putNextEntry(new ZipEntry("default/res/1.png"));
            image.compress(Bitmap.CompressFormat.PNG, 100, zip);
            zip.closeEntry();
        }
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ime.key(new BalloonMessage(-1049));
        ExpressionMenuView menu = ((ExpressionPopup) ime.popups().dialogManager.tipBoard.popup).menuView;
        menu.expressionRadio.performClick();
        ImeOnEditor.idle();
        // the package's tab opens its page
        int page = 0;
        // The page index is found by category, because the installed package's place among the
        // panels is not fixed.
        while (!"paste-pack".equals(menu.expressionAdapter.panels.get(page).category)) {
            page++;
        }
        // Clicking the tab selects that page, and idling lets its recycler view create the sticker
        // item that is clicked next.
        menu.expressionTabs.getTabView(page).performClick();
        ImeOnEditor.idle();
        ExpressionPanel pasted = menu.expressionAdapter.panels.get(page);
        pasted.recyclerView.getChildAt(0).findViewById(R.id.emoji_image).performClick();
        ImeOnEditor.idle();

        // The toast is compared with the app's own string resource and not a literal, so the check
        // follows whatever text the resources hold.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.expression_commit_fail),
                ShadowToast.getTextOfLatestToast());
        assertEquals("", ime.editor.getText().toString());
    }

    /**
     * Opens an entry, writes the text as UTF-8 so that the Chinese name in info.ini keeps its
     * characters, and closes the entry before the caller adds the next one.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
