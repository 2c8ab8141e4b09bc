/*
 * Declares an empty interface; ListSourceExt extends it and ItemAdapter stores one.
 */
package app.ui.contract;

public interface ListSource {
}
