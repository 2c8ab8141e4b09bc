package app.ui.contract;

/**
 * Adds nothing to ListSource; TwoLineAdapter requires this narrower type in its constructor.
 */
public interface ListSourceExt extends ListSource {
}
