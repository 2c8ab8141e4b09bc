/*
 * Holds int id constants whose values are distinct and ascend in declaration order. Most fields
 * are initialized inline with a constant expression, which makes them constant variables that the
 * Java compiler copies into any class that reads them. Six are blank finals assigned in the static
 * block below, so their values are read from this class at run time, and reading one triggers this
 * class's initialization.
 */
package app.refresh.view;

/**
 * The suppression covers the whole class, so no field is flagged when nothing in the program reads
 * it.
 */
@SuppressWarnings("unused")
public final class ResourceIds
{
    public static final int action_bar = 2131230728;
    public static final int action_bar_activity_content = 2131230729;
    public static final int action_bar_container = 2131230730;
    public static final int action_bar_root = 2131230731;
    public static final int action_bar_spinner = 2131230732;
    public static final int action_bar_subtitle = 2131230733;
    public static final int action_bar_title = 2131230734;
    public static final int action_container = 2131230735;
    public static final int action_context_bar = 2131230736;
    public static final int action_divider = 2131230737;
    public static final int action_image = 2131230738;
    public static final int action_menu_divider = 2131230739;
    public static final int action_menu_presenter = 2131230740;
    public static final int action_mode_bar = 2131230741;
    public static final int action_mode_bar_stub = 2131230742;
    public static final int action_mode_close_button = 2131230743;
    public static final int action_text = 2131230744;
    public static final int actions = 2131230745;
    public static final int activity_chooser_view_content = 2131230746;
    public static final int add = 2131230748;
    public static final int alertTitle = 2131230755;
    public static final int async = 2131230758;
    public static final int blocking = 2131230765;
    public static final int buttonPanel = 2131230778;
    public static final int checkbox = 2131230790;
    public static final int chronometer = 2131230791;
    public static final int contentPanel = 2131230812;
    public static final int custom = 2131230815;
    public static final int customPanel = 2131230816;
    public static final int decor_content_parent = 2131230829;
    public static final int default_activity_button = 2131230831;
    public static final int edit_query = 2131230851;
    public static final int expand_activities_button = 2131230885;
    public static final int expanded_menu = 2131230887;
    /**
     * Blank final assigned in the static block. Unlike the inline constants, it cannot serve as a
     * switch case label, and code compiled against it sees a changed value without being
     * recompiled.
     */
    public static final int fl_inner;
    public static final int forever = 2131230908;
    public static final int gridview = 2131230924;
    public static final int home = 2131230939;
    public static final int icon = 2131230941;
    public static final int icon_group = 2131230942;
    public static final int image = 2131230944;
    public static final int info = 2131230952;
    public static final int italic = 2131230958;
    public static final int item_touch_helper_previous_elevation = 2131230973;
    public static final int line1 = 2131230992;
    public static final int line3 = 2131230993;
    public static final int listMode = 2131230994;
    public static final int list_item = 2131230995;
    public static final int message = 2131231033;
    public static final int multiply = 2131231053;
    public static final int none = 2131231062;
    public static final int normal = 2131231063;
    public static final int notification_background = 2131231065;
    public static final int notification_main_column = 2131231066;
    public static final int notification_main_column_container = 2131231067;
    public static final int parentPanel = 2131231084;
    public static final int progress_circular = 2131231105;
    public static final int progress_horizontal = 2131231106;
    /**
     * This field and the next are also blank finals set in the static block, where they take two
     * consecutive values.
     */
    public static final int pull_to_refresh_image;
    public static final int pull_to_refresh_progress;
    public static final int radio = 2131231118;
    /**
     * Blank final, assigned in the static block like fl_inner.
     */
    public static final int recyclerview;
    public static final int right_icon = 2131231129;
    public static final int right_side = 2131231130;
    public static final int screen = 2131231146;
    public static final int scrollIndicatorDown = 2131231147;
    public static final int scrollIndicatorUp = 2131231148;
    public static final int scrollView = 2131231149;
    /**
     * Differs from scrollView only by letter case. Java names are case-sensitive, so these are two
     * separate constants with different values, and using one in place of the other still
     * compiles.
     */
    public static final int scrollview;
    public static final int search_badge = 2131231152;
    public static final int search_bar = 2131231153;
    public static final int search_button = 2131231154;
    public static final int search_close_btn = 2131231155;
    public static final int search_edit_frame = 2131231156;
    public static final int search_go_btn = 2131231157;
    public static final int search_mag_icon = 2131231158;
    public static final int search_plate = 2131231159;
    public static final int search_src_text = 2131231160;
    public static final int search_voice_btn = 2131231161;
    public static final int select_dialog_listview = 2131231162;
    public static final int shortcut = 2131231193;
    public static final int spacer = 2131231203;
    public static final int split_action_bar = 2131231206;
    public static final int src_atop = 2131231209;
    public static final int src_in = 2131231210;
    public static final int src_over = 2131231211;
    public static final int submenuarrow = 2131231215;
    public static final int submit_area = 2131231216;
    public static final int tabMode = 2131231219;
    public static final int text = 2131231221;
    public static final int text2 = 2131231222;
    public static final int textSpacerNoButtons = 2131231223;
    public static final int textSpacerNoTitle = 2131231224;
    public static final int time = 2131231236;
    public static final int title = 2131231237;
    public static final int titleDividerNoCustom = 2131231238;
    public static final int title_template = 2131231241;
    public static final int topPanel = 2131231246;
    public static final int tv_load_complete = 2131231316;
    public static final int uniform = 2131231329;
    public static final int up = 2131231330;
    /**
     * Last of the six blank finals, assigned at the end of the static block.
     */
    public static final int webview;
    public static final int wrap_content = 2131231410;

    static {
        // Runs once when the class is initialized. Each blank final must be assigned exactly once
        // here, so dropping or repeating an assignment is a compile error. Each value slots into
        // the class's ascending sequence; for example, fl_inner sits between expanded_menu and
        // forever.
        fl_inner = 2131230905;
        pull_to_refresh_image = 2131231116;
        pull_to_refresh_progress = 2131231117;
        recyclerview = 2131231123;
        scrollview = 2131231151;
        webview = 2131231402;
    }
}
