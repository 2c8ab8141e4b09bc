/*
 * Lazily created, process-wide set of nz_id values taken from event params. The instance is built
 * under double-checked locking.
 */
package app.analyse;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NzRegistry {

    public Set<String> nzIds = new HashSet<>();
    public static NzRegistry instance;

    public static NzRegistry getInstance() {
        if (instance == null) {
            synchronized (NzRegistry.class) {
                if (instance == null) {
                    instance = new NzRegistry();
                }
            }
        }
        return instance;
    }

    public void addNzId(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        Object nzId = params.get("nz_id");
        String id = null;
        // Only a Gson JsonElement counts, so a plain String nz_id is ignored. Empty ids are
        // skipped, and repeated ids collapse into the set.
        if (nzId instanceof JsonElement) {
            id = ((JsonElement) nzId).getAsString();
        }
        if (!TextUtils.isEmpty(id)) {
            nzIds.add(id);
        }
    }

}
