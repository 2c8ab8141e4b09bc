package app.ime.input.service.candidate;

import app.ime.input.service.candidate.toolbar.ToolbarController;

/**
 * Keeps the category of the last notice that reached the candidate bar's toolbar.
 */
public class DefaultToolbarController implements ToolbarController {
    public int category;

    public void updateCategory(int category) {
        this.category = category;
    }
}
