/*
 * Candidate data contract: it registers listeners for a NewEmojiTable result or a named
 * EmojiGroup, stores a CommonExpression under a name, and returns a name.
 */
package app.userdata.remote;

import emoji.table.CommonExpression;
import emoji.table.EmojiGroup;
import emoji.table.NewEmojiTable;

public interface CandidateDataService {

    void registerResultCallback(ValueListener<NewEmojiTable> callback);
    
    void registerNamedCallback(String name, ValueListener<EmojiGroup> callback);
    
    void setCandidateData(String name, CommonExpression expression);
    
    String getCandidateName();
}
