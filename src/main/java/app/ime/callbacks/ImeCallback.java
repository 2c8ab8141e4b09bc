package app.ime.callbacks;

/**
 * Gives the candidate bar's scale (ScaleProvider).
 */
public interface ImeCallback {
    float getScale();
}
