package app.ime.pinyin.composing.data;

/**
 * Defines the 2 status of the composing view:
 * <ul>
 *     <li>{@link #SHOW_PINYIN}: show the typed pinyin.</li>
 *     <li>{@link #EDIT_PINYIN}: edit the typed pinyin.</li>
 * </ul>
 */
public enum ComposingStatus {
    /** Show the typed pinyin. */
	SHOW_PINYIN,
    /** Edit the typed pinyin. */
	EDIT_PINYIN;
}
