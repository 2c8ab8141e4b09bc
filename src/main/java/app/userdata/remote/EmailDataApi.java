package app.userdata.remote;

import java.util.List;

/**
 * Email-domain suggestions: the stored suffixes that start with the typed domain, by use, and
 * counting a used one.
 */
public interface EmailDataApi {

    void loadEmailSuffixes(String domain, LoadResultCallback<List<String>> callback);

    void insertEmail(String suffix);
}
