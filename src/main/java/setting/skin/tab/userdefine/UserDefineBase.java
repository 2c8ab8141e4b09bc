/*
 * Empty class with no fields, methods or constructors declared.
 */
package setting.skin.tab.userdefine;

public class UserDefineBase {
}
