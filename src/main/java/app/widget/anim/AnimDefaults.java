/*
 * Type of the defaults argument taken by IndicatorConfig's constructor; it declares no members.
 */
package app.widget.anim;

public class AnimDefaults {
}
