package ime.clipboard.data;

/**
 * One copied text as the clipboard panel shows it.
 */
public class ClipboardItem {
    public long id;
    public String text;
}
