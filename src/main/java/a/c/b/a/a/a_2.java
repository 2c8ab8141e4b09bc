package a.c.b.a.a;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard helpers of the app.
 */
public final class a_2 {

    /**
     * Copies text to the clipboard under the given label.
     */
    public static void a(Context context, String text, String label) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * Copies text to the clipboard through the old text clipboard.
     */
    @SuppressWarnings("deprecation")
    public static void b(Context context, String text) {
        android.text.ClipboardManager manager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(text);
    }
}
