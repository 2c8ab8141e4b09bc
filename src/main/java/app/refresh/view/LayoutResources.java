/*
 * Holds int layout id constants whose values are distinct and ascend in declaration order. Most
 * are set inline, so they are compile-time constants copied into any class that reads them. Four
 * are blank finals assigned in the static block, so readers fetch them from this class at run
 * time, which also triggers its initialization.
 */
package app.refresh.view;

public final class LayoutResources
{
    public static final int abc_action_bar_title_item = 2131361792;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_menu_item_layout = 2131361794;
    public static final int abc_action_menu_layout = 2131361795;
    public static final int abc_action_mode_bar = 2131361796;
    public static final int abc_action_mode_close_item_material = 2131361797;
    public static final int abc_activity_chooser_view = 2131361798;
    public static final int abc_activity_chooser_view_list_item = 2131361799;
    public static final int abc_alert_dialog_button_bar_material = 2131361800;
    public static final int abc_alert_dialog_material = 2131361801;
    public static final int abc_alert_dialog_title_material = 2131361802;
    public static final int abc_dialog_title_material = 2131361803;
    public static final int abc_expanded_menu_layout = 2131361804;
    public static final int abc_list_menu_item_checkbox = 2131361805;
    public static final int abc_list_menu_item_icon = 2131361806;
    public static final int abc_list_menu_item_layout = 2131361807;
    public static final int abc_list_menu_item_radio = 2131361808;
    public static final int abc_popup_menu_header_item_layout = 2131361809;
    public static final int abc_popup_menu_item_layout = 2131361810;
    public static final int abc_screen_content_include = 2131361811;
    public static final int abc_screen_simple = 2131361812;
    public static final int abc_screen_simple_overlay_action_mode = 2131361813;
    public static final int abc_screen_toolbar = 2131361814;
    public static final int abc_search_dropdown_item_icons_2line = 2131361815;
    public static final int abc_search_view = 2131361816;
    public static final int abc_select_dialog_material = 2131361817;
    public static final int load_completed_view = 2131361912;
    /**
     * Blank final, like the next field and the two pull_to_refresh_header fields; none of these
     * four may be used as a switch case label.
     */
    public static final int loading_view;
    public static final int manual_loading_view;
    public static final int notification_action = 2131361924;
    public static final int notification_action_tombstone = 2131361925;
    public static final int notification_template_custom_big = 2131361926;
    public static final int notification_template_icon_group = 2131361927;
    public static final int notification_template_part_chronometer = 2131361928;
    public static final int notification_template_part_time = 2131361929;
    /**
     * Assigned in the static block together with the next field, to two consecutive values.
     */
    public static final int pull_to_refresh_header_horizontal;
    public static final int pull_to_refresh_header_vertical;
    public static final int select_dialog_item_material = 2131361948;
    public static final int select_dialog_multichoice_material = 2131361949;
    public static final int select_dialog_singlechoice_material = 2131361950;
    public static final int support_simple_spinner_dropdown_item = 2131361967;
    public static final int tooltip = 2131361968;

    static {
        // Runs once at class initialization and must assign each of the four blank finals exactly
        // once, or the class fails to compile. The values fit the ascending sequence: loading_view
        // is one above load_completed_view, and the pull_to_refresh_header pair falls between
        // notification_template_part_time and select_dialog_item_material.
        loading_view = 2131361913;
        manual_loading_view = 2131361915;
        pull_to_refresh_header_horizontal = 2131361945;
        pull_to_refresh_header_vertical = 2131361946;
    }
}
