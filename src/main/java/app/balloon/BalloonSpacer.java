/*
 * Declares an empty class with no fields or behavior.
 */
package app.balloon;

public class BalloonSpacer {}
