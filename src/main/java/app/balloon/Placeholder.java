/*
 * Declares an empty public class with no fields or methods.
 */
package app.balloon;

public class Placeholder {}
