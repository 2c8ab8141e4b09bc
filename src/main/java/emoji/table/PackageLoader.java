/*
 * Reads emoji package metadata and loads expression groups through the inherited ConfigManager.
 * parseInfo reads an ini either from assets or from the info.ini entry inside a zip file. It
 * builds an EmojiInfo from the INFO section and adds one EmojiItem for each listed content
 * section. init registers one processor per marker, and loadExpression queues file paths under
 * those markers before requesting the EXPRESSION value of marker 1.
 */
package emoji.table;

import android.content.Context;

import config.loader.ConfigManager;
import app.cache.loader.base.AbstractLoader;
import app.cache.reader.StreamConfigReader;
import app.userdata.remote.ValueHolder;
import lib.common.io.config.util.UiUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class PackageLoader extends ConfigManager implements ValueHolder, EmojiMarker {

	/**
	 * Marker numbers tie each queued ini path to the processor that init registers for it.
	 */
	private static final short MARKER_EXPRESSION = 1;

	private static final short MARKER_COMMONEXPRESSION = 2;

	private static final short MARKER_SOURCE = 3;

	public Context context;

	/**
	 * Parsers are created on first use and reused by later calls.
	 */
	public StreamConfigReader infoParser;

	public EmojiInfoParser infoBuilder;
	public ItemInfoParser itemBuilder;
	public NewEmojiTableParser tableParser;
	public CommonExpressionParser expressionParser;

	public PackageLoader(Context context) {
		this.context = context;
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean usesContext() {
		return false;
	}

	@Override
	public void init() {
		if (expressionParser == null)
			expressionParser = new CommonExpressionParser();
		registerProcessor(MARKER_EXPRESSION, new ExpressionGroupParser());
		registerProcessor(MARKER_COMMONEXPRESSION, expressionParser);
		registerProcessor(MARKER_SOURCE, new SourceParser());
	}

	@Override
	public Object get() {
		return this;
	}

	/**
	 * Returns null when the file is missing, unreadable or has no info.ini, and when the data has
	 * no INFO section.
	 */
	public EmojiInfo parseInfo(String path, boolean preInstalled) {
		ArrayList<EmojiInfo.EmojiItem> itemList = null;
		HashMap<String, HashMap<String, String>> data = null;

		if (preInstalled) {
			data = UiUtils.loadIniFromAssets(context, path);
		} else {
			java.io.InputStream fis = null;
			try {
				fis = new FileInputStream(path);
				ZipInputStream zipIn = null;

				try {
					zipIn = new ZipInputStream(fis);
					ZipEntry entry;
					while ((entry = zipIn.getNextEntry()) != null) {
						if (!entry.isDirectory()) {
							// Only the first non-directory entry whose name ends in info.ini is
							// read, wherever it sits in the zip.
							if (entry.getName().endsWith("info.ini")) {
								if (infoParser == null)
									infoParser = new StreamConfigReader();
								// The reader consumes zipIn at the current entry, so the loop
								// stops right after it.
								data = infoParser.readStream(zipIn);
								break;
							}
						}
					}
				} catch (ZipException ex) {
					// ignore
				} catch (IOException ex) {
					// ignore
				} catch (IllegalArgumentException ex) {
					// ignore
				} finally {
					// zipIn and fis are closed separately, so a failure during zip reading still
					// releases the file stream.
					if (zipIn != null) {
						try {
							zipIn.close();
						} catch (IOException ex) {
						}
					}
				}
			} catch (FileNotFoundException ex) {
				// ignore
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ex) {
					}
				}
			}
		}

		if (data == null || data.isEmpty())
			return null;

		HashMap<String, String> block = data.get("INFO");
		if (block == null || block.size() <= 0)
			return null;

		if (infoBuilder == null)
			infoBuilder = new EmojiInfoParser();
		AbstractLoader builder = infoBuilder;
		builder.loadValues(block);
		EmojiInfo info = (EmojiInfo) builder.build();

		// Each name in contentDirs is another section of the same ini; names with a missing or
		// empty section are skipped.
		if (info.contentDirs != null && info.contentDirs.length > 0) {
			for (String dir : info.contentDirs) {
				block = data.get(dir);
				if (block == null || block.isEmpty())
					continue;

				if (itemBuilder == null)
					itemBuilder = new ItemInfoParser();
				itemBuilder.loadValues(block);
				EmojiInfo.EmojiItem it = (EmojiInfo.EmojiItem) itemBuilder.build();
				if (it != null) {
					if (itemList == null)
						itemList = new ArrayList<EmojiInfo.EmojiItem>();
					itemList.add(it);
				}
			}

		}

		// items stays null when no content section produced an item.
		info.items = itemList;
		info.supportItems = info.serializeItems(itemList);

		return info;
	}

	public ExpressionGroup loadExpression(String themePackage, String defaultThemePackage) {
		// Clearing first keeps paths from an earlier call out of this lookup.
		keyPaths.clear();
		addKey(MARKER_EXPRESSION, themePackage + "expression.ini");
		// Theme files are queued before default files. With themePackage a/ and default b/, marker
		// 2 gets a/expression.ini and then b/expression.ini. When both are equal, only the default
		// pair is added.
		if (!themePackage.equals(defaultThemePackage)) {
			addKey(MARKER_COMMONEXPRESSION, themePackage + "expression.ini");
			addKey(MARKER_SOURCE, themePackage + "image.ini");
		}
		addKey(MARKER_COMMONEXPRESSION, defaultThemePackage + "expression.ini");
		addKey(MARKER_SOURCE, defaultThemePackage + "image.ini");
		return (ExpressionGroup) getValue(MARKER_EXPRESSION, "EXPRESSION");
	}

	/**
	 * Captures the src value of a block; reset leaves src unchanged, so a block without src builds
	 * the previous value.
	 */
	public static class SourceParser extends AbstractLoader {

		public String src;

		@Override
		public void reset() {
		}

		@Override
		public boolean putValue(String name, String value) {
			if (name.equalsIgnoreCase("src")) {
				src = value;
				return true;
			}
			return false;
		}

		@Override
		public Object build() {
			return src;
		}
	}

	/**
	 * Orders version strings by their parsed int; versions 3 and 5 give -2, so 3 sorts first.
	 */
	public class VersionComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			String s1 = (String) o1;
			String s2 = (String) o2;
			int v1 = UiUtils.parseVersion(s1);
			int v2 = UiUtils.parseVersion(s2);
			return v1 - v2;
		}

	}
}
