/*
 * Marker interface with no members; InputState holds one as its listener.
 */
package app.ime.manager;

public interface PanelHost {
}
