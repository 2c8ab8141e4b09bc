/*
 * Empty marker interface; LayoutParser implements it beside its ConfigManager base.
 */
package ime.keyboard.layout;

public interface ConfigHost {
}
