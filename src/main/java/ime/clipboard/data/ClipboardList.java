package ime.clipboard.data;

import java.util.List;

/**
 * The clipboard history, newest first; items stays null when there is none.
 */
public class ClipboardList {
    public List<ClipboardItem> items;
}
