/*
 * Single-method callback that maps an int and a string to an int result.
 */
package app.theme.callback;

public interface Resolver {
    int resolve(int param1, String param2);
}
