package app.cache.filter;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

// Accepts names ending with the suffix, or every name when the suffix is empty.
public final class SuffixFilenameFilter implements FilenameFilter {

	public final String suffix;

	public SuffixFilenameFilter(final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (TextUtils.isEmpty(suffix)) {
			return true;
		}
		// The match is case-sensitive: suffix ".dic" rejects "USER.DIC".
		return filename.endsWith(suffix);
	}
}
