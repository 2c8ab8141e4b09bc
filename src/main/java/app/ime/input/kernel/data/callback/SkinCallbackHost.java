package app.ime.input.kernel.data.callback;

/**
 * Marks the host that the skin data callbacks report to.
 */
public interface SkinCallbackHost {
}
