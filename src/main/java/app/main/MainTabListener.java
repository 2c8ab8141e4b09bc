/*
 * An empty marker interface that MainController implements.
 */
package app.main;

public interface MainTabListener {
}
