package app.lorbenex;

/**
 * 短语Host类
 */

public interface PhraseHost {
}
