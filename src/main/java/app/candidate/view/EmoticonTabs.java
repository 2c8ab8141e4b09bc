/*
 * Gives the emoticon panel its tab list and its remembered tab position, both reached through the
 * controller's data hub menu loader. For the index calls, the loader's options must be a
 * BusinessHub.
 */
package app.candidate.view;

import app.ime.callbacks.ImeStateListener;
import app.dict.BusinessHub;
import app.userdata.remote.LoadResultCallback;
import app.dict.model.InnerPreferences;
import app.dict.model.MenuDataLoader;
import app.symbol.SymbolTable;

import java.util.ArrayList;

public class EmoticonTabs implements ImeStateListener {

    public final CandidateController host;

    public EmoticonTabs(CandidateController host) {
        this.host = host;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    public void loadTabs(LoadResultCallback<ArrayList<SymbolTable>> callback, boolean force) {
        ((MenuDataLoader) host.dataHub.getMenuDataLoader()).loadMenuData(callback, force);
    }

    public int getLastTabIndex() {
        return ((BusinessHub) ((MenuDataLoader) host.dataHub.getMenuDataLoader()).options).settings.emoticonLastTabIndex;
    }

    public void setLastTabIndex(int index) {
        InnerPreferences settings = ((BusinessHub) ((MenuDataLoader) host.dataHub.getMenuDataLoader()).options).settings;
        // Writes only on a change. Setting 2 when the stored index is already 2 leaves the
        // preferences untouched; otherwise both the in-memory field and the
        // "emoticon_last_tab_index" entry are updated.
        if (settings.emoticonLastTabIndex != index) {
            settings.emoticonLastTabIndex = index;
            settings.putValue("emoticon_last_tab_index", Integer.valueOf(index));
        }
    }
}
