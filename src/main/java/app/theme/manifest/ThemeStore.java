/*
 * Reads the theme manifest file. init registers the set handler as 25 and the entry handler as 26.
 * loadManifest points both at theme/thememanifest.ini under ReportUtils' base path, then asks
 * handler 25 for Theme_Manifest.
 */
package app.theme.manifest;

import android.content.Context;

import app.report.util.ReportUtils;
import app.style.ThemeVariants;
import config.loader.ConfigManager;

import java.io.File;

public class ThemeStore extends ConfigManager {

	public Context context;

	public ThemeStore(Context context) {
		this.context = context;
	}

	@Override
	public boolean usesContext() {
		return true;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void init() {
		registerProcessor(25, new ThemeSetHandler());
		registerProcessor(26, new ThemeEntryHandler());
	}

	public ThemeVariants loadManifest() {
		StringBuilder b = ReportUtils.startBuilder("theme");
		b.append(File.separator);
		b.append("thememanifest.ini");
		String path = b.toString();
		addKey(25, path);
		// Id 26 needs the same file because the set handler resolves each listed entry through id
		// 26.
		addKey(26, path);
		return (ThemeVariants)getValue(25, "Theme_Manifest");
	}
}
