/*
 * A public class with no fields or behavior beyond its empty constructor.
 */
package app.device;

public class EmptyHolder {
  public EmptyHolder() {
  }
}
