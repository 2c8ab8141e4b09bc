/*
 * Forwards each onChanged callback from a delegate to its owning ConcatAdapter's notifyChanged, so
 * the wrapper re-reads its cached counts.
 */
package widget.grid;

import ui.layout.ChangeListener;

public class DataSetObserverProxy implements ChangeListener
{
    public final ConcatAdapter owner;
    
    public DataSetObserverProxy(final ConcatAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    public void onChanged() {
        this.owner.notifyChanged();
    }
}
