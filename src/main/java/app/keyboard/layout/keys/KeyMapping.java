package app.keyboard.layout.keys;

/**
 * Legacy-theme loader that ThemeDataManager picks by theme id; it maps the subject.ini elements
 * as FullKeyboardKeys does.
 */
public class KeyMapping extends FullKeyboardKeys {
}
