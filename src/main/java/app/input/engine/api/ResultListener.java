/*
 * Callback with two onResult forms: one carries a type and count with the data, the other the data
 * alone.
 */
package app.input.engine.api;

public interface ResultListener {
    void onResult(int type, int count, Object data);

    void onResult(Object data);
}
