/*
 * Orders SkinChangeRow objects newest first by enable time, comparing the second operand's time
 * against the first's.
 */
package app.keyboard.candidate;

import app.skin.entity.SkinChangeRow;

import java.util.Comparator;

public class DescendingComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        SkinChangeRow row1 = (SkinChangeRow) o1;
        SkinChangeRow row2 = (SkinChangeRow) o2;
        return Long.compare(row2.getEnableTime(), row1.getEnableTime());
    }

    public DescendingComparator(SkinDataImpl owner) {
    }
}
