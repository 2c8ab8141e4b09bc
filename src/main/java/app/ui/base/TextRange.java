/*
 * Holds a start and end position, both -1 until assigned.
 */
package app.ui.base;

public class TextRange {

    public int start = -1;
    public int end  = -1;
}
