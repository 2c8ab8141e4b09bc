/*
 * Keeps the last six non-empty committed texts and joins a recent tail of them, each followed by
 * "/", into one context string.
 */
package app.ime.dict;

import android.text.TextUtils;

import java.util.ArrayList;

public class InputHistory {
    public StringBuilder buffer = new StringBuilder();
    private final static int MAX_SIZE = 6;

    public ArrayList<String> entries = new ArrayList(MAX_SIZE);

    public void add(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // At six entries the oldest is removed before appending, so the list stays at most six
        // long.
        if (entries.size() == MAX_SIZE) {
            entries.remove(0);
        }
        entries.add(text);
    }

    /**
     * The result starts after the last overlong entry and takes at most the last four. For entries
     * ab, longword, c, d, e: i becomes 2, total becomes 5-4=1, then is raised to 2, giving
     * "c/d/e/". The last entry is never checked for length.
     */
    public String build(String content) {
        if (entries.size() == 0) {
            return "";
        }
        int total = entries.size();
        // The builder is reused, so it is emptied first.
        buffer.delete(0, buffer.length());
        int i = 0;

        // 只取最后一个超长条目之后的条目
        for (int k = 0; k < total - 1; k++) {
            if (entries.get(k).length() > 6) {
                i = k + 1;
            }
        }

        // 最多取最后4条
        if (total - 4 < 0) {
            total = 0;
        } else {
            total -= 4;
        }
        if (total < i) {
            total = i;
        }
        if (!TextUtils.isEmpty(content)) {
            if (entries.size() == 0) {
                buffer.append(content).append("/");
            } else if (entries.size() == 1 && content.endsWith(entries.get(0))) {
                String temp = content.substring(0, content.length() - entries.get(0).length());
                buffer.append(temp).append("/");
            }
        }
        for (i = total; i < entries.size(); i++) {
            buffer.append(entries.get(i)).append("/");
        }
        return buffer.toString();
    }
}
