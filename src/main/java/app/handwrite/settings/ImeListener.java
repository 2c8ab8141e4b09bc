/*
 * Interface with no members, so it declares nothing to implement.
 */
package app.handwrite.settings;

public interface ImeListener {
}
