/*
 * Null-tolerant checks on a list and on varargs, plus a field lookup forwarded to
 * app.util.UiUtils.
 */
package base.kit.support.util.helper;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Lookup helpers for the table schema utilities.
 */
public final class UiUtils {

    public static boolean containsString(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    public static boolean isEmptyArray(Object... array) {
        return array == null || array.length == 0;
    }

    public static Field findField(Class<?> clazz, String name) {
        return app.util.UiUtils.findField(clazz, name);
    }
}
