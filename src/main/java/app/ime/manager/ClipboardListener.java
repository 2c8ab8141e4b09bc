/*
 * Watches the system clipboard on behalf of a ClipboardMonitor and hands copied text to that
 * monitor's receiver. The monitor registers this listener when it starts. On each primary-clip
 * change the listener reads the monitor's manager through a static accessor. It keeps only clips
 * whose description has a plain-text, HTML or URI-list MIME type and skips clips carrying one
 * fixed label. It then passes the first item's text to onTextReady. Every failure is swallowed, so
 * a clipboard error never reaches the caller.
 */
package app.ime.manager;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;

import app.log.Logger;

/**
 * Clipboard listener.
 */
public class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {

    /**
     * The monitor whose manager and receiver this listener uses; it is read on every change, not
     * captured once.
     */
    public final ClipboardMonitor owner;

    public ClipboardListener(ClipboardMonitor owner) {
        this.owner = owner;
    }

    /** Clipboard changed callback. */
    @Override
    public void onPrimaryClipChanged() {
        try {
            // The manager is null before startListening and after stopListening, so a change
            // arriving then does nothing.
            if (ClipboardMonitor.getClipboardManager(owner) != null) {
                // Inspect clipboard contents
                ClipDescription clipDescription = ClipboardMonitor.getClipboardManager(owner).getPrimaryClipDescription();
                // The description, hasPrimaryClip and MIME checks all run before getPrimaryClip,
                // so non-text clips are never fetched.
                if (clipDescription != null && ClipboardMonitor.getClipboardManager(owner).hasPrimaryClip()
                    && (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                        || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
                        || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST))) {

                    // Get the clipboard content
                    ClipData clipData = ClipboardMonitor.getClipboardManager(owner).getPrimaryClip();
                    // The clip can still be null even though the description was present, so
                    // nothing is forwarded in that case.
                    if (clipData == null) {
                        return;
                    }
                    // Ignore clips carrying this label
                    if (clipData.getDescription() != null && clipData.getDescription().getLabel() != null
                        && clipData.getDescription().getLabel().equals("com.valsaro.autosendpic.clip")) {
                        // Clips whose label equals this fixed string are dropped before any text
                        // is read.
                        return;
                    }

                    // The bound of 1 means only item 0 is read; further items of a multi-item clip
                    // are ignored.
                    for (int clipIndex = 0; clipIndex < 1; clipIndex++) {
                        ClipData.Item clipItem = clipData.getItemAt(clipIndex);
                        // An item without text, such as one holding only an intent, is skipped
                        // without calling the receiver.
                        if (clipItem != null && clipItem.getText() != null) {
                            ClipboardMonitor.getCallback(owner).onTextReady(clipItem.getText().toString());
                            if (Logger.debugEnabled) {
                                Logger.logDebug(ClipboardMonitor.TAG, "ClipBoardObserver add text = " + clipItem.getText());
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}
