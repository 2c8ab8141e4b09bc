/*
 * Empty marker interface that declares no methods.
 */
package app.settings.page;

public interface SettingsPageMarker {
}
