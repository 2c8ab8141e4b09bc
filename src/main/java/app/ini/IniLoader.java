/*
 * Reads INI-style text into sections, a map from each section name to its key/value map. The base
 * constructor opens the file or asset and passes the stream to parse. parse builds a fresh map,
 * wraps the stream in a buffered reader using the inherited encoding, and lets parseLines fill it.
 * A read error sets failed, which the base constructor checks to parse once more.
 */
package app.ini;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class IniLoader extends AbstractIniLoader {
    /**
     * Filled during parse; a later header with the same name replaces the earlier section's map.
     */
    public HashMap<String, HashMap<String, String>> sections;

    /**
     * Ini加载器
     */
    public IniLoader(Context context, String path, boolean fromAssets) {
        super(context, path, fromAssets, true);
    }

    /**
     * 解析行
     */
    public final void parseLines(BufferedReader reader) throws IOException {
        String line = "";
        HashMap<String, String> section = null;
        String keyAlias = "";

        for (boolean firstLine = true; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (firstLine) {
                // Only the first line can carry a byte order mark; trim keeps it, since it is not
                // whitespace, so it is cut here.
                if (line.startsWith("\ufeff")) {
                    line = line.substring(1);
                }

                firstLine = false;
            }

            if (!line.startsWith("#")) {
                if (line.startsWith("[") && line.endsWith("]")) {
                    String sectionName = line.substring(1, line.length() - 1);
                    // An empty header "[]" is ignored, so the keys after it go on into the current
                    // section.
                    if (sectionName.length() > 0) {
                        section = new HashMap();
                        this.sections.put(sectionName, section);
                    }
                } else if (line.contains("=")) {
                    // The split is at the first '=', so "a = b=c" gives key "a" and value "b=c".
                    int equalPos = line.indexOf("=");
                    keyAlias = line.substring(0, equalPos).trim();
                    String value = line.substring(equalPos + 1).trim();
                    // Keys that come before any section header are dropped, as are lines whose key
                    // is empty.
                    if (keyAlias.length() > 0 && section != null) {
                        section.put(keyAlias, value);
                    }
                }
            }
        }

        this.parsing = false;
    }

    @Override
    public void parse(InputStream is) {
        this.parsing = true;
        this.failed = false;
        // A null stream leaves the previous sections in place and failed false.
        if (is != null) {
            this.sections = new HashMap();
            InputStreamReader sr = null;
            BufferedReader br = null;

            try {
                sr = new InputStreamReader(is, this.encoding);
                br = new BufferedReader(sr, 8192);
                this.parseLines(br);
            } catch (IOException e) {
                this.failed = true;
            } finally {
                // Each close has its own try so that one failure does not skip the others; close
                // errors are ignored.
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                }

                try {
                    if (sr != null) {
                        sr.close();
                    }
                } catch (IOException e) {
                }

                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }

            }

        }
    }
}
