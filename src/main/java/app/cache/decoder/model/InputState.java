/*
 * Poolable snapshot of editing state: the composing string, text arrays before and after, cursor
 * and range positions, and a byte list.
 */
package app.cache.decoder.model;

import java.util.ArrayList;

import util.pool.PoolItem;

public class InputState extends PoolItem {
    public ArrayList<Byte> candidates;
    public String composing;
    public char[] before;
    public char[] after;
    public int cursor;
    public int start;
    public int end;

    @Override
    public void reset() {
        cursor = 0;
        start = 0;
        composing = "";
        end = 0;
        before = null;
        after = null;
        candidates = null;
    }

    /**
     * Calling reset gives a new instance the same defaults as a recycled one: composing empty
     * rather than null, the arrays and list null.
     */
    public InputState() {
        reset();
    }
}
