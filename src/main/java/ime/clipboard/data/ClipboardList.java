package ime.clipboard.data;

import java.util.List;

/**
 * Copied texts, newest first; items stays null when there are none.
 */
public class ClipboardList {
    public List<ClipboardItem> items;
}
