package app.ime.input.service.candidate.toolbar;

/**
 * The candidate bar's toolbar, as ImeManager reaches it through CandidateController.toolbar.
 */
public interface ToolbarController {
}
