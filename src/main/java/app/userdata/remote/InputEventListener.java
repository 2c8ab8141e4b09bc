/*
 * Method-free interface used only as a type.
 */
package app.userdata.remote;

public interface InputEventListener {
}
