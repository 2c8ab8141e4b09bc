/*
 * Deletes one expression by its MD5 key through EmojiManager. Only when deleteExpression succeeds
 * are its downloaded .exp file and its entry in the expression directory removed and code 0
 * posted; otherwise 255 is posted and no files are touched.
 */
package app.emoji.panel2;

import app.file.FileUtils;
import app.dict.ImeUtils;

import java.io.File;

public class FileDeleteTask implements Runnable {

    public final EmojiManager emojiManager;
    public final String fileMD5;

    public FileDeleteTask(EmojiManager emojiManager, String fileMD5) {
        this.emojiManager = emojiManager;
        this.fileMD5 = fileMD5;
    }

    @Override
    public void run() {
        emojiManager.removeExpression(fileMD5);
        boolean deleteResult = emojiManager.deleteExpression(fileMD5);
        int deleteCode;
        if (!deleteResult) {
            // 255 reports a failed removal
            emojiManager.postDeleteResult(fileMD5, 255);
            return;
        }
        FileUtils.deleteFile(ImeUtils.getExpressionDownloadDir() + fileMD5 + ".exp");
        FileUtils.deleteFile(ImeUtils.getExpressionDir() + File.separator + fileMD5);
        deleteCode = 0;
        emojiManager.postDeleteResult(fileMD5, deleteCode);
    }
}
