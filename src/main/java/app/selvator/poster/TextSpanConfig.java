/*
 * Holds no members; an instance of it is the argument of RoundedTextSpan's constructor.
 */
package app.selvator.poster;

public class TextSpanConfig {
}
