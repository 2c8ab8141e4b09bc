/*
 * Answers candidate-name lookups, callback registrations and data updates by passing each call
 * unchanged to the emoji loader from the controller's data hub. The loader is fetched from the hub
 * on every call rather than kept in a field, so each call reaches whatever loader the hub returns
 * at that moment.
 */
package app.candidate.view;

import emoji.table.CommonExpression;
import emoji.table.EmojiGroup;
import emoji.table.NewEmojiTable;
import app.userdata.remote.CandidateDataService;
import app.userdata.remote.ValueListener;

public class DataAccessor implements CandidateDataService {
    public final CandidateController state;

    @Override
    public String getCandidateName() {
        return this.state.dataHub.getEmojiLoader().getCandidateName();
    }

    @Override
    public void registerNamedCallback(String name, ValueListener<EmojiGroup> callback) {
        this.state.dataHub.getEmojiLoader().registerNamedCallback(name, callback);
    }

    @Override
    public void registerResultCallback(ValueListener<NewEmojiTable> callback) {
        this.state.dataHub.getEmojiLoader().registerResultCallback(callback);
    }

    @Override
    public void setCandidateData(String name, CommonExpression commonExpression) {
        this.state.dataHub.getEmojiLoader().setCandidateData(name, commonExpression);
    }

    public DataAccessor(CandidateController candidateController) {
        this.state = candidateController;
    }
}
