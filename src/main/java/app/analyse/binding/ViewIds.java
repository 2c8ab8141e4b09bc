/*
 * Declares named int constants for view ids, one per name, in a final class with no methods. All
 * but one are compile-time constants, so javac copies their values into any class that uses them.
 * A changed value therefore takes effect there only after that class is recompiled. recyclerview
 * is a blank final assigned in the static initializer, so it is not a constant expression. Readers
 * fetch it at run time, which makes the first read initialize ViewIds, and it cannot serve as a
 * switch case label.
 */
package app.analyse.binding;

public final class ViewIds {
    public static final int action_bar = 2131230728;
    public static final int action_bar_activity_content = 2131230729;
    public static final int action_bar_container = 2131230730;
    public static final int action_bar_root = 2131230731;
    public static final int action_bar_spinner = 2131230732;
    public static final int action_bar_subtitle = 2131230733;
    public static final int action_bar_title = 2131230734;
    public static final int action_context_bar = 2131230736;
    public static final int action_divider = 2131230737;
    public static final int action_menu_divider = 2131230739;
    public static final int action_menu_presenter = 2131230740;
    public static final int action_mode_bar = 2131230741;
    public static final int action_mode_bar_stub = 2131230742;
    public static final int action_mode_close_button = 2131230743;
    public static final int activity_chooser_view_content = 2131230746;
    public static final int alertTitle = 2131230755;
    public static final int always = 2131230757;
    public static final int beginning = 2131230764;
    public static final int both = 2131230767;
    public static final int buttonPanel = 2131230778;
    public static final int checkbox = 2131230790;
    public static final int chronometer = 2131230791;
    public static final int collapseActionView = 2131230803;
    public static final int contentPanel = 2131230812;
    public static final int custom = 2131230815;
    public static final int customPanel = 2131230816;
    public static final int decor_content_parent = 2131230829;
    public static final int default_activity_button = 2131230831;
    public static final int disableHome = 2131230842;
    public static final int disabled = 2131230843;
    public static final int edit_query = 2131230851;
    public static final int end = 2131230874;
    public static final int expand_activities_button = 2131230885;
    public static final int expanded_menu = 2131230887;
    public static final int fl_inner = 2131230905;
    public static final int flip = 2131230907;
    public static final int gridview = 2131230924;
    public static final int home = 2131230939;
    public static final int homeAsUp = 2131230940;
    public static final int icon = 2131230941;
    public static final int ifRoom = 2131230943;
    public static final int image = 2131230944;
    public static final int info = 2131230952;
    public static final int item_touch_helper_previous_elevation = 2131230973;
    public static final int line1 = 2131230992;
    public static final int line3 = 2131230993;
    public static final int listMode = 2131230994;
    public static final int list_item = 2131230995;
    public static final int manualOnly = 2131231031;
    public static final int middle = 2131231034;
    public static final int multiply = 2131231053;
    public static final int never = 2131231057;
    public static final int none = 2131231062;
    public static final int normal = 2131231063;
    public static final int nz_btn_close = 2131231071;
    public static final int nz_btn_refresh = 2131231072;
    public static final int nz_ll_bind_nezha_tag = 2131231073;
    public static final int nz_ll_events_detail = 2131231074;
    public static final int nz_ll_unbind_nezha_tag = 2131231075;
    public static final int nz_tv_events_content = 2131231076;
    public static final int nz_tv_events_size = 2131231077;
    public static final int parentPanel = 2131231084;
    public static final int progress_circular = 2131231105;
    public static final int progress_horizontal = 2131231106;
    public static final int pullDownFromTop = 2131231110;
    public static final int pullFromEnd = 2131231111;
    public static final int pullFromStart = 2131231112;
    public static final int pullUpFromBottom = 2131231113;
    public static final int pull_to_refresh_image = 2131231116;
    public static final int pull_to_refresh_progress = 2131231117;
    public static final int radio = 2131231118;
    /**
     * Declared without an initializer; Java requires the static block below to assign it exactly
     * once before class initialization finishes.
     */
    public static final int recyclerview;
    public static final int rotate = 2131231138;
    public static final int screen = 2131231146;
    public static final int scrollIndicatorDown = 2131231147;
    public static final int scrollIndicatorUp = 2131231148;
    /**
     * scrollView and scrollview are separate constants, since Java names are case-sensitive, and
     * they hold different values.
     */
    public static final int scrollView = 2131231149;
    public static final int scrollview = 2131231151;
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
    public static final int showCustom = 2131231194;
    public static final int showHome = 2131231195;
    public static final int showTitle = 2131231196;
    public static final int spacer = 2131231203;
    public static final int split_action_bar = 2131231206;
    public static final int src_atop = 2131231209;
    public static final int src_in = 2131231210;
    public static final int src_over = 2131231211;
    public static final int submit_area = 2131231216;
    public static final int tabMode = 2131231219;
    public static final int text = 2131231221;
    public static final int text2 = 2131231222;
    public static final int textSpacerNoButtons = 2131231223;
    public static final int time = 2131231236;
    public static final int title = 2131231237;
    public static final int title_template = 2131231241;
    public static final int topPanel = 2131231246;
    public static final int tv_load_complete = 2131231316;
    public static final int up = 2131231330;
    public static final int useLogo = 2131231338;
    public static final int webview = 2131231402;
    public static final int withText = 2131231404;
    public static final int wrap_content = 2131231410;

    static {
        // Runs when ViewIds is first initialized, such as on the first read of recyclerview;
        // reading only the other constants does not trigger it, because their values are inlined
        // at the use site.
        recyclerview = 2131231123;
    }
}
