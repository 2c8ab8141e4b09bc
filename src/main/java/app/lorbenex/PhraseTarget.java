package app.lorbenex;

/**
 * 短语目标类
 */

public interface PhraseTarget {
}
