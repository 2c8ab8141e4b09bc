/*
 * Builds an OverlayLayout for one key from config pairs, in the same reset, putValue, build order
 * as the other section parsers; putValue writes into key, so reset must come first. Bounds, mode
 * arrays and integer fields are parsed directly. Every style key resolves a BaseDrawable from
 * category 5 of the shared source, tags it with its numeric id as stateId, and stores it on the
 * layout or in one of its action slots. Fore_Style builds a list of LayoutItem sub-areas, each
 * with its own resolved style. Every path returns true, so no key is rejected.
 */
package app.layout.parser;

import android.graphics.Rect;

import app.cache.api.ConfigSource;
import app.cache.loader.base.TemplateLoader;
import app.dict.ImeUtils;
import app.layout.tree.LayoutItem;
import app.layout.tree.OverlayLayout;
import app.model.BaseDrawable;
import app.report.util.ReportUtils;

import java.util.ArrayList;

public class KeyParser extends TemplateLoader {
	public OverlayLayout key;

	@Override
	public boolean putValue(String key, String value) {
		if (key.equalsIgnoreCase("Rect")) {
			this.key.bounds = ImeUtils.parseRect(value);
			return true;
		}
		if (key.equalsIgnoreCase("Back_Style")) {
			// A missing source leaves the style unset instead of failing, and the key is still
			// accepted.
			ConfigSource fileCache = this.source;
			if (fileCache != null) {
				BaseDrawable style = (BaseDrawable) fileCache.resolveValue(5, ReportUtils.concatPair("Style", value), null);
				if (style != null) {
					style.stateId = Integer.valueOf(value);
					this.key.style = style;
				}
			}
			return true;
		}
		if (key.equalsIgnoreCase("Fore_Style")) {
			ArrayList<LayoutItem> items = null;
			// Values come in groups of seven: span, the four Rect edges (left, top, right,
			// bottom), startRow and endRow. "3,0,0,10,20,1,2" yields one item with span 3, bounds
			// (0,0,10,20) and rows 1 to 2. Eight values, or none, build nothing.
			int[] values = ImeUtils.splitToInts(value, ",");
			if (values != null && values.length > 0 && values.length % 7 == 0) {
				items = new ArrayList<>(values.length / 7);
				for (int i = 0; i < values.length / 7; i++) {
					Rect r = new Rect(values[7 * i + 1], values[7 * i + 2], values[7 * i + 3], values[7 * i + 4]);
					LayoutItem item = new LayoutItem();
					item.bounds = r;
					item.span = values[7 * i];
					item.startRow = values[7 * i + 5];
					item.endRow = values[7 * i + 6];
					items.add(item);
				}
			}
			if (items != null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					// The item's span is also its style id, so span 3 resolves the name built from
					// "Style" and 3. Items whose style does not resolve get no action.
					BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.startBuilder("Style").append(items.get(i).span).toString(), null);
					if (style != null) {
						style.stateId = items.get(i).span;
						items.get(i).action = style;
					}
				}
				// An existing items list is replaced only when this value produced at least one
				// item.
				this.key.items = items;
			}
			return true;
		}
		if (key.equalsIgnoreCase("Mode")) {
			// The whole parsed array is stored with no length check. When splitToInts returns
			// null, xCoords keeps its earlier value.
			int[] values = ImeUtils.splitToInts(value, ",");
			if (values != null) {
				this.key.xCoords = values;
			}
			return true;
		}
		if (key.equalsIgnoreCase("Extra_Mode")) {
			int[] values = ImeUtils.splitToInts(value, ",");
			if (values != null) {
				this.key.yCoords = values;
			}
			return true;
		}
		// Slot indices used by setMode(), setText() and setAction() are 0 for click, 1 for long
		// press, 2 for left and 3 for up. A code value is the slot's key code, while an input value
		// is its text.
		if (key.equalsIgnoreCase("Click_Code")) {
			this.key.setMode(0, ImeUtils.parseInt(value));
		}
		if (key.equalsIgnoreCase("Click_Input")) {
			this.key.setText(0, value);
			return true;
		}
		if (key.equalsIgnoreCase("Click_Style")) {
			if (this.source != null) {
				BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
				if (style != null) {
					style.stateId = Integer.valueOf(value);
					this.key.setAction(0, style);
				}
			}
			return true;
		}
		// The click entry's order is set through entryFor(0), so it applies to slot 0.
		if (key.equalsIgnoreCase("Click_Target")) {
			int target = ImeUtils.parseInt(value);
			this.key.entryFor(0).order = target;
			return true;
		}
		// Code and Input keys for the same slot share one branch. The Code key parses an int for
		// setMode, and the Input key passes the raw text to setText.
		if (key.equalsIgnoreCase("Left_Code") || key.equalsIgnoreCase("Left_Input")) {
			if (key.equalsIgnoreCase("Left_Code"))
				this.key.setMode(2, ImeUtils.parseInt(value));

			else {
				this.key.setText(2, value);
			}
		} else if (key.equalsIgnoreCase("Left_Style")) {
			if (this.source != null) {
				BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
				if (style != null) {
					style.stateId = Integer.valueOf(value);
					this.key.setAction(2, style);
				}
			}
		} else if (key.equalsIgnoreCase("LongPress_Code") || key.equalsIgnoreCase("LongPress_Input")) {
			if (key.equalsIgnoreCase("LongPress_Code"))
				this.key.setMode(1, ImeUtils.parseInt(value));

			else {
				this.key.setText(1, value);
			}
		} else if (key.equalsIgnoreCase("LongPress_Style")) {
			if (this.source != null) {
				BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
				if (style != null) {
					style.stateId = Integer.valueOf(value);
					this.key.setAction(1, style);
				}
			}
		} else if (key.equalsIgnoreCase("Up_Code") || key.equalsIgnoreCase("Up_Input")) {
			if (key.equalsIgnoreCase("Up_Code"))
				this.key.setMode(3, ImeUtils.parseInt(value));

			else {
				this.key.setText(3, value);
			}
		} else if (key.equalsIgnoreCase("Up_Style")) {
			if (this.source != null) {
				BaseDrawable style = (BaseDrawable) this.source.resolveValue(5, ReportUtils.concatPair("Style", value), null);
				if (style != null) {
					style.stateId = Integer.valueOf(value);
					this.key.setAction(3, style);
				}
			}
		} else if (key.equalsIgnoreCase("Key_Type")) {
			// Key_Type ends the else-if chain. The Code, Input and Style branches above do not
			// return, so they reach the final return true.
			this.key.gravity = ImeUtils.parseInt(value);
			return true;
		}
		if (key.equalsIgnoreCase("Key_State")) {
			this.key.flags = ImeUtils.parseInt(value);
			return true;
		}
		if (key.equalsIgnoreCase("ID")) {
			this.key.defaultStyleRes = ImeUtils.parseInt(value);
			return true;
		}
		if (key.equalsIgnoreCase("X_Offset")) {
			this.key.styleId = ImeUtils.parseInt(value);
			return true;
		}
		if (key.equalsIgnoreCase("Y_Offset")) {
			this.key.styleAttr = ImeUtils.parseInt(value);
			return true;
		}
		return true;
	}

	@Override
	public Object build() {
		return key;
	}

	@Override
	public void reset() {
		key = new OverlayLayout();
	}
}
