package app.userdata.remote;

import java.util.List;

/**
 * Email-domain suggestions: the stored suffixes by use, and counting a used one.
 */
public interface EmailDataApi {

    void loadEmailSuffixes(TypedCallbackK<List<String>> callback);

    void insertEmail(String suffix);
}
