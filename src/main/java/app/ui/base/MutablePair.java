/*
 * Pair whose first value is fixed at construction and whose second can be reassigned; the
 * one-argument constructor leaves second null.
 */
package app.ui.base;

public class MutablePair<F, S> {
    public final F first;
    public S second;
    public MutablePair(F first) {
        this.first = first;
    }

    public MutablePair(F first, S second) {
        this.first = first;
        this.second = second;
    }

}
