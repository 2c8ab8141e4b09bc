package app.analyse;

/**
 * An activity that is tracked as a page by the analytics launch handling.
 */
public interface AnalysePage {
}
