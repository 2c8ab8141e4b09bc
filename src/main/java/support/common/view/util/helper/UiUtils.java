package support.common.view.util.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.HandlerThread;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Worker threads by id, and the parser of sectioned config files.
 */
public final class UiUtils {

    private static final SparseArray<HandlerThread> threads = new SparseArray<>();

    /**
     * Returns the started thread for the id, starting it on first use.
     */
    public static synchronized HandlerThread startHandlerThread(int id, String name, int priority) {
        HandlerThread thread = threads.get(id);
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread(name, priority);
            thread.start();
            threads.put(id, thread);
        }
        return thread;
    }

    /**
     * Reads "[section]" headers and "key=value" lines; keys before any header go to section "".
     * Blank lines and lines starting with ';' or '#' are skipped. Returns null on a read error.
     */
    public static HashMap<String, HashMap<String, String>> parseSections(BufferedReader reader) {
        HashMap<String, HashMap<String, String>> sections = new HashMap<>();
        HashMap<String, String> current = null;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && line.charAt(0) == '\uFEFF') {
                    line = line.substring(1).trim();
                }
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    current = sections.get(name);
                    if (current == null) {
                        current = new HashMap<>();
                        sections.put(name, current);
                    }
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                if (current == null) {
                    current = new HashMap<>();
                    sections.put("", current);
                }
                current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        } catch (IOException e) {
            return null;
        }
        return sections;
    }

    /**
     * A dialog with a title, a message and one button that closes it.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String button) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, null)
                .create();
    }
}
