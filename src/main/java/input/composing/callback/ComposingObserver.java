package input.composing.callback;

/**
 * 候选状态回调。
 */
public interface ComposingObserver {
}
