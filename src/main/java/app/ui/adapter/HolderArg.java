/*
 * Declares an empty class; TwoLineAdapter's ViewHolder takes one and ignores it.
 */
package app.ui.adapter;

public class HolderArg {
}
