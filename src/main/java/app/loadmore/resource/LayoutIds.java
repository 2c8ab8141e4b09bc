/*
 * Holds the layout resource ids as public static final int constants in a final class with no
 * behaviour. As constant variables they are compiled into each class that reads them, so changing
 * a value here means recompiling those readers. Names are sorted alphabetically and values rise
 * with them, from 2131361792 to 2131361968.
 */
package app.loadmore.resource;

/**
 * LayoutIds records the layout ids.
 */
public final class LayoutIds{

	/**
	 * The abc_ block is unbroken: 26 names take 2131361792 to 2131361817. The next value,
	 * empty_view at 2131361881, is a jump, so ids cannot be worked out from a neighbour.
	 */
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
	/**
	 * Beyond this point values are sparse but still ascending, for example 2131361913, 2131361915
	 * and then 2131361924. Any added layout has to slot in at its place in name order.
	 */
	public static final int empty_view = 2131361881;
	public static final int layout_back_to_top = 2131361907;
	public static final int layout_back_to_top_show_num = 2131361908;
	public static final int load_completed_view = 2131361912;
	public static final int loading_view = 2131361913;
	public static final int manual_loading_view = 2131361915;
	public static final int notification_action = 2131361924;
	public static final int notification_action_tombstone = 2131361925;
	public static final int notification_template_custom_big = 2131361926;
	public static final int notification_template_icon_group = 2131361927;
	public static final int notification_template_part_chronometer = 2131361928;
	public static final int notification_template_part_time = 2131361929;
	/**
	 * The four page_ layouts take the consecutive values 2131361931 to 2131361934.
	 */
	public static final int page_load_more_list = 2131361931;
	public static final int page_load_more_recycler = 2131361932;
	public static final int page_pull_list = 2131361933;
	public static final int page_pull_scroll = 2131361934;
	public static final int pull_to_refresh_header_horizontal = 2131361945;
	public static final int pull_to_refresh_header_vertical = 2131361946;
	public static final int select_dialog_item_material = 2131361948;
	public static final int select_dialog_multichoice_material = 2131361949;
	public static final int select_dialog_singlechoice_material = 2131361950;
	public static final int support_simple_spinner_dropdown_item = 2131361967;
	public static final int tooltip = 2131361968;
}
