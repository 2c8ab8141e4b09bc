/*
 * Loads the top-level layout description. loadLayoutInfo points categories 7, 8 and 9 at the same
 * info.ini file and parses the Layout_Info section through category 7, whose parser pulls
 * categories 8 and 9 on demand. It then clears the caches and returns the result.
 */
package app.layout.parser;

import android.content.Context;

import app.layout.tree.LayoutSet;
import app.report.util.ReportUtils;
import config.loader.ConfigManager;

import java.io.File;

public class LayoutLoader extends ConfigManager {
	public LayoutSet loadLayoutInfo() {
		String lfilename = ReportUtils.startBuilder("layout").append(File.separator).append("info.ini").toString();
		this.addKey(7, lfilename);
		this.addKey(8, lfilename);
		this.addKey(9, lfilename);
		this.errorPaths.clear();
		this.errorPaths.add(lfilename);

		Object obj = this.getValue(7, "Layout_Info");
		// A null result ends the load with a RuntimeException instead of being returned.
		if (obj == null)
			throw new RuntimeException("Fatal Error: Parsed layout info is null...");

		this.clearCache();
		this.valueCache.clear();

		return (LayoutSet) obj;
	}

	public Context context;

	public LayoutLoader(Context context) {
		this.context = context;
	}

	@Override
	public void init() {
		registerProcessor(7, new LayoutInfoParser());
		registerProcessor(8, new SlipParser());
		registerProcessor(9, new LayoutListParser());
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public boolean isCacheEnabled() {
		return true;
	}

	@Override
	public boolean usesContext() {
		return true;
	}

}
