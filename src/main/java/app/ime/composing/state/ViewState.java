package app.ime.composing.state;

/**
 * The state sets that the skin drawables switch on. A drawable keys its per-state children and
 * colors by the first entry of a set; key 0 is the normal state.
 */
public final class ViewState {

    public static final int[] EMPTY_STATE = {0};
    public static final int[] SECOND_STATE = {android.R.attr.state_pressed};
    public static final int[] THIRD_STATE = {android.R.attr.state_selected};
    public static final int[] FOURTH_STATE = {-android.R.attr.state_enabled};
    public static final int[] FIFTH_STATE = {android.R.attr.state_focused};

    public static final int[] DEFAULT_STATE = EMPTY_STATE;
    public static final int[] PRESSED_STATE = SECOND_STATE;
    public static final int[] SELECTED_STATE = THIRD_STATE;
    public static final int[] DISABLED_STATE = FOURTH_STATE;
    public static final int[] HIGHLIGHTED_STATE = FIFTH_STATE;

    public static final int[] STATE_IDLE = DEFAULT_STATE;
    public static final int[] STATE_ACTIVE = PRESSED_STATE;

    public static int[] stateSet = DEFAULT_STATE;

    private static int[][] sets;

    public static synchronized void init() {
        if (sets == null) {
            sets = new int[][]{DEFAULT_STATE, PRESSED_STATE, SELECTED_STATE, DISABLED_STATE, HIGHLIGHTED_STATE};
        }
    }

    /** The state set at index (0 normal, 1 pressed, 2 selected, 3 disabled, 4 highlighted). */
    public static int[] getState(int index) {
        init();
        return index >= 0 && index < sets.length ? sets[index] : DEFAULT_STATE;
    }

    public static int[] getStateSet(int index) {
        return getState(index);
    }
}
