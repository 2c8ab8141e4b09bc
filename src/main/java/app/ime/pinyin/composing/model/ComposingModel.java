/*
 * Empty base type that DrawableComposingModel and EditableComposingModel both extend.
 */
package app.ime.pinyin.composing.model;

public interface ComposingModel {
}
