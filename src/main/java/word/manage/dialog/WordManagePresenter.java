/*
 * Applies user-word corrections to the input engine. With a negative position and a non-empty
 * word, it calls hasMatch on the word's characters with false and then resets the engine.
 * Otherwise it looks up the candidate at the given position in the active candidate store and uses
 * its token. Ordinals 0 and 1 call hasMatch with true; ordinal 2 also deletes the user associate
 * for the word. Results are refreshed only when one of these ran.
 */
package word.manage.dialog;

import android.text.TextUtils;

import app.cache.decoder.model.CloudResult;
import app.cache.engine.CandidateStore;
import app.cache.engine.ImeEngineFacade;
import app.candidate.view.CandidateController;
import app.candidate.view.CandidateHost;
import app.handwrite.settings.CorrectionMode;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;

public class WordManagePresenter implements WordManageHost {

    public TipsHost dialogController;
    public ImeEngineFacade imeEngine;
    public CandidateHost candidateList;

    public WordManagePresenter(PanelHost imePresenter, TipsHost dialogController, ImeEngineFacade imeEngine,  CandidateHost candidateList) {
        this.dialogController = dialogController;
        this.imeEngine = imeEngine;
        this.candidateList = candidateList;
    }

    public void applyOperation(final int position, final String wordOrCode, CorrectionMode operation) {
        // Example: position -1 with word "abc" goes here; position -1 with an empty word falls to
        // the else branch and is rejected by the range check.
        if (position < 0 && !TextUtils.isEmpty(wordOrCode)) {
            imeEngine.hasMatch(wordOrCode.toCharArray(), false);
            imeEngine.reset();
        } else {
            CandidateStore activeSkin = (CandidateStore) ((CandidateController) candidateList).activeSkin;
            // An empty store or an out-of-range position returns silently; with 5 candidates,
            // position 5 is rejected.
            if (activeSkin.getCandidateCount() == 0 || position < 0 || position >= activeSkin.getCandidateCount()) {
                return;
            }
            CloudResult item = (CloudResult)activeSkin.getCandidateWord(position);
            String code = item.token;
            boolean doAction = false;
            switch (operation.ordinal()) {
                case 0:
                case 1:
                    doAction = true;
                    imeEngine.hasMatch(code.toCharArray(), true);
                    break;
                case 2:
                    imeEngine.hasMatch(code.toCharArray(), true);
                    imeEngine.deleteUserAssociate(wordOrCode);
                    doAction = true;
                    break;
            }

            // Other ordinals leave doAction false, so nothing is refreshed.
            if (doAction) {
                imeEngine.refreshResult();
            }
        }
    }
}
