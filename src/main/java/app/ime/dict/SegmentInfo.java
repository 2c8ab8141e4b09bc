/*
 * Plain holder for a segment's offset, length, pinyin and text.
 */
package app.ime.dict;

public class SegmentInfo {
    public int offset;
    public int length;
    public String pinyin;
    public String text;
}
