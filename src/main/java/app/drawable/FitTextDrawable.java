package app.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.pool.ItemPool;

/**
 * A text drawable that draws multiple lines of text that changes the size of
 * the font so that it is not overflown
 */
public class FitTextDrawable extends PlainTextDrawable {
	// Minimum size of the text, the text will shrink down to this amount if
	// needed. This defaults to Float.MAX_VALUE, if the minSize is found to be
	// larger than the textSize, then the textSize is used as the minSize
	public float minSize = Float.MAX_VALUE;
	// This determines whether the text will ellipsized at the end, or the
	// beginning.
	public boolean ellipsizeEnd = true;
	// Characters to ellipsize overflown text. Defaults to "..."
	public String ellipsis = "...";
	// Margin to add to allow approximation of text width and height
	public float margin = 2;
	// Line spacing in pixels between each wrapped line
	public int lineSpacing;
	// Maximum number of lines to draw. This will truncate the text with an
	// ellipse if the text cannot fit.
	public int maxLines;
	// Text size used for drawing, between the minSize and the text size
	public float fittedSize;
	// Widest the text asks to be laid out; longer text is fitted and ellipsized. 0 means no cap.
	public float maxWidth;

	@Override
	public int getIntrinsicWidth() {
		int width = super.getIntrinsicWidth();
		return maxWidth > 0 && width > maxWidth ? (int) maxWidth : width;
	}
	// Simple lines cache
	public List<ItemPool> lines = new ArrayList<ItemPool>(2);
	
	/**
	 * Clears each item and pushes it onto the shared pool, then empties the list. A null list is
	 * ignored. Once the pool holds 50 items, further items are only dropped from the list, not
	 * pooled.
	 */
	public static void recycleTextLines(List<ItemPool> items) {
		if (items == null) {
			return;
		}
		int length = items.size();
		for (int i=0; i<length; i++) {
			ItemPool item = items.get(i);
			item.text = null;
			item.textWidth = 0;
			item.textHeight = 0;
			// Return the item to the pool, which keeps at most 50 items
			if (ItemPool.poolSize < 50) {
				item.next = ItemPool.recycled;
				ItemPool.recycled = item;
				ItemPool.poolSize++;
			}
		}
		items.clear();
	}
	
	/**
	 * Rebuilds lines and fittedSize, trying these in order. First the full text size on one line.
	 * Then one line shrunk in 1px steps toward minSize. Then, for maxLines <= 1, one ellipsized
	 * line. Otherwise the text is wrapped at minSize into up to maxLines lines.
	 */
	@Override
	public void updateMetrics() {
		recycleTextLines(lines);
		boolean oneline = true;
		paint.setTextSize(textSize);
		paint.getFontMetrics(fontMetrics);
		float textWidth = paint.measureText(text, 0, text.length());
		float textHeight = fontMetrics.bottom - fontMetrics.top;
		// Text may exceed the bounds by up to margin pixels and still count as fitting. With
		// margin 2 and width 100, a text width of 102 passes.
		if (textWidth - margin <= getBounds().width() && 
				textHeight - margin <= getBounds().height()) {
			// Now only supports one line
			fittedSize = textSize;
			ItemPool item = ItemPool.obtain();
			item.textWidth = getTextX();
			// This is the baseline that centers one line vertically. With top 0, bottom 40,
			// fontMetrics.top -30 and bottom 8: (40 - 38) / 2 + 0 + 30 = 31.
			float paddcenter = (getBounds().bottom - getBounds().top 
					- (fontMetrics.bottom - fontMetrics.top)) / 2.0f + getBounds().top - fontMetrics.top;
			item.textHeight = paddcenter;
			item.text = text;
			lines.add(item);
			oneline = true;
		} else {
			oneline = false;
		}
		if (oneline) {
			return;
		}
		if (minSize < textSize) {
			float fontSize = textSize;
			paint.setTextSize(minSize);
			paint.getFontMetrics(fontMetrics);
			textWidth = paint.measureText(text, 0, text.length());
			textHeight = fontMetrics.bottom - fontMetrics.top;
			// The text is first measured at minSize, and the stepping loop only runs if it fits
			// there.
			if (textWidth - margin <= getBounds().width() && 
					textHeight - margin <= getBounds().height()) {
				float size = fontSize;
				// Now only support one line
				while (true) {
					// Sizes step down by one pixel from textSize, and this test has no margin. If
					// no size above minSize fits, the loop stops at the first size not above
					// minSize. That can be up to 1 below a fractional minSize: textSize 20 with
					// minSize 12.5 ends at 12.
					size -= 1;
					fittedSize = size;
					if (fittedSize > minSize) {
						paint.setTextSize(fittedSize);
						paint.getFontMetrics(fontMetrics);
						textWidth = paint.measureText(text, 0, text.length());
						textHeight = fontMetrics.bottom - fontMetrics.top;
						if (textWidth <= getBounds().width() && 
								textHeight <= getBounds().height()) {
							break;
						} 
					} else {
						break;
					}
				}
				ItemPool item = ItemPool.obtain();
				item.textWidth = getTextX();
				float paddcenter = (getBounds().bottom - getBounds().top 
						- (fontMetrics.bottom - fontMetrics.top)) / 2.0f + getBounds().top - fontMetrics.top;
				item.textHeight = paddcenter;
				item.text = text;
				lines.add(item);
				oneline = true;
			} else {
				oneline = false;
			}
			if (oneline) {
				return;
			}
		} else {
			// This overwrites the field, so later calls also treat textSize as the minimum.
			minSize = textSize;
		}
		// Only one line allowed: fit or ellipsize it
		if (maxLines <= 1) {
			// textWidth and textHeight are the last measurements, taken at minSize when it is
			// below textSize.
			addSingleLine(textWidth, textHeight);
			return;
		}
		paint.setTextSize(minSize);
		Rect bounds = getBounds();
		paint.getFontMetrics(fontMetrics);
		// If a line doesn't fit into its share of the height, fall back to a single line
		int textHeightPerLine = (getBounds().height() - (maxLines - 1) * lineSpacing)/maxLines;
		float minHeight = Math.min(fontMetrics.bottom-fontMetrics.top, 
				fontMetrics.descent-fontMetrics.ascent);
		if (textHeightPerLine < minHeight) {
			addSingleLine(textWidth, textHeight);
			return;
		}
		fittedSize = minSize;
		oneline = true;
		int start = 0;
		// Break the text into lines from the beginning
		for (int lineNumber = 0; lineNumber < maxLines && start < text.length(); lineNumber++) {
			Rect rect = bounds;
			int lineCount = paint.breakText(text, start, text.length(), true, rect.width(), null);
			// Only the last allowed line can be cut short.
			if(lineNumber == maxLines - 1) {
				if (start + lineCount < text.length()) {
					// Add ellipsis
					if (ellipsizeEnd) {
						// Lay the lines out again from the end of the text
						recycleTextLines(lines);
						// The forward layout is discarded. The backward pass below keeps the end
						// of the text and puts the ellipsis before it.
						oneline = false;
						break;
					} else {
						float width = paint.measureText(ellipsis);
						lineCount = paint.breakText(text, start, text.length(), true, rect.width() - width, null);
						String lineStr = (text.toString()).substring(start, start + lineCount);
						ItemPool item = ItemPool.obtain();
						item.textWidth = getTextX();
						item.text = lineStr + ellipsis;
						lines.add(item);
					}
					oneline = true;
					break;
				}
			}
			String lineStr = (text.toString()).substring(start, start + lineCount);
			ItemPool item = ItemPool.obtain();
			item.textWidth = getTextX();
			item.text = lineStr;
			lines.add(item);
			start += lineCount;
		}
		// calculate line height
		alignLines();
		if (oneline) {
			return;
		} 
		// This backward pass takes lines from the end of the text, so ellipsizeEnd true shows the
		// tail with a leading ellipsis.
		int start2 = text.length();
		int lineNumber = maxLines - 1;
		Rect rect = bounds;
		while (lineNumber >= 0 && start2 > 0) {
			// With measureForwards false, breakText counts characters back from start2.
			int lineCount = paint.breakText(text, 0, start2, false, rect.width(), null);
			if(lineNumber == 0) {
				if (start2 - lineCount > 0) {
					// Add ellipsis
					float width = paint.measureText(ellipsis);
					lineCount = paint.breakText(text, 0, start2, false, rect.width() - width, null);
					String lineStr = text.toString().substring(start2 - lineCount, start2);
					ItemPool item = ItemPool.obtain();
					item.textWidth = getTextX();
					item.text = ellipsis + lineStr;
					lines.add(item);
					break;
				}
			}
			String lineStr = text.toString().substring(start2 - lineCount, start2);
			ItemPool item = ItemPool.obtain();
			item.textWidth = getTextX();
			item.text = lineStr;
			lines.add(item);
			start2 -= lineCount;
			lineNumber--;
		}
		// Lines were added bottom-up, so they are reversed to top-down before alignLines assigns
		// baselines.
		Collections.reverse(lines);
		// calculate line height
		alignLines();
	}
	
	/**
	 * This keeps the text's tail when ellipsizeEnd is true and its head otherwise. Only the width
	 * is tested, and the line is always centered in the bounds.
	 */
	public final void addSingleLine(float textWidth, float textHeight) {
		Rect bounds = getBounds();
		ItemPool item = null;
		CharSequence line = null;
		if (textWidth - margin <= bounds.width()) {
			fittedSize = minSize;
			item = ItemPool.obtain();
			item.textWidth = getTextX();
			float paddcenter = (bounds.bottom - bounds.top 
					- (fontMetrics.bottom - fontMetrics.top)) / 2.0f + bounds.top - fontMetrics.top;
			item.textHeight = paddcenter;
			line = text;
		} else {
			fittedSize = minSize;
			float width = paint.measureText(ellipsis);
			float restWidth = bounds.width() - width;
			item = ItemPool.obtain();
			item.textWidth = getTextX();
			float paddcenter = (bounds.bottom - bounds.top 
					- (fontMetrics.bottom - fontMetrics.top)) / 2.0f + bounds.top - fontMetrics.top;
			item.textHeight = paddcenter;
			// Bounds narrower than the ellipsis show only the ellipsis.
			if (restWidth <= 0) {
				line = ellipsis;
			} else {
				String str = (text.toString());
				int lineCount = paint.breakText(text, 0, text.length(), !ellipsizeEnd, restWidth, null);
				if (lineCount < text.length()) {
					StringBuilder sb = new StringBuilder();
					if (ellipsizeEnd) {
						sb.append(ellipsis).append(str.substring(text.length() - lineCount, text.length()));
					} else {
						sb.append(str.substring(0, lineCount)).append(ellipsis);
					}
					line = sb.toString();
				} else {
					line = text;
				}
			}
		}
		item.text = line;
		lines.add(item);
	}
	
	@Override
	public void drawText(Canvas canvas) {
		// textWidth holds each line's x and textHeight its baseline y. Every line is drawn at
		// fittedSize.
		paint.setTextAlign(align);
		paint.setColor(color);
		paint.setTextSize(fittedSize);
		int length = lines.size();
		for (int i=0; i<length; i++) {
			ItemPool item = lines.get(i);
			canvas.drawText(item.text, 0, item.text.length(), 
					item.textWidth, item.textHeight, paint);
		}
	}
	
	public void setEllipsis(String ellipsis) {
		this.ellipsis = ellipsis;
	}
	
	public void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	
	/**
	 * Splits the bounds height into maxLines equal slots and centers each line in its slot;
	 * lineSpacing is not used here. maxLines must be nonzero, and updateMetrics calls this only
	 * with maxLines > 1.
	 */
	public final void alignLines() {
		Rect bounds = getBounds();
		// The integer division happens before widening to float, so height 100 with 3 lines gives
		// 33.
		float lineheight = bounds.height()/maxLines;
		float lineTop = 0;
		float lineBottom = 0;
		for(int i=0; i<lines.size(); i++) {
			ItemPool item = lines.get(i);
			lineTop = (int) (i * lineheight + bounds.top);
			lineBottom = (int) ((i + 1) * lineheight + bounds.top);
			float paddcenter = (lineBottom - lineTop - (fontMetrics.bottom - fontMetrics.top)) / 2.0f + lineTop - fontMetrics.top;
			item.textHeight = paddcenter;
		}
	}
	
}
