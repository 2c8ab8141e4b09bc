/*
 * Tag interface that declares no methods or constants of its own.
 */
package ui.layout;

public interface LayoutTag {
}
