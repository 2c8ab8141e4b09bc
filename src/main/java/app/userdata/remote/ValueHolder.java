/*
 * Generic holder: get returns an E, and reset takes and returns nothing.
 */
package app.userdata.remote;

public interface ValueHolder<E> {

    E get();

    void reset();

}
