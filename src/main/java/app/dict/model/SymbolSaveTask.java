/*
 * Writes the JSON snapshot of custom symbols to symbol.ud in the custom directory, creating that
 * directory first when its path check fails.
 */
package app.dict.model;

import app.file.FileUtils;
import app.report.util.ReportUtils;

import java.io.File;

public class SymbolSaveTask implements Runnable {
    public final SymbolCache owner;
    public final String content;

    public SymbolSaveTask(SymbolCache owner, String content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void run() {
        String dir = owner.getCustomDir(owner.context);
        if (!FileUtils.isValidPath(dir)) {
            new File(dir).mkdirs();
        }
        // The file path is built from the directory and the file name, and the content is written
        // as its byte form.
        FileUtils.writeBytes(ReportUtils.concatPair(dir, "symbol.ud"),
                content.getBytes(), true, false);
    }
}
