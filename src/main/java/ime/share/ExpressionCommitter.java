/*
 * Delivers a chosen expression to the focused field or to another app, with the int argument of
 * commitExpression selecting how. Text forms are committed through the host's commitCandidate, or
 * copied to the clipboard and pasted 200 ms later by PasteHandler on the main thread. Image forms
 * are re-encoded to JPEG by saveAsJpeg and committed by path, or handed to one of the lazily
 * created senders. Failures show a toast through the tips host and return false.
 */
package ime.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;

import app.assist.bridge.AssistServiceProxy;
import app.file.FileUtils;
import app.ime.callbacks.ImeKeyHandler;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.ime.manager.TipsHost;
import app.image.bitmap.BitmapUtils;
import app.report.util.ReportUtils;
import app.common.util.CommonUtils;
import app.vibrate.PackageUtils;
import app.vibrate.PermissionChecker;
import emoji.table.CommonExpression;
import emoji.table.ExpressionSupport;

import com.valsaro.inputmethod.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ExpressionCommitter {
    public Context context;
    /**
     * Created on first use by modes 5 and 7 and reused afterwards.
     */
    public EmojiSender qqSender;
    public EmojiSender weChatSender;
    public PanelHost imeHost;
    public TipsHost toaster;
    public PasteHandler pasteHandler;

    /**
     * Holds its owner through a weak reference, so a pending paste does not keep the committer
     * alive and is dropped once the committer is collected.
     */
    private static class PasteHandler extends Handler {
        public WeakReference<ExpressionCommitter> ownerRef;

        public PasteHandler(ExpressionCommitter listener) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            ExpressionCommitter owner = this.ownerRef.get();
            // Only message 0, which is posted 200 ms after a clipboard copy, triggers the paste.
            if (owner != null && msg.what == 0) {
                InputConnection inputConnection = ((ImeManager) owner.imeHost).getCurrentInputConnection();
                if (inputConnection != null) {
                    inputConnection.performContextMenuAction(android.R.id.paste);
                }
            }
        }
    }

    /**
     * The host must be an ImeManager, because its input service becomes the context.
     */
    public ExpressionCommitter(PanelHost host, TipsHost ui, ImeKeyHandler editor) {
        this.imeHost = host;
        this.context = ((ImeManager) this.imeHost).inputService;
        this.toaster = ui;
        this.pasteHandler = new PasteHandler(this);
    }

    public void onStatusUpdate(AssistServiceProxy imeManger) {
    }

    /**
     * Returns false only after showing a toast. Every other outcome returns true, including a mode
     * with no case, where nothing is done.
     */
    public boolean commitExpression(CommonExpression expr, int size) {
        if (expr == null) {
            this.toaster.showToastTip(R.string.expression_commit_fail);
            return false;
        }
        // An unselected expression is refused, with a tip that depends on whether storage write
        // permission is granted.
        if (!expr.selected) {
            if (PermissionChecker.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.toaster.showToastTip(ExpressionSupport.getUnsupportedTip(expr.index));
            } else {
                this.toaster.showToastTip(R.string.expression_load_failed_toast_tip);
            }
            return false;
        }
        String commitContent = expr.text;
        String reserveContent = null;
        // Emoji text may hold two forms joined by "#sep#": the first becomes the commit form and
        // the last becomes the reserve form used by mode 3. Example: "263a#sep#d83d,de0a" gives
        // "263a" and "d83d,de0a".
        if (expr.isEmoji && commitContent != null && commitContent.contains("#sep#")) {
            String[] commitParts = commitContent.split("#sep#");
            if (commitParts != null) {
                commitContent = commitParts[0];
                reserveContent = commitParts[commitParts.length - 1];
            }
        }
        switch (size) {
            // Mode 0 pastes the text through the clipboard instead of committing it.
            case 0:
                refreshInput();
                copyToClipboard(commitContent);
                this.pasteHandler.sendEmptyMessageDelayed(0, 200);
                break;
            // Mode 1 commits the path of a JPEG copy of the image; an invalid path or a failed
            // conversion fails.
            case 1:
                String imgPath = expr.absPath;
                if (!FileUtils.isValidPath(imgPath)) {
                    toaster.showToastTip(R.string.expression_commit_fail);
                    return false;
                }
                String jpgPath = saveAsJpeg(imgPath);
                if (jpgPath == null) {
                    toaster.showToastTip(R.string.expression_commit_fail);
                    return false;
                } else {
                    refreshInput();
                    ((ImeManager) toaster).updateToolbar(20, 0);
                    ((ImeManager) imeHost).commitCandidate(134217728, jpgPath, 0);
                    break;
                }
            // Mode 2 reads the text as comma-separated hexadecimal UTF-16 units, so "4f60,597d"
            // gives a two-character string. Each value is cast to char, which keeps only its low
            // 16 bits, and a segment that is not hex throws NumberFormatException.
            case 2:
                if (commitContent != null && commitContent.length() != 0) {
                    String[] segments = TextUtils.split(commitContent, ",");
                    if (segments != null) {
                        char[] chars = new char[segments.length];
                        for (int i = 0; i < chars.length; i++) {
                            chars[i] = (char) Integer.valueOf(segments[i], 16).intValue();
                        }
                        refreshInput();
                        ((ImeManager) this.imeHost).commitCandidate(134217728, new String(chars), 0);
                        break;
                    }
                } else {
                    toaster.showToastTip(R.string.expression_commit_fail);
                    return false;
                }
                break;
            // Mode 3 commits the decoded reserve form when there is one, or else the raw text.
            // Here the commit comes before refreshInput.
            case 3:
                if (reserveContent != null) {
                    String[] segments = TextUtils.split(reserveContent, ",");
                    char[] chars = new char[segments.length];
                    for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) Integer.valueOf(segments[i], 16).intValue();
                    }
                    ((ImeManager) this.imeHost).commitCandidate(134217728, new String(chars), 0);
                    refreshInput();
                    break;
                }
                ((ImeManager) imeHost).commitCandidate(134217728, commitContent, 0);
                refreshInput();
                break;
            // Mode 4 decodes like mode 2 but pastes through the clipboard. Null text becomes "",
            // which TextUtils.split turns into no segments, so the empty result fails.
            case 4:
                String[] segments = TextUtils.split(commitContent == null ? "" : commitContent, ",");
                if (segments != null) {
                    char[] chars = new char[segments.length];
                    for (int i = 0; i < chars.length; i++) {
                        chars[i] = (char) Integer.valueOf(segments[i], 16).intValue();
                    }
                    String codeStr = new String(chars);
                    if (codeStr.length() != 0) {
                        refreshInput();
                        copyToClipboard(codeStr);
                        this.pasteHandler.sendEmptyMessageDelayed(0, 200);
                        break;
                    } else {
                        toaster.showToastTip(R.string.expression_commit_fail);
                        return false;
                    }
                }
                break;
            // Mode 5 shares a JPEG copy through the QQ sender, and fails when saveAsJpeg returns
            // null.
            case 5:
                String filePath = saveAsJpeg(expr.absPath);
                if (filePath == null) {
                    toaster.showToastTip(R.string.expression_commit_fail);
                    return false;
                }
                if (this.qqSender == null) {
                    // Below the DONUT level QqShareSender is created, otherwise
                    // QqFriendShareSender.
                    this.qqSender = Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT
                            ? new QqShareSender(this.toaster, ((ImeManager) this.imeHost).inputService)
                            : new QqFriendShareSender(this.toaster, ((ImeManager) this.imeHost).inputService);
                }
                this.qqSender.sendImage(filePath);
                refreshInput();
                break;
            // Mode 6 sends the original file, not a JPEG copy, to the WeChat sender, and
            // refreshInput is not called.
            case 6:
                String imgPath2 = expr.absPath;
                if (FileUtils.isValidPath(imgPath2)) {
                    if (weChatSender == null) {
                        weChatSender = new WeChatEmojiSender(toaster, ((ImeManager) imeHost).inputService);
                    }
                    weChatSender.sendImage(imgPath2);
                    break;
                } else {
                    toaster.showToastTip(R.string.expression_commit_fail);
                    return false;
                }
            // Mode 7 shares the original file through the QQ sender without checking the path or
            // converting it.
            case 7:
                if (this.qqSender == null) {
                    this.qqSender = Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT
                            ? new QqShareSender(this.toaster, ((ImeManager) this.imeHost).inputService)
                            : new QqFriendShareSender(this.toaster, ((ImeManager) this.imeHost).inputService);
                }
                this.qqSender.sendImage(expr.absPath);
                refreshInput();
                break;
            // Modes 9 and 10 commit or paste the text chosen by resolveImagePath.
            case 9:
                String text = resolveImagePath(expr);
                refreshInput();
                ((ImeManager) this.imeHost).commitCandidate(134217728, text, 0);
                break;
            case 10:
                copyToClipboard(resolveImagePath(expr));
                this.refreshInput();
                this.pasteHandler.sendEmptyMessageDelayed(0, 200);
                break;
        }
        return true;
    }

    /**
     * Passes a clip label from HONEYCOMB on, and null before.
     */
    public final void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            CommonUtils.copyToClipboard(this.context, text, "com.example.autosendpic.clip");
        } else {
            CommonUtils.copyToClipboard(this.context, text, null);
        }
    }

    /**
     * Uses sbcode only when tag is non-empty and sbcode is set; otherwise unicode is used.
     */
    public final String resolveImagePath(CommonExpression expr) {
        if (!TextUtils.isEmpty(expr.tag) && expr.sbcode != null) {
            return expr.sbcode;
        }
        return expr.unicode;
    }

    public final void refreshInput() {
        ((ImeManager) this.imeHost).popupManager.popupView.refresh();
    }

    // Re-encodes the image as a JPEG on a white background next to the source file.
    public final String saveAsJpeg(String filePath) {
        // An existing target is returned without decoding again, so a file left from an earlier
        // call is reused as it is.
        String targetPath = ReportUtils.concatPair(filePath, ".jpg");
        File targetJpegFile = new File(targetPath);
        if (targetJpegFile.exists()) {
            return targetPath;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        FileOutputStream outputStream = null;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap srcBitmap = BitmapUtils.decodeFileSafe(filePath, opts, false);
        // A decoding failure returns null before any file is created.
        if (srcBitmap == null) {
            return null;
        }
        try {
            // A failed create is ignored: FileOutputStream creates the file itself or throws into
            // the handler below.
            targetJpegFile.createNewFile();
        } catch (IOException e1) {
        }
        try {
            outputStream = new FileOutputStream(targetJpegFile);
            // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable
            // bitmap.
            Bitmap bitmap = Bitmap.createBitmap(srcBitmap).copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            // Opaque white is painted before the source, so transparent pixels end up
            // white, since JPEG has no alpha.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(srcBitmap, new Matrix(), paint);
            canvas.save();
            canvas.restore();
            // Encodes at quality 100. A false result becomes an exception so that the cleanup path
            // deletes the partial file.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                throw new IOException("JPEG encoding did not complete");
            }
        } catch (Exception e) {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e2) {
                }
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            // Deleting the file matters because otherwise the exists check at the top would return
            // the broken file on the next call.
            targetJpegFile.delete();
            // Any failure while encoding returns null after closing the stream and removing the file.
            return null;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException e2) {
                }
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            targetJpegFile.delete();
            // Errors that are not Exceptions get the same cleanup and are then rethrown.
            throw th;
        }
        try {
            // On success, the stream is flushed and closed, with errors ignored, before the path
            // is returned.
            outputStream.flush();
        } catch (IOException e3) {
        }
        try {
            outputStream.close();
        } catch (IOException e3) {
        }
        return targetPath;
    }
}
