/*
 * Builds a fresh SymbolStore from symbol.ud and posts it to the cache's handler as message 0.
 */
package app.dict.model;

import android.text.TextUtils;

import app.file.FileUtils;
import symbol.store.SymbolStore;

import java.io.UnsupportedEncodingException;

public class SymbolLoadTask implements Runnable {
    public final SymbolCache owner;

    public SymbolLoadTask(SymbolCache owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SymbolStore storage = new SymbolStore();
        String file = owner.getCustomDir(owner.context) + "symbol.ud";
        // A failed path check, null bytes or empty text each leave the store empty, and it is
        // still posted.
        if (FileUtils.isValidPath(file)) {
            byte[] bytes = FileUtils.readFileBytes(file);
            if (bytes != null) {
                String data = null;
                try {
                    // The bytes are decoded as UTF-8 and the store is filled only from non-empty
                    // text.
                    data = new String(bytes, "utf-8");
                    if (!TextUtils.isEmpty(data)) {
                        storage.fromJson(data);
                    }
                } catch (UnsupportedEncodingException ignored) {

                }
            }
        }
        // Message 0 carries the store as its obj and is sent on every path.
        owner.handler.obtainMessage(0, storage).sendToTarget();
    }
}
