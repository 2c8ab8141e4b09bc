/*
 * Serves candidate drawables that were pushed to it earlier and answers the theme queries of
 * CandidateRequestService for kind 1. notifyCandidates fills a lazily created SparseArray, and
 * requestCandidates reads it back, so a drawable is found only after it has been notified. Theme
 * queries go to keyboardConfig, which must be a ThemeDataManager because both isEnabled and
 * getPath cast it.
 */
package app.keyboard.candidate;

import android.content.Context;
import android.util.SparseArray;

import app.drawable.TintableDrawable;
import app.style.ThemeDataManager;
import app.userdata.remote.CandidateRequestService;
import app.userdata.remote.PhraseExporter;
import app.userdata.remote.ThemeSource;

public class CandidateViewRegistry implements CandidateRequestService {
    public ThemeSource keyboardConfig;
    public Context context;
    public SparseArray<TintableDrawable> views;

    public CandidateViewRegistry(Context context, ThemeSource keyboardConfig) {
        this.context = context;
        this.keyboardConfig = keyboardConfig;
    }

    @Override
    public int getKind() {
        return 1;
    }

    @Override
    public TintableDrawable requestCandidates(int candidateId, int pluginId, boolean skin, int style) {
        TintableDrawable candidateView = null;
        if (views != null && views.size() != 0) {
            // The lookup uses pluginId only; candidateId, skin and style play no part.
            // SparseArray.get returns null for an unknown key.
            candidateView = views.get(pluginId);
        }
        return candidateView;
    }

    @Override
    public boolean isEnabled(int type) {
        if (type == 1) {
            return ((ThemeDataManager) keyboardConfig).useCustomTheme;
        }
        return true;
    }

    @Override
    public String getPath(PhraseExporter.ExportFormat format, boolean skin, int kind) {
        if (kind == 1) {
            return ((ThemeDataManager) keyboardConfig).getBasePath(format, skin);
        }
        return null;
    }

    @Override
    public void notifyCandidates(TintableDrawable drawable, int drawableId, int drawableKind, boolean skin,
                                 int state) {
        if (drawable == null) {
            return;
        }
        if (views == null) {
            views = new SparseArray<TintableDrawable>();
        }
        // Entries are keyed by drawableKind, so a second drawable of the same kind replaces the
        // first.
        views.put(drawableKind, drawable);
    }
}
