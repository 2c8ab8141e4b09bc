/*
 * Declares an empty public class in the balloon package, with no members.
 */
package app.balloon;

public class PopupMenuHolder {}
