/*
 * Callback pair that either clears the current selection or selects one entry by its index.
 */
package ime.composing.api;

public interface ComposingStateListener
{

    void clearSelection();

    void selectIndex( int selectedAnnotation );

}
