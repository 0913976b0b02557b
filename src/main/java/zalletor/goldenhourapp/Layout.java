/*
 * Gives each layout resource name an int constant. The numbers are consecutive and follow the
 * alphabetical order of the names, from about_box at 2130903040 to weather_toast at 2130903082,
 * which makes 43 layouts in all.
 */
package zalletor.goldenhourapp;

public final class Layout {
    /**
     * Written in hex, 0x7f030000 equals 2130903040, so activity_main at 2130903041 is the next
     * number, and the decimal values below keep counting up by one.
     */
    public static final int about_box = 0x7f030000;
    public static final int activity_main = 2130903041;
    public static final int ads_header = 2130903042;
    public static final int color_dialog = 2130903043;
    public static final int condition_editor_dialog = 2130903044;
    public static final int condition_indicator = 2130903045;
    public static final int condition_indicator_add = 2130903046;
    public static final int condition_list_item = 2130903047;
    public static final int condition_toast = 2130903048;
    public static final int conditions_dialog = 2130903049;
    public static final int date_dialog = 2130903050;
    public static final int dialog_color_picker = 2130903051;
    public static final int dialogs_button_bar = 2130903052;
    public static final int display_dialog = 2130903053;
    /**
     * ephimeries_table and ephimeries_table_wide, like the thin and wide summaryinfo layouts, are
     * separate constants with neighbouring numbers, here 2130903054 and 2130903055.
     */
    public static final int ephimeries_table = 2130903054;
    public static final int ephimeries_table_wide = 2130903055;
    public static final int gps_dialog = 2130903056;
    public static final int item_location_list_item = 2130903057;
    public static final int location_dialog = 2130903058;
    public static final int menu_location = 2130903059;
    public static final int position_dialog = 2130903060;
    public static final int preference_list_fragment = 2130903061;
    public static final int summary_info = 2130903062;
    public static final int summaryinfo_moon_thin = 2130903063;
    public static final int summaryinfo_moon_wide = 2130903064;
    public static final int summaryinfo_sun_thin = 2130903065;
    public static final int summaryinfo_sun_wide = 2130903066;
    public static final int summaryinfo_sunmoon_horz_both_thin = 2130903067;
    public static final int summaryinfo_sunmoon_horz_both_wide = 2130903068;
    public static final int summaryinfo_sunmoon_horz_sun_thin_moon_wide = 2130903069;
    public static final int summaryinfo_sunmoon_vert_both_thin = 2130903070;
    public static final int summaryinfo_sunmoon_vert_both_wide = 2130903071;
    /**
     * These tab names also exist in Id with other values, so Layout.tab_map (2130903073) and
     * Id.tab_map (2131427528) cannot be swapped.
     */
    public static final int tab_diagram = 2130903072;
    public static final int tab_map = 2130903073;
    public static final int tab_summary = 2130903074;
    public static final int test = 2130903075;
    public static final int text_bubble = 2130903076;
    public static final int timezonelist_dropdown_item = 2130903077;
    public static final int update_dialog = 2130903078;
    public static final int update_header = 2130903079;
    public static final int usepro = 2130903080;
    public static final int usepro_header = 2130903081;
    public static final int weather_toast = 2130903082;
}
