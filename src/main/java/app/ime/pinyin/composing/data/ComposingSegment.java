/*
 * Plain record for one composing line: text, split index, end and x offset.
 */
package app.ime.pinyin.composing.data;

public class ComposingSegment {
	public int start;
	public int end;
	public String text;
	public int offset;
}
