package app.ime.callbacks;

import app.symbol.SymbolTable;
import app.userdata.remote.LoadResultCallback;

import java.util.ArrayList;

/**
 * Receives the symbol panel's requests: a used symbol, the symbol tables, the phrase count.
 */
public interface ImeResultHandler {

    void setConfig(String str, int i);

    void setDataList(LoadResultCallback<ArrayList<SymbolTable>> resultCallback);

    void setMode(int i);
}
