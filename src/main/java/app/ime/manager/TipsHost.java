/*
 * Names an ActivityHost subtype that adds no members of its own.
 */
package app.ime.manager;

public interface TipsHost extends ActivityHost {}
