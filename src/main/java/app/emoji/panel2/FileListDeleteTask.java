/*
 * Deletes each expression in a list of MD5 keys through EmojiManager. The on-disk .exp file and
 * expression directory entry are removed only for keys whose deleteExpression succeeds.
 */
package app.emoji.panel2;

import app.file.FileUtils;
import app.dict.ImeUtils;

import java.io.File;
import java.util.List;

public class FileListDeleteTask implements Runnable {

    public final EmojiManager emojiManager;
    public final List<String> fileMD5List;

    public FileListDeleteTask(EmojiManager emojiManager, List<String> fileMD5List) {
        this.emojiManager = emojiManager;
        this.fileMD5List = fileMD5List;
    }

    @Override
    public void run() {
        for (String fileMD5 : fileMD5List) {
            emojiManager.removeExpression(fileMD5);
            boolean deleteResult = emojiManager.deleteExpression(fileMD5);
            int deleteCode;
            if (!deleteResult) {
                // 255 reports a failed removal
                deleteCode = 255;
            } else {
                FileUtils.deleteFile(ImeUtils.getExpressionDownloadDir() + fileMD5 + ".exp");
                FileUtils.deleteFile(ImeUtils.getExpressionDir() + File.separator + fileMD5);
                deleteCode = 0;
            }
            // One result is posted per key, 0 or 255, and a failure does not stop the remaining
            // keys.
            emojiManager.postDeleteResult(fileMD5, deleteCode);
        }
    }
}
