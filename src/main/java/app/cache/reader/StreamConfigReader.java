/*
 * Decodes a stream with the named charset, parses it into sections through UiUtils.parseSections
 * and records the outcome in the optional LoadFlags. A null stream sets bit 32, a null parse
 * result sets 128 and an unsupported charset name sets 64. A successful parse ORs in 0, which
 * leaves the flags unchanged. The stream is closed on success, on an unsupported encoding and on
 * any other throwable, which is rethrown after closing.
 */
package app.cache.reader;

import android.text.TextUtils;

import app.cache.model.LoadFlags;
import support.common.view.util.helper.UiUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

public class StreamConfigReader extends ConfigReader {
    @Override
    public HashMap<String, HashMap<String, String>> readStreamWithEncoding(InputStream stream, String encoding, LoadFlags flags) {
        if (stream == null) {
            if (flags != null) {
                flags.addFlag(32);
            }
            return null;
        }
        // A null or empty encoding falls back to the platform default charset.
        String name = TextUtils.isEmpty(encoding) ? Charset.defaultCharset().name() : encoding;
        BufferedReader reader = null;
        InputStreamReader inputReader = null;
        try {
            try {
                // An unknown charset name makes this constructor throw
                // UnsupportedEncodingException before either wrapper is assigned, so the catch
                // below then closes only the stream.
                inputReader = new InputStreamReader(stream, name);
                reader = new BufferedReader(inputReader);
                // The map is returned even when null; only the flag tells a failed parse apart.
                HashMap<String, HashMap<String, String>> map = UiUtils.parseSections(reader);
                if (flags != null) {
                    if (map != null) {
                        flags.addFlag(0);
                    } else {
                        flags.addFlag(128);
                    }
                }
                // Closes from the outermost wrapper inward, each close in its own try, so an
                // IOException from one does not skip the rest.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException ignored) {
                    }
                }
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
                return map;
            } catch (UnsupportedEncodingException ignored) {
                if (flags != null) {
                    flags.addFlag(64);
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored1) {
                    }
                }
                if (inputReader != null) {
                    try {
                        inputReader.close();
                    } catch (IOException ignored1) {
                    }
                }
                try {
                    stream.close();
                } catch (IOException ignored1) {
                }
                return null;
            }

        } catch (Throwable th) {
            // Any other failure closes the same three objects and rethrows the original throwable
            // to the caller.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException ignored2) {
                }
            }
            try {
                stream.close();
            } catch (IOException ignored3) {
            }
            throw th;
        }
    }
}
