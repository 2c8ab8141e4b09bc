package app.handwriting.menu;

/**
 * 用户短语Menu
 */
public interface MenuHost {
}
