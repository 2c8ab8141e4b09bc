package ime.clipboard.data;

/**
 * One clipboard history entry as the clipboard menu shows it.
 */
public class ClipboardItem {
    public long id;
    public String text;
}
