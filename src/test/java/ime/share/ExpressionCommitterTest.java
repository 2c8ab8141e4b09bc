package ime.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.balloon.BalloonMessage;
import app.emoji.panel.ExpressionPanel;
import com.valsaro.inputmethod.ImeOnEditor;
import com.valsaro.inputmethod.R;
import expression.menu.ExpressionMenuView;
import expression.menu.ExpressionPopup;

/** Job B7: in QQ's editor a sticker is not committed as text but shared to QQ as a JPEG copy. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionCommitterTest {

    @Test
    public void stickerInQqIsSharedToQq() throws Exception {
        ImeOnEditor ime = new ImeOnEditor(InputType.TYPE_CLASS_TEXT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EditorInfo info = new EditorInfo();
        info.packageName = "com.tencent.mobileqq";
        ((InputMethod) ime.ime.onCreateInputMethodInterface()).restartInput(ime.editor.onCreateInputConnection(info), info);
        ime.key(new BalloonMessage(-1049));
        ExpressionMenuView menu = ((ExpressionPopup) ime.popups().dialogManager.tipBoard.popup).menuView;
        menu.expressionRadio.performClick();
        ImeOnEditor.idle();
        ExpressionPanel stickers = menu.expressionAdapter.panels.get(1);
        stickers.recyclerView.getChildAt(0).findViewById(R.id.emoji_image).performClick();
        ImeOnEditor.idle();

        assertEquals("", ime.editor.getText().toString());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.inputmethod.fileprovider", stream.getAuthority());
        assertEquals("1.png.jpg", stream.getLastPathSegment());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
            byte[] jpeg = in.readAllBytes();
            assertEquals(0xd8ff, (jpeg[0] & 0xff) | (jpeg[1] & 0xff) << 8);
        }
    }
}
