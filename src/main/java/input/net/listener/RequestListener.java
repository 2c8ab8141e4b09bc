package input.net.listener;

/**
 * A marker interface with no methods; implementing it adds no behaviour.
 */
public interface RequestListener {
}
