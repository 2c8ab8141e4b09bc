/*
 * Tracks an input method's composing region and cursor across successive selection updates, and
 * keeps a queue of segment lengths in step as text gets committed. updateComposing is the entry
 * point. Its first call only records the bounds and may trim segments. Later calls compare the new
 * composing and selection bounds with the stored ComposingRange, drop whole leading segments whose
 * lengths add up to the committed distance, and report action codes to the listener.
 * finishComposing ends composing through the editor's input connection and clears composingText,
 * which hasComposingText reads; each later update also reschedules a 5-second message on the
 * handler.
 */
package app.lexicon.install.handler;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import app.log.Logger;
import app.ime.manager.ImeManager;
import app.ime.manager.PanelHost;
import input.composing.callback.ComposingCallback;
import input.composing.callback.ComposingObserver;
import ime.editing.EditActions;

import java.util.LinkedList;

/**
 * 预编辑状态追踪。
 */
public class ComposingTracker implements ComposingCallback {

    public EditActions inputHelper;
    /**
     * Cast to ImeManager wherever it is called, so only an ImeManager instance works here; when
     * null, no action codes are reported.
     */
    public ComposingObserver listener;
    /**
     * Must be an ImeManager at runtime, because finishComposing casts it to reach the input
     * connection; when null, updateComposing and finishComposing return at once.
     */
    public PanelHost editor;
    public Handler handler;

    // 上一次的预编辑数据
    public ComposingRange state;

    /**
     * Segment lengths in commit order; the code only removes from the front, dropping as many
     * leading entries as together equal a committed length, and segmentTotal is kept as their
     * running sum.
     */
    public LinkedList<Integer> segmentLengths;
    public int segmentTotal;
    public boolean pendingCommit;
    /**
     * -1 means no update has been seen yet; the first updateComposing call sets it to
     * selectionEnd, and later calls take the comparison path.
     */
    public int anchorPosition;

    /**
     * Empty until other code sets it, so finishComposing does nothing and hasComposingText is
     * false until then.
     */
    public String composingText = "";

    /**
     * Starts with no segment total and the anchor at -1; the handler receives this tracker so its
     * delayed messages can refer back to it.
     */
    public ComposingTracker(PanelHost context) {
        this.editor = context;
        this.segmentTotal = 0;
        this.anchorPosition = -1;
        int sdkInt = Build.VERSION.SDK_INT;
        handler = new ComposingHandler(this);
    }

    /**
     * Returns the cursor end from a fresh extracted-text snapshot, falling back to the length of
     * the text before the cursor when selectionEnd is negative; returns -1 when there is no
     * connection or no extracted text.
     */
    public final int getCursorOffset(InputConnection c) {
        if (c != null) {
            ExtractedText text = c.getExtractedText(new ExtractedTextRequest(), 0);
            if (text != null && text.text != null) {
                int offset = text.selectionEnd;
                if (offset < 0) {
                    // Asks for as many characters as the whole extracted text holds, so the prefix
                    // reaches back to the start and its length is the cursor offset; if it is
                    // null, the negative selectionEnd is returned unchanged.
                    CharSequence prefix = c.getTextBeforeCursor(text.text.toString().length(), 0);
                    if (prefix != null) offset = prefix.toString().length();
                }
                return offset;
            }
        }
        return -1;
    }

    /**
     * Compares each selection update with the previous one held in state to find how many
     * characters were committed, then removes that much from the front of segmentLengths. Example:
     * segmentLengths [2,3,4] with segmentTotal 9 and a commit of 5 sums 2, then 5, removes the
     * first two entries and leaves [4] with total 4. Action code 2 goes to the listener when no
     * segment prefix matches, and code 3 in several cases where the cursor leaves the old range.
     */
    public void updateComposing(int composingStart, int composingEnd, int selectionStart, int selectionEnd, int oldSelStart, int oldSelEnd, boolean inputJustFinish) {
        if (null == editor) return;

        if (Logger.debugEnabled) {
            Logger.logDebug("Composing", String.format("%d-%d-%d-%d-%d-%d", composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd));
        }

        // Created lazily so the first call has somewhere to store the bounds.
        if (null == this.state) this.state = new ComposingRange();
        if (anchorPosition == -1) {
            // 第一次赋值
            anchorPosition = selectionEnd;
            this.state.rangeStart = composingStart;
            this.state.rangeEnd = composingEnd;
            this.state.selectionStart = selectionStart;
            this.state.selectionEnd = selectionEnd;
            this.state.oldStart = oldSelStart;
            this.state.oldEnd = oldSelEnd;
            // The first call returns on every path without scheduling the timer or notifying the
            // listener; here it stops when there are no segments to trim.
            if (segmentTotal <= 0 || null == segmentLengths || segmentLengths.isEmpty()) return;
            // 更新segmentLengths
            int len = anchorPosition;
            // Distance from the anchor, which was just set to selectionEnd, to selectionStart; the
            // leading segments are matched against this value.
            int total = selectionStart - len;
            int committed = 0;
            int i = 0;
            // Running sum of leading segment lengths; an exact match breaks with i at the last
            // matching index, and an overshoot returns with nothing removed.
            for (; i < segmentLengths.size(); i++) {
                int current = segmentLengths.get(i);
                committed += current;
                if (committed == total) break;
                if (committed > total) return;
            }

            // i equals the list size only when the loop ran out without a match, and in that case
            // the segments stay untouched.
            if (i < segmentLengths.size()) {
                // Removes from the highest index down so the lower indices stay valid while the
                // list shrinks.
                for (; i >= 0; i--) {
                    segmentLengths.remove(i);
                }
            } else {
                // 没有匹配的分段
                return;
            }

            segmentTotal -= committed;
            return;
        }


        ComposingRange lastState = this.state;
        // 有预编辑文本
        if (lastState.oldEnd - lastState.oldStart > 0) {
            // The previous update had a non-empty old selection and this one reports it collapsed;
            // a collapsed cursor that moved right of the stored selectionStart counts as committed
            // text.
            if (oldSelEnd - oldSelStart == 0) {
                if (!TextUtils.isEmpty(composingText)) {
                    if (Logger.debugEnabled) {
                        Logger.logDebug("Composing", "may has new composing");
                    }
                }
                if (selectionStart == selectionEnd) {
                    if (selectionStart > this.state.selectionStart) {
                        // Example: stored selectionStart 4 and a new cursor at 7 give a commit of
                        // 3, which is first tried against the head segment alone.
                        int commitLength = selectionStart - this.state.selectionStart;
                        if (null != segmentLengths && !segmentLengths.isEmpty() && segmentLengths.get(0) == commitLength) {
                            // 如果刚好匹配
                            segmentTotal -= commitLength;
                            segmentLengths.remove(0);
                            // After a segment is dropped, an empty list must leave a zero total
                            // and a non-empty list a non-zero one; anything else is only logged.
                            if ((segmentLengths.isEmpty() && segmentTotal != 0) || (! segmentLengths.isEmpty() && segmentTotal == 0)) {
                                if (Logger.debugEnabled) {
                                    Logger.logDebug("Composing", "something error whit commit");
                                }
                            }
                        } else if (segmentTotal >= commitLength && null != segmentLengths) {
                            // 累加分段长度，找到与提交长度相等的前缀并移除
                            int total = commitLength;
                            // Falls back to summing several leading segments when the head alone
                            // does not equal the commit; an overshoot leaves the list as it was.
                            int committed = 0;
                            for (int i = 0; i < segmentLengths.size(); i++) {
                                committed += segmentLengths.get(i);
                                if (committed == total) {
                                    for (; i >= 0; i--) {
                                        segmentLengths.remove(i);
                                    }
                                    segmentTotal -= committed;
                                    break;
                                }
                                if (committed > total) break;
                            }
                        } else {
                            if (Logger.debugEnabled) {
                                Logger.logDebug("Composing", "something error whit commit");
                            }
                        }
                    }
                }
            } else if (selectionStart != oldSelEnd) {
                // The old selection was non-empty and the cursor no longer starts at its end.
                // Inside the old range, composing is finished and action 3 is reported only when
                // composingText is set; outside it, action 3 is reported either way.
                if (selectionStart >= oldSelStart && selectionEnd <= oldSelEnd) {
                    // 光标在之前的编辑范围内
                    if (TextUtils.isEmpty(composingText)) {
                        if (Logger.debugEnabled) {
                            Logger.logDebug("Composing", "something error");
                        }
                    } else {
                        finishComposing();
                        if (null != listener) ((ImeManager) listener).handleKeyboardAction(3, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                    }
                } else {
                    // 其他情况，结束原来状态
                    if (!TextUtils.isEmpty(composingText)) finishComposing();
                    if (null != listener) ((ImeManager) listener).handleKeyboardAction(3, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                }
            }
        } else {
            // 之前没有预编辑
            if (composingEnd - composingStart != 0) {
                // 当前有预编辑文本
                if (selectionEnd == selectionStart && oldSelEnd - oldSelStart <= 0) {
                    // Example: composing range 10..14 with the cursor at 13 gives 3 committed
                    // characters.
                    int commitLength = selectionStart - composingStart;
                    if (commitLength > 0) {
                        // Same head-then-prefix matching as above, but here segmentTotal is
                        // lowered only while it is positive.
                        if (null != segmentLengths && !segmentLengths.isEmpty() && segmentLengths.get(0) == commitLength) {
                            // 如果刚好匹配
                            if (segmentTotal > 0) segmentTotal -= commitLength;
                            segmentLengths.remove(0);
                            if ((segmentLengths.isEmpty() && segmentTotal != 0) || (! segmentLengths.isEmpty() && segmentTotal == 0)) {
                                if (Logger.debugEnabled) {
                                    Logger.logDebug("Composing", "something error whit commit");
                                }
                            }
                        } else if (segmentTotal >= commitLength && null != segmentLengths) {
                            int total = commitLength;
                            int committed = 0;
                            for (int i = 0; i < segmentLengths.size(); i++) {
                                committed += segmentLengths.get(i);
                                if (committed == total) {
                                    for (; i >= 0; i--) {
                                        segmentLengths.remove(i);
                                    }
                                    segmentTotal -= committed;
                                    break;
                                }
                                if (committed > total) break;
                            }
                        } else if (null != listener) {
                            ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                        }
                    } else if (null != segmentLengths && !segmentLengths.isEmpty()) {
                        // The cursor is at or before composingStart, so the match target becomes
                        // the cursor's distance from composingEnd; action 2 is reported unless
                        // leading segments sum to exactly that value.
                        int total = selectionStart - composingEnd;
                        int committed = 0;
                        boolean matched = false;
                        for (int i = 0; i < segmentLengths.size(); i++) {
                            committed += segmentLengths.get(i);
                            if (committed == total) {
                                for (; i >= 0; i--) {
                                    segmentLengths.remove(i);
                                }
                                segmentTotal -= committed;
                                matched = true;
                                break;
                            }
                            if (committed > total) break;
                        }
                        if (!matched && null != listener) {
                            ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                        }
                    } else if (null != listener) {
                        ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                    }
                }
            } else if (oldSelEnd - oldSelStart > 0) {
                // 光标跳出了原来的范围，如直接移动光标
                if (selectionStart == selectionEnd && (selectionStart < oldSelStart || selectionStart > oldSelEnd)) {
                    // The cursor collapsed outside the old selection, so any composing is finished
                    // and action 3 is reported.
                    if (!TextUtils.isEmpty(composingText)) finishComposing();
                    if (null != listener) ((ImeManager) listener).handleKeyboardAction(3, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                }
            } else if (selectionEnd - selectionStart <= 0) {
                // With no composing range and no old selection, the commit is the cursor's
                // distance from composingEnd, matched against the segments as in the branch above.
                int commitLength = selectionStart - composingEnd;
                if (commitLength > 0) {
                    if (null != segmentLengths && !segmentLengths.isEmpty() && segmentLengths.get(0) == commitLength) {
                        // 如果刚好匹配
                        if (segmentTotal > 0) segmentTotal -= commitLength;
                        segmentLengths.remove(0);
                        if ((segmentLengths.isEmpty() && segmentTotal != 0) || (! segmentLengths.isEmpty() && segmentTotal == 0)) {
                            if (Logger.debugEnabled) {
                                Logger.logDebug("Composing", "something error whit commit");
                            }
                        }
                    } else if (segmentTotal >= commitLength && null != segmentLengths) {
                        int total = commitLength;
                        int committed = 0;
                        for (int i = 0; i < segmentLengths.size(); i++) {
                            committed += segmentLengths.get(i);
                            if (committed == total) {
                                for (; i >= 0; i--) {
                                    segmentLengths.remove(i);
                                }
                                segmentTotal -= committed;
                                break;
                            }
                            if (committed > total) break;
                        }
                    } else if (null != listener) {
                        ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                    }
                } else if (null != segmentLengths && !segmentLengths.isEmpty()) {
                    // commitLength is zero or negative here, so only a prefix that sums to exactly
                    // that value is removed; otherwise action 2 is reported.
                    int total = commitLength;
                    int committed = 0;
                    boolean matched = false;
                    for (int i = 0; i < segmentLengths.size(); i++) {
                        committed += segmentLengths.get(i);
                        if (committed == total) {
                            for (; i >= 0; i--) {
                                segmentLengths.remove(i);
                            }
                            segmentTotal -= committed;
                            matched = true;
                            break;
                        }
                        if (committed > total) break;
                    }
                    if (!matched && null != listener) {
                        ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                    }
                } else if (null != listener) {
                    ((ImeManager) listener).handleKeyboardAction(2, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
                }
            }
        }
        // 最后更新存储的变量
        ComposingRange nowState = this.state;
        // Stored on every non-first call so that the next call compares against this update.
        nowState.rangeStart = composingStart;
        nowState.rangeEnd = composingEnd;
        nowState.selectionStart = selectionStart;
        nowState.selectionEnd = selectionEnd;
        nowState.oldStart = oldSelStart;
        nowState.oldEnd = oldSelEnd;
        // 重新计时，5秒后发送消息1
        if (handler != null) {
            // Dropping the pending message before posting leaves a single timer, so updates less
            // than 5000 ms apart keep pushing message 1 back.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 5000);
        }
        // 给出回调数值
        if (null != listener) ((ImeManager) listener).handleKeyboardAction(1, composingStart, composingEnd, selectionStart, selectionEnd, oldSelStart, oldSelEnd);
    }

    /**
     * Ends composing on the editor's current input connection and clears composingText even when
     * that connection is null, so a second call returns early.
     */
    public void finishComposing() {
        if (null == editor) return;
        if (null == composingText || composingText.length() == 0) return;
        InputConnection c = ((ImeManager) editor).getCurrentInputConnection();
        if (null != c) c.finishComposingText();
        composingText = "";
    }

    /**
     * True for any non-empty composingText; updateComposing uses the same test before it finishes
     * composing.
     */
    public boolean hasComposingText() {
        return !TextUtils.isEmpty(composingText);
    }

    /**
     * Holds the six bounds of one update; as an inner class, each instance keeps a reference to
     * its tracker.
     */
    public class ComposingRange {

        public int rangeStart;
        public int rangeEnd;

        public int selectionStart;
        public int selectionEnd;

        public int oldStart;
        public int oldEnd;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes, so an instance of a subclass never equals a ComposingRange.
            if (null == o || ComposingRange.class != o.getClass()) return false;
            ComposingRange range = (ComposingRange) o;
            return range.rangeStart == rangeStart
                    && range.rangeEnd == rangeEnd
                    && range.selectionStart == selectionStart
                    && range.selectionEnd == selectionEnd
                    && range.oldStart == oldStart
                    && range.oldEnd == oldEnd;
        }

        @Override
        public int hashCode() {
            // Folds the same six fields that equals compares, using factor 31, so equal ranges
            // always hash alike.
            int result = 31 + oldEnd;
            result = 31 * result + oldStart;
            result = 31 * result + selectionEnd;
            result = 31 * result + selectionStart;
            result = 31 * result + rangeEnd;
            result = 31 * result + rangeStart;
            return result;
        }
    }
}
