/*
 * Loads sectioned string maps from an asset or a file and leaves the parsing to
 * readStreamWithEncoding. load checks its inputs, then either opens the asset through the Context
 * or hands the path to loadFile. Every failure returns null after ORing a bit into the optional
 * LoadFlags. Each branch sets its own bit: 1 for an empty path, 8 for an asset wanted without a
 * Context, 16 for an asset that fails to open, 2 for a missing file and 4 for a file that cannot
 * be opened.
 */
package app.cache.reader;

import android.content.Context;
import android.text.TextUtils;

import app.cache.model.LoadFlags;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

public abstract class ConfigReader {
    /**
     * Same as load without a LoadFlags, so failures show only as a null result.
     */
    public HashMap<String, HashMap<String, String>> loadDefault(Context context, String path, Boolean fromAssets) {
        return load(context, path, fromAssets, null);
    }

    public HashMap<String, HashMap<String, String>> load(Context context, String path, Boolean fromAssets, LoadFlags flags) {
        if (TextUtils.isEmpty(path)) {
            if (flags != null) {
                flags.addFlag(1);
            }
            return null;
        } else if (context == null && fromAssets) {
            if (flags != null) {
                flags.addFlag(8);
            }
            return null;
        } else if (fromAssets) {
            try {
                return readStreamWithEncoding(context.getAssets().open(path), Charset.defaultCharset().name(), flags);
            } catch (IOException e) {
                if (flags != null) {
                    flags.addFlag(16);
                }
                return null;
            }
        } else {
            return loadFile(path, flags);
        }
    }

    public HashMap<String, HashMap<String, String>> loadFile(String path, LoadFlags flags) {
        if (path == null || path.length() == 0) {
            if (flags != null) {
                flags.addFlag(1);
            }
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            if (flags != null) {
                flags.addFlag(2);
            }
            return null;
        }
        try {
            return readStreamReporting(new FileInputStream(file), flags);
        } catch (FileNotFoundException e) {
            if (flags != null) {
                flags.addFlag(4);
            }
            return null;
        }
    }

    /**
     * Both stream helpers decode with the platform default charset.
     */
    public HashMap<String, HashMap<String, String>> readStream(InputStream stream) {
        return readStreamWithEncoding(stream, Charset.defaultCharset().name(), null);
    }

    public HashMap<String, HashMap<String, String>> readStreamReporting(InputStream stream, LoadFlags flags) {
        return readStreamWithEncoding(stream, Charset.defaultCharset().name(), flags);
    }

    public abstract HashMap<String, HashMap<String, String>> readStreamWithEncoding(InputStream stream, String encoding, LoadFlags flags);
}
