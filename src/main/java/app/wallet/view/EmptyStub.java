/*
 * An empty class with no members or behavior.
 */
package app.wallet.view;

public class EmptyStub {
}
