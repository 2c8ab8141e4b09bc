/*
 * Picks the .ini layout file for a decoder type, input mode and keypad layout, then tells the
 * inherited ConfigManager which files feed each parser id before parsing the root. init pairs ids
 * 1 to 6 with RootLayoutParser, KeypadParser, KeyRowParser, KeyParser, ParserFactory and
 * ElementDispatcher. parseLayout registers file lists for those ids under the port or land folder
 * of layoutDir, asks id 1 for "Layout", then drops the cache for that layout file. The static
 * startTime is shared by all instances and is set only when debug logging is on.
 */
package app.layout.parser;

import android.content.Context;
import android.os.SystemClock;

import app.layout.tree.ContainerNode;
import app.report.util.ReportUtils;
import app.log.Logger;
import config.loader.ConfigManager;
import widget.style.parser.ElementDispatcher;
import widget.style.parser.ParserFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 解析布局对象
 */
public class LayoutDataParser extends ConfigManager {

	/**
	 * 布局所在的文件夹
	 */
	public String layoutDir;

	public Context context;

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * 解析根布局
	 * @param isLandscape 是否读取横屏布局
	 */
	public ContainerNode parseLayout(int decoderType, int keypadLayout,
									 int inputMode, boolean isLandscape) {

		if (Logger.debugEnabled) {
			// SystemClock thread time counts only time this thread was running, so the logged
			// duration leaves out time spent blocked.
			startTime = SystemClock.currentThreadTimeMillis();
		}

		String lout = null;
		// Decoder type 1 picks one of three hkb files regardless of keypadLayout; every other
		// decoder type goes through the input mode switch.
		if (decoderType == 1) {
			if (inputMode == 512) {
				lout = "hkb_speech.ini";
			} else if (inputMode == 1024) {
				lout = "hkb_symbol.ini";
			} else {
				lout = "hkb_home.ini";
			}
		} else {
			// An unlisted input mode, or a keypadLayout value a case does not handle (e.g. mode 0
			// with layout 4), leaves lout null. parseLayout then returns null after only clearing
			// keyPaths.
			switch (inputMode) {
				case 0:
				case 6:
					// 九宫
					if (keypadLayout == 0) {
						lout = "py9.ini";
					} else if (keypadLayout == 3) {
						lout = "py9-n.ini";
					} else if (keypadLayout == 1) {
						lout = "py9-s.ini";
					} else if (keypadLayout == 2) {
						lout = "py14.ini";
					}
					break;
				case 1:
					if (keypadLayout == 0 || keypadLayout == 3)
						lout = "py26.ini";
					else if (keypadLayout == 1 || keypadLayout == 2)
						lout = "py26-s.ini";
					break;
				case 2:
					lout = "py14.ini";
					break;
				case 16:
				case 22:
					if (keypadLayout == 0)
						lout = "en9.ini";
					else if (keypadLayout == 1)
						lout = "en9-s.ini";
					else if (keypadLayout == 3) {
						lout = "en9-n.ini";
					} else if (keypadLayout == 2) {
						lout = "en14.ini";
					}
					break;
				case 17:
					// 26
					if (keypadLayout == 0 || keypadLayout == 3)
						lout = "en26.ini";
					else if (keypadLayout == 1 || keypadLayout == 2)
						lout = "en26-s.ini";
					break;
				case 18:
					lout = "en14.ini";
					break;
				case 53:
					// 横竖半
					if (keypadLayout == 0 || keypadLayout == 3)
						lout = "hcr_half.ini";
					else if (keypadLayout == 1 || keypadLayout == 2)
						lout = "hcr_half-s.ini";
					break;
				case 52:
					// 横竖全
					if (keypadLayout == 0 || keypadLayout == 3)
						lout = "hcr_full.ini";
					else if (keypadLayout == 1 || keypadLayout == 2) {
						lout = "hcr_full-s.ini";
					}
					break;
				case 39:
				case 35:
					// 笔画
					if (keypadLayout == 0)
						lout = "bh.ini";
					else if (keypadLayout == 3) {
						lout = "bh-n.ini";
					} else if (keypadLayout == 1 || keypadLayout == 2) {
						lout = "bh-s.ini";
					}
					break;
				case 256:
					// 候选
					lout = "cand_panel.ini";
					break;
				case 512:
					// 语音
					lout = "speech_panel.ini";
					break;
				case 768:
					// 数字
					lout = "digit_panel.ini";
					break;
				case 1024:
					// 符号
					lout = "symbol_panel.ini";
					break;
				case 1536:
					// 表情
					lout = "emoticon_panel.ini";
					break;

				case 1280:
					// 快速编辑
					lout = "edit_panel.ini";
					break;
				case 2048:
					// 候选笔画
					lout = "cand_bh_panel.ini";
					break;
				case 1792:
					//abc输入法
					lout = "abc.ini";
				default:
					break;
			}
		}
		keyPaths.clear();
		ContainerNode layout = null;
		if (lout != null) {
			if (isLandscape) {
				String path = layoutDir + "/land/" + lout;
				addKey(1, path);
				// The keypad, row and key ids all get this same list instance: the layout file,
				// then cand.ini from the same folder.
				ArrayList<String> landscpalist = new ArrayList<String>(2);
				landscpalist.add(layoutDir + "/land/" + lout);
				landscpalist.add(layoutDir + "/land/" + "cand.ini");
				registerKeys(2, landscpalist);
				registerKeys(3, landscpalist);
				registerKeys(4, landscpalist);
				// The landscape style list ends with the port style.ini as well. Images always
				// come from the port folder in both orientations.
				ArrayList<String> list3 = new ArrayList<String>(4);
				list3.add(layoutDir + "/land/" + lout);
				list3.add(layoutDir + "/land/" + "cand.ini");
				list3.add(layoutDir + "/land/" + "style.ini");
				list3.add(layoutDir + "/port/" + "style.ini");
				registerKeys(5, list3);
				ArrayList<String> list5 = new ArrayList<String>(2);
				list5.add(layoutDir + "/port/" + "image.ini");
				registerKeys(6, list5);
			} else {
				String path = layoutDir + "/port/" + lout;
				addKey(1, path);
				ArrayList<String> portlist = new ArrayList<String>(2);
				portlist.add(layoutDir + "/port/" + lout);
				portlist.add(layoutDir + "/port/" + "cand.ini");
				registerKeys(2, portlist);
				registerKeys(3, portlist);
				registerKeys(4, portlist);

				ArrayList<String> list3 = new ArrayList<String>(3);
				list3.add(layoutDir + "/port/" + lout);
				list3.add(layoutDir + "/port/" + "cand.ini");
				list3.add(layoutDir + "/port/" + "style.ini");
				registerKeys(5, list3);
				// Only the portrait branch resets the static errorPaths to the current layout
				// file; landscape keeps whatever an earlier call left.
				ConfigManager.errorPaths.clear();
				ConfigManager.errorPaths.add(layoutDir + "/port/" + lout);
				addKey(6, layoutDir + "/port/" + "image.ini");
			}

			// All six ids are registered first, because RootLayoutParser resolves Keyboard and
			// Cand under id 2 and styles under id 5 while this call runs.
			layout = (ContainerNode) getValue(1, "Layout");

			// Both folders' entries for this layout file are removed, whichever one was read;
			// cand.ini, style.ini and image.ini entries are not removed here.
			removeCache(layoutDir + "/port/" + lout);
			removeCache(layoutDir + "/land/" + lout);
			if (Logger.debugEnabled) {
				long endTime = SystemClock.currentThreadTimeMillis() - startTime;
				ReportUtils.appendAndLogBuilder(
						new StringBuilder().append("Parse ").append(lout)
								.append(" success, spent time:").append(endTime),
						" ms", "LayoutDataParser");
			}
		}
		return layout;

	}

	public LayoutDataParser(Context cxt, int resolution) {
		// A resolution of 720 appends the separator and 720 to the builder started from "layout",
		// giving layout/720 where the separator is '/'.
		layoutDir = ReportUtils.startBuilder("layout").append(File.separator).append(resolution).toString();
		context = cxt;
	}

	@Override
	public boolean usesContext() {
		return true;
	}

	/**
	 * 使用缓存机制
	 */
	@Override
	public boolean isCacheEnabled() {
		return true;
	}

	@Override
	public void init() {
		registerProcessor(1, new RootLayoutParser());
		registerProcessor(2, new KeypadParser());
		registerProcessor(4, new KeyParser());
		registerProcessor(3, new KeyRowParser());
		registerProcessor(5, new ParserFactory());
		registerProcessor(6, new ElementDispatcher());
	}

	public static long startTime;

}
