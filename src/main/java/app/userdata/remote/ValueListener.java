/*
 * Single-method callback that receives one value of type T.
 */
package app.userdata.remote;

public interface ValueListener<T> {

    void onValue(T value);

}
