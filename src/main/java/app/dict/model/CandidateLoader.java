/*
 * Runnable that, when run, casts the owner's pSource value to SymbolLoader, loads its symbol
 * tables with loadSymbols(false) and passes the list to owner.dispatchLoad along with the stored
 * refresh flag and callback.
 */
package app.dict.model;

import app.symbol.SymbolLoader;
import app.symbol.SymbolTable;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

public class CandidateLoader implements Runnable {
    public final LorbeNexLoader owner;
    public final boolean refresh;
    public final LoadResultCallback callback;

    public CandidateLoader(LorbeNexLoader owner, boolean refresh, LoadResultCallback callback) {
        this.owner = owner;
        this.refresh = refresh;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The cast throws ClassCastException if pSource holds anything other than a SymbolLoader.
        SymbolLoader loader = (SymbolLoader) owner.pSource.get();
        ArrayList<SymbolTable> candidates = loader.loadSymbols(false);
        owner.dispatchLoad(candidates, refresh, callback, false);
    }
}
