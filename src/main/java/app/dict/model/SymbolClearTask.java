/*
 * Deletes the custom symbol file, then posts message 2 to the cache's handler whatever the delete
 * returned.
 */
package app.dict.model;

public class SymbolClearTask implements Runnable {
    public final SymbolCache owner;

    public SymbolClearTask(SymbolCache owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.clearSymbolFile();
        owner.handler.obtainMessage(2).sendToTarget();
    }
}
