/*
 * Accepts file names that end with the given suffix, or every name when the suffix is null or
 * empty.
 */
package skin.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class SuffixFilenameFilter implements FilenameFilter {

    public final String suffix;

    public SuffixFilenameFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File file, String fileName) {
        if (TextUtils.isEmpty(suffix)) {
            return true;
        }
        return fileName.endsWith(suffix);
    }
}
