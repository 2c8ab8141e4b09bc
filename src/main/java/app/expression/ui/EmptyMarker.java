package app.expression.ui;

/**
 * Empty
 */
public class EmptyMarker {
}
