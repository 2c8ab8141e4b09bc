/*
 * Declares no members; AlertManager implements it as a type marker.
 */
package alert;

public interface AlertHost {
}
