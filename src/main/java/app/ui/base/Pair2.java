package app.ui.base;

/**
 * first is fixed at construction; second may stay null and be set later.
 */
public class Pair2<F, S> {
    public final F first;
    public S second;
    public Pair2(F first) {
        this.first = first;
    }

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

}
