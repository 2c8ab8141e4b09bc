/*
 * Handles messages for a ComposingTracker on the looper of the thread that creates it. Message 1
 * clears the tracker's recorded segment lengths and total, logging them when they do not balance.
 * Message 2 applies edit action -1034 and then sends direction keys across a recorded range.
 */
package app.lexicon.install.handler;

import android.os.Handler;
import android.os.Message;

import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import app.log.Logger;

import java.util.LinkedList;

public class ComposingHandler extends Handler {

	public final ComposingTracker owner;

	public ComposingHandler(ComposingTracker tracker) {
		this.owner = tracker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			LinkedList<Integer> operateLen = owner.segmentLengths;
			// Runs only when there is something to reset; a null list skips the reset entirely.
			if (operateLen != null && (!operateLen.isEmpty() || owner.segmentTotal != 0)) {
				if (!owner.segmentLengths.isEmpty()) {
					int total = 0;
					for (int i = 0; i < owner.segmentLengths.size(); i++) {
						total += owner.segmentLengths.get(i);
					}
					// The recorded lengths are expected to sum to zero. Any other sum is logged as
					// an error when debug logging is on.
					boolean isHasSyncError = (total != 0);
					if (isHasSyncError && Logger.debugEnabled) {
						Logger.logDebug("Composing", "something error!");
						for (int i = 0; i < owner.segmentLengths.size(); i++) {
							Logger.logDebug("Composing", String.format("array %d", owner.segmentLengths.get(i)));
						}
					}
				}
				if(owner.segmentTotal != 0 ){
					Logger.logDebug("Composing", String.format("index %d",    owner.segmentTotal));
				}

				owner.segmentLengths.clear();
				owner.segmentTotal = 0;
			}
			break;
		case 2: {
			ComposingTracker.ComposingRange range = (ComposingTracker.ComposingRange) msg.obj;
			int selectionStart = range.selectionStart;
			int selectionEnd = range.selectionEnd;
			PanelHost editor = owner.editor;
			if (editor == null || owner.inputHelper == null || ((ImeManager) editor).getCurrentInputConnection() == null) {
				return;
			}
			// If the selection start has moved since the range was posted, the request is stale
			// and is dropped.
			if (owner.state.selectionStart != selectionStart) {
				return;
			}
			owner.inputHelper.performEditAction(-1034);
			// Sends one direction-key press per character in the range: start 4 and end 7 give
			// three presses. If end is not beyond start, no key is sent.
			for (int i = 0; i < selectionEnd - selectionStart; ++i)
				owner.inputHelper.sendDirectionKey(2);
			break;
		}
		default:
			break;
		}
	}
}
