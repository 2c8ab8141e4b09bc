/*
 * Empty subtype of ComposingModel; the views cast its instances to concrete style classes.
 */
package app.ime.pinyin.composing.model;

public interface DrawableComposingModel extends ComposingModel {
}
