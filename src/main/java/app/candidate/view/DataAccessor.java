package app.candidate.view;

import emoji.table.CommonExpression;
import emoji.table.EmojiGroup;
import emoji.table.NewEmojiTable;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.ValueListener;

/**
 * Hands every call to the candidate service, which is fetched from dataHub each time, so this
 * class holds no service reference of its own.
 */
public class DataAccessor implements CandidateDataService {
    public final CandidateController state;

    @Override
    public String getCandidateName() {
        return this.state.dataHub.getDictInfo().getCandidateName();
    }

    @Override
    public void registerNamedCallback(String str, ValueListener<EmojiGroup> valueCallback2) {
        this.state.dataHub.getDictInfo().registerNamedCallback(str, valueCallback2);
    }

    @Override
    public void registerResultCallback(ValueListener<NewEmojiTable> valueCallback2) {
        this.state.dataHub.getDictInfo().registerResultCallback(valueCallback2);
    }

    @Override
    public void setCandidateData(String str, CommonExpression commonExpression) {
        this.state.dataHub.getDictInfo().setCandidateData(str, commonExpression);
    }

    public DataAccessor(CandidateController candidateController) {
        this.state = candidateController;
    }
}
