/*
 * Filters file names by a case-sensitive ending: suffix ".ttf" accepts "a.ttf" but not "a.TTF",
 * and a null or empty suffix accepts every name.
 */
package app.vibrate;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFileFilter implements FilenameFilter {
    public final String suffix;

    public SuffixFileFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String filename) {
        if (TextUtils.isEmpty(this.suffix)) {
            return true;
        } else {
            return filename.endsWith(this.suffix);
        }
    }
}
