package a.c.b.a.a;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Device helpers of the app: clipboard copy and the state of this input method.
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

    /**
     * State of this input method: 0 not enabled, 1 enabled but not the current one, 2 in use.
     */
    public static int g(Context context) {
        String pkg = context.getPackageName();
        String current = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (current != null && current.startsWith(pkg + "/")) {
            return 2;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = imm.getEnabledInputMethodList();
        if (list != null) {
            for (InputMethodInfo info : list) {
                if (pkg.equals(info.getPackageName())) {
                    return 1;
                }
            }
        }
        return 0;
    }
}
