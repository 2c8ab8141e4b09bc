/*
 * Declares no members, so implementing it requires no methods.
 */
package app.ime.pinyin.composing.model;

public interface ComposingListener {
}
