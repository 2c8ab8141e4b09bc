/*
 * Declares an empty class with no fields or methods.
 */
package app.compose.view;

public class ComposeSpan {
}
