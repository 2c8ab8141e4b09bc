package app.update;

/**
 * Stored as UpdateController.confirmCallback and called only when response.force is 1.
 */
public interface UpdateConfirmListener {

    /**
     * Called when a forced update dialog is closed with the back key.
     */
    public void onConfirm();
}
