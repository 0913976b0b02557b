/*
 * Maps string resource names to the integer ids Android generates in R.string, so other code can
 * reach localized text through StringIds. Each field is copied from R.string when the class is
 * initialized and is never reassigned, and the class holds no other state and declares no methods.
 * A field holds only the numeric id, and a caller turns it into text through the platform, for
 * example Context.getString(id) or TextView.setText(id). The class is final, so it cannot be
 * extended, but the implicit public constructor still allows instances.
 */
package zalletor.goldenhourapp;

/** Constants holding the string resource IDs, taken from R.string.
 *
 */
public final class StringIds {

    // MENU ACTIONS
    public static final int action_settings = R.string.action_settings;
    /**
     * Menu entries. The value is a resource id, not text, so string concatenation such as "x" +
     * action_conditions yields the id's digits rather than the menu label; resolve it with
     * getString first.
     */
    public static final int action_conditions = R.string.action_conditions;
    public static final int action_weatherupdate = R.string.action_weatherupdate;
    public static final int action_checkforupdate = R.string.action_checkforupdate;
    public static final int item_about = R.string.item_about;

    // DISPLAY SETTINGS LABELS
    public static final int label_displaysettings_title = R.string.label_displaysettings_title;
    /**
     * Display-settings texts. Each constant depends on a string entry of the same name in the
     * resource XML; if that entry is removed or renamed, R.string loses the field and this
     * declaration no longer compiles.
     */
    public static final int label_weather_display_update = R.string.label_weather_display_update;
    public static final int item_section_sunandmoon = R.string.item_section_sunandmoon;
    public static final int item_show_sun = R.string.item_show_sun;
    public static final int item_show_moon = R.string.item_show_moon;
    public static final int item_colorize_sun = R.string.item_colorize_sun;
    public static final int item_colorize_moon = R.string.item_colorize_moon;
    public static final int item_displaysetting_sun_azimuth_in_color = R.string.item_displaysetting_sun_azimuth_in_color;
    public static final int item_displaysetting_tools = R.string.item_displaysetting_tools;
    /**
     * The ids item_displaysetting_show_ruler and item_displaysetting_ruler are separate resources
     * with similar names. Both are plain ints, so passing one where the other was meant compiles
     * without complaint and only shows up as different text on screen.
     */
    public static final int item_displaysetting_show_ruler = R.string.item_displaysetting_show_ruler;
    public static final int item_displaysetting_ruler = R.string.item_displaysetting_ruler;
    public static final int item_displaysetting_show_conditions_on_diagram = R.string.item_displaysetting_show_conditions_on_diagram;
    public static final int item_displaysetting_conditions = R.string.item_displaysetting_conditions;
    public static final int item_displaysetting_show_weather_summary = R.string.item_displaysetting_show_weather_summary;
    public static final int item_displaysetting_weather = R.string.item_displaysetting_weather;

    // SECTIONS, ITEMS AND LABELS
    public static final int title_section_summary = R.string.title_section_summary;
    /**
     * Section titles and general labels. Looking up a label through StringIds gives the same id as
     * looking it up in R.string, because each field is assigned directly from its R.string
     * counterpart.
     */
    public static final int title_section_diagram = R.string.title_section_diagram;
    public static final int title_section_compass = R.string.title_section_compass;
    public static final int title_section_map = R.string.title_section_map;
    public static final int item_date = R.string.item_date;
    public static final int item_location = R.string.item_location;
    public static final int item_weather = R.string.item_weather;
    public static final int label_date = R.string.label_date;
    public static final int label_time = R.string.label_time;
    public static final int label_weather = R.string.label_weather;
    public static final int label_wind_speed = R.string.label_wind_speed;
    public static final int label_temperature = R.string.label_temperature;
    public static final int label_precip_intens = R.string.label_precip_intens;
    public static final int label_moon = R.string.label_moon;
    public static final int label_sun = R.string.label_sun;
    public static final int label_dash = R.string.label_dash;
    public static final int label_visibility = R.string.label_visibility;
    /**
     * The condition labels keep the short suffixes of their resource names (bh, fog_weather,
     * tw_ev, ct, beautiful_sky, mystery_sun, gh). The description ids further down reuse the same
     * suffixes under the condition_desc_ prefix, so a label and its description share the suffix
     * part of their names.
     */
    public static final int condition_label_bh = R.string.condition_label_bh;
    public static final int condition_label_fog_weather = R.string.condition_label_fog_weather;
    public static final int condition_label_tw_ev = R.string.condition_label_tw_ev;
    public static final int condition_label_ct = R.string.condition_label_ct;
    public static final int condition_label_beautiful_sky = R.string.condition_label_beautiful_sky;
    public static final int condition_label_mystery_sun = R.string.condition_label_mystery_sun;
    public static final int condition_label_gh = R.string.condition_label_gh;
    public static final int label_lasts_text = R.string.label_lasts_text;
    /**
     * Different variants of the same idea, such as label_never_happens_weather and its _ns and
     * _tap forms, are independent resources. Editing the text of one variant in the XML leaves the
     * others unchanged.
     */
    public static final int label_never_happens_weather = R.string.label_never_happens_weather;
    public static final int label_calculating = R.string.label_calculating;
    public static final int label_less_than = R.string.label_less_than;
    public static final int label_error_calculation = R.string.label_error_calculation;
    public static final int label_error_calculation_desc = R.string.label_error_calculation_desc;
    /**
     * Singular and plural units are separate R.string entries, not an R.plurals resource. The code
     * that shows a count must therefore choose between label_hour and label_hours itself, and
     * Android's per-locale quantity rules do not apply through these ids.
     */
    public static final int label_hours = R.string.label_hours;
    public static final int label_hour = R.string.label_hour;
    public static final int label_minutes = R.string.label_minutes;
    public static final int label_minute = R.string.label_minute;
    /**
     * Declaration order carries no meaning here: label_day comes before label_days while
     * label_months comes before label_month. Each field resolves on its own, independent of where
     * it appears.
     */
    public static final int label_day = R.string.label_day;
    public static final int label_days = R.string.label_days;
    public static final int label_months = R.string.label_months;
    public static final int label_month = R.string.label_month;
    public static final int label_on_day = R.string.label_on_day;
    /**
     * These relative-day words are separate ids. They are not derived from a date, so whichever
     * code picks label_today, label_tonight or label_tomorrow decides which one applies.
     */
    public static final int label_now = R.string.label_now;
    public static final int label_today = R.string.label_today;
    public static final int label_tonight = R.string.label_tonight;
    public static final int label_tomorrow = R.string.label_tomorrow;
    public static final int label_on_next_day = R.string.label_on_next_day;
    public static final int label_no_data_weather = R.string.label_no_data_weather;
    /**
     * A unit suffix kept as a string resource. Like every other entry, it can be given a different
     * value per locale in the resource folders without touching this class.
     */
    public static final int unit_hpa_short_ns = R.string.unit_hpa_short_ns;
    public static final int label_never_happens_weather_ns = R.string.label_never_happens_weather_ns;
    public static final int label_never_happens_weather_ns_tap = R.string.label_never_happens_weather_ns_tap;

    // TEXT SUMMARIES
    public static final int label_before_text = R.string.label_before_text;
    /**
     * Summary phrases. label_never and label_never_happens are two distinct resources, so one of
     * them can be reworded without affecting the other.
     */
    public static final int label_going_now = R.string.label_going_now;
    public static final int label_never = R.string.label_never;
    public static final int label_never_happens = R.string.label_never_happens;
    public static final int label_that_moment = R.string.label_that_moment;

    // BUTTONS AND ELEMENTS GENERAL
    public static final int label_ok = R.string.label_ok;
    /**
     * General button and dialog texts. label_ok, label_enough and label_cancel are separate ids,
     * so a dialog can offer a different positive wording while keeping the same cancel text.
     */
    public static final int label_enough = R.string.label_enough;
    public static final int label_cancel = R.string.label_cancel;
    public static final int title_select_location = R.string.title_select_location;
    public static final int title_edit_location = R.string.title_edit_location;
    public static final int label_delete = R.string.label_delete;
    public static final int label_edit = R.string.label_edit;
    /**
     * label_now_timestamp is its own resource, distinct from label_now above. Changing the wording
     * in one place does not update the other.
     */
    public static final int label_now_timestamp = R.string.label_now_timestamp;
    public static final int label_get_locationname = R.string.label_get_locationname;
    public static final int label_get_location_fine = R.string.label_get_location_fine;
    public static final int label_save = R.string.label_save;
    public static final int label_get_location = R.string.label_get_location;
    public static final int label_search_for_place = R.string.label_search_for_place;
    public static final int label_or_enter_coordinates = R.string.label_or_enter_coordinates;
    /**
     * These are only captions for the coordinate fields. Any parsing or range checking of the
     * entered numbers happens elsewhere, with messages such as those in the value-check group
     * below.
     */
    public static final int label_latitude = R.string.label_latitude;
    public static final int label_longitude = R.string.label_longitude;
    public static final int label_close = R.string.label_close;
    public static final int label_add = R.string.label_add;

    // CONDITIONS AND LOCATIONS
    public static final int title_conditions = R.string.title_conditions;
    /**
     * Condition and location editor texts. Their grouping under comments is only for readers;
     * every field is an independent static constant.
     */
    public static final int title_select_color = R.string.title_select_color;
    public static final int label_saved_locations = R.string.label_saved_locations;
    public static final int label_edit_cond = R.string.label_edit_cond;
    public static final int label_altitude = R.string.label_altitude;
    public static final int label_azimuth = R.string.label_azimuth;
    public static final int label_dst = R.string.label_dst;
    public static final int label_timezone = R.string.label_timezone;
    public static final int label_name_and_color = R.string.label_name_and_color;
    /**
     * Weather-criterion captions for the condition editor. Their values are separate from the
     * weather_ ids further down, even where the wording appears to overlap, such as label_fog and
     * weather_fog.
     */
    public static final int label_clouds_cover = R.string.label_clouds_cover;
    public static final int label_fog = R.string.label_fog;
    public static final int label_thunder = R.string.label_thunder;
    public static final int label_tornado = R.string.label_tornado;
    public static final int label_precipitation = R.string.label_precipitation;
    public static final int label_wind_direction = R.string.label_wind_direction;
    public static final int label_description = R.string.label_description;
    public static final int label_new = R.string.label_new;
    public static final int label_old = R.string.label_old;
    public static final int label_show_on_summary = R.string.label_show_on_summary;
    public static final int label_show_on_diagramm = R.string.label_show_on_diagramm;
    public static final int label_morning = R.string.label_morning;
    public static final int label_evening = R.string.label_evening;
    public static final int label_pick_from_table = R.string.label_pick_from_table;

    // ADDING CONDITIONS, AUTO-UPDATE AND VISIBILITY
    public static final int label_add_condition = R.string.label_add_condition;
    /**
     * Texts for adding conditions and for the update check. The update messages are plain strings;
     * any text they contain that changes per release is filled in or chosen by the calling code.
     */
    public static final int label_add_condition_desc = R.string.label_add_condition_desc;
    public static final int label_autoupdate_title = R.string.label_autoupdate_title;
    public static final int label_autoupdate_error = R.string.label_autoupdate_error;
    public static final int label_autoupdate_whatsnew = R.string.label_autoupdate_whatsnew;
    public static final int label_autoupdate_checknext = R.string.label_autoupdate_checknext;
    public static final int label_autoupdate_checktomorrow = R.string.label_autoupdate_checktomorrow;
    public static final int label_autoupdate_newversion = R.string.label_autoupdate_newversion;
    public static final int label_autoupdate_uptodate = R.string.label_autoupdate_uptodate;
    /**
     * Four visibility captions, one each for hidden, diagram only, summary only and both. Code
     * that shows a visibility state has to map that state to one of these four ids itself.
     */
    public static final int label_not_visible = R.string.label_not_visible;
    public static final int label_visible_on_diagram = R.string.label_visible_on_diagram;
    public static final int label_visible_on_summary = R.string.label_visible_on_summary;
    public static final int label_visible_on_both = R.string.label_visible_on_both;

    // PREFERENCES
    public static final int label_pref_duration = R.string.label_pref_duration;
    /**
     * Preference captions. These ids label the entries; the preference keys and stored values are
     * not defined here.
     */
    public static final int label_pref_noon = R.string.label_pref_noon;
    public static final int label_pref_new_moon = R.string.label_pref_new_moon;
    public static final int label_pref_full_moon = R.string.label_pref_full_moon;
    public static final int label_pref_rise = R.string.label_pref_rise;
    public static final int label_pref_set = R.string.label_pref_set;

    // COLORS
    public static final int color1_title = R.string.color1_title;
    /**
     * Four numbered title and summary pairs. The number in each name links a title to its summary,
     * as in color1_title with color1_summary.
     */
    public static final int color1_summary = R.string.color1_summary;
    public static final int color2_title = R.string.color2_title;
    public static final int color2_summary = R.string.color2_summary;
    public static final int color3_title = R.string.color3_title;
    public static final int color3_summary = R.string.color3_summary;
    public static final int color4_title = R.string.color4_title;
    public static final int color4_summary = R.string.color4_summary;

    // NAVIGATION BUTTONS
    public static final int back_button_label = R.string.back_button_label;
    /**
     * Navigation captions for back, skip and next. Because they are plain ids, the same constant
     * can label a button on any screen that needs it.
     */
    public static final int skip_button_label = R.string.skip_button_label;
    public static final int next_button_label = R.string.next_button_label;

    // ERROR MESSAGES
    public static final int message_cannot_set_name = R.string.message_cannot_set_name;
    /**
     * The message_cannot_set_ ids cover single failures (name, timezone, coordinates) and combined
     * ones (name with timezone, coordinates with timezone). The caller selects the id that matches
     * which values failed.
     */
    public static final int message_cannot_set_tz = R.string.message_cannot_set_tz;
    public static final int message_cannot_set_coord = R.string.message_cannot_set_coord;
    public static final int message_cannot_set_name_tz = R.string.message_cannot_set_name_tz;
    public static final int message_cannot_set_coord_tz = R.string.message_cannot_set_coord_tz;
    public static final int message_year_limit = R.string.message_year_limit;
    public static final int message_google_play_not_available = R.string.message_google_play_not_available;
    public static final int message_gps_is_not_found = R.string.message_gps_is_not_found;
    public static final int message_crash_toast_text = R.string.message_crash_toast_text;
    /**
     * error_invalid_format does not use the message_ prefix shared by its neighbours, but it is
     * looked up the same way, by its exact R.string name.
     */
    public static final int error_invalid_format = R.string.error_invalid_format;
    public static final int message_error_downloading_weather = R.string.message_error_downloading_weather;

    // MOON PHASES
    public static final int moon_name_NEW = R.string.moon_name_NEW;
    /**
     * Eight ids, one per moon phase name. The upper-case part of each field name is copied exactly
     * from the R.string entry, because the field and the resource must share the same identifier.
     */
    public static final int moon_name_WAX_CRES = R.string.moon_name_WAX_CRES;
    public static final int moon_name_FIRST_QUAR = R.string.moon_name_FIRST_QUAR;
    public static final int moon_name_WAX_GIB = R.string.moon_name_WAX_GIB;
    public static final int moon_name_FULL = R.string.moon_name_FULL;
    public static final int moon_name_WAN_GIB = R.string.moon_name_WAN_GIB;
    public static final int moon_name_THIRD_QUAR = R.string.moon_name_THIRD_QUAR;
    public static final int moon_name_WAN_CRES = R.string.moon_name_WAN_CRES;

    // WEATHER VALUES AND CONDITIONS
    public static final int weather_temperature = R.string.weather_temperature;
    /**
     * Weather quantity captions. Any units that accompany these values come from the unit ids or
     * the settings, not from these labels.
     */
    public static final int weather_dewpoint = R.string.weather_dewpoint;
    public static final int weather_cloudcover = R.string.weather_cloudcover;
    public static final int weather_windspeed = R.string.weather_windspeed;
    public static final int weather_winddirection = R.string.weather_winddirection;
    public static final int weather_precipitationintensity = R.string.weather_precipitationintensity;
    public static final int weather_fog = R.string.weather_fog;
    public static final int weather_thunder = R.string.weather_thunder;
    public static final int weather_tornado = R.string.weather_tornado;
    public static final int weather_wind = R.string.weather_wind;
    public static final int weather_pressure = R.string.weather_pressure;
    public static final int weather_humidity = R.string.weather_humidity;
    /**
     * Three cloud-layer captions (cloudhigh, cloudmedium, cloudlow) that are separate from the
     * overall weather_cloudcover id above.
     */
    public static final int weather_cloudhigh = R.string.weather_cloudhigh;
    public static final int weather_cloudmedium = R.string.weather_cloudmedium;
    public static final int weather_cloudlow = R.string.weather_cloudlow;
    /**
     * Condition descriptions. This block interleaves desc and label ids, for example
     * condition_desc_flying_time sits right after condition_label_flying_time, so search by name
     * rather than by position.
     */
    public static final int condition_desc_bh = R.string.condition_desc_bh;
    public static final int condition_desc_tw_ev = R.string.condition_desc_tw_ev;
    public static final int condition_desc_fog_weather = R.string.condition_desc_fog_weather;
    public static final int condition_desc_gh = R.string.condition_desc_gh;
    public static final int condition_desc_ct = R.string.condition_desc_ct;
    public static final int condition_desc_nt = R.string.condition_desc_nt;
    public static final int condition_desc_stars = R.string.condition_desc_stars;
    public static final int condition_desc_beautiful_sky = R.string.condition_desc_beautiful_sky;
    public static final int condition_desc_mystery_sun = R.string.condition_desc_mystery_sun;
    public static final int condition_desc_at = R.string.condition_desc_at;
    public static final int condition_desc_cres_moon_at_bh = R.string.condition_desc_cres_moon_at_bh;
    public static final int condition_desc_stars_aug = R.string.condition_desc_stars_aug;
    public static final int condition_desc_sw = R.string.condition_desc_sw;
    public static final int condition_desc_full_moon_at_bh = R.string.condition_desc_full_moon_at_bh;
    public static final int condition_label_new = R.string.condition_label_new;
    public static final int condition_label_stars = R.string.condition_label_stars;
    public static final int condition_label_nt = R.string.condition_label_nt;
    public static final int condition_label_sw = R.string.condition_label_sw;
    public static final int condition_label_flying_time = R.string.condition_label_flying_time;
    public static final int condition_desc_flying_time = R.string.condition_desc_flying_time;
    public static final int condition_label_stars_aug = R.string.condition_label_stars_aug;
    public static final int condition_label_at = R.string.condition_label_at;
    public static final int condition_label_cres_moon_at_bh = R.string.condition_label_cres_moon_at_bh;
    public static final int condition_label_full_moon_at_bh = R.string.condition_label_full_moon_at_bh;

    // OTHERS
    public static final int app_name_pro = R.string.app_name_pro;
    /**
     * app_name and app_name_pro are two separate resources. Code that needs the title for the
     * current edition has to pick between them explicitly.
     */
    public static final int app_name = R.string.app_name;
    public static final int bullet_sign = R.string.bullet_sign;
    public static final int app_desc = R.string.app_desc;
    /**
     * market_link_pro is stored as string text and read at runtime with getString like any label.
     * Changing its value in the resource XML is enough to change it.
     */
    public static final int market_link_pro = R.string.market_link_pro;
    /**
     * app_version is ordinary string text kept in the resource XML. Nothing in this class ties it
     * to the build's version settings, so it has to be updated by hand.
     */
    public static final int app_version = R.string.app_version;
    /**
     * If these resources contain format specifiers, getString(id, args) expands them.
     * getString(id) on its own returns the pattern text unexpanded.
     */
    public static final int format_sun = R.string.format_sun;
    public static final int format_moon = R.string.format_moon;

    // UPSELL STRINGS
    public static final int usepro_text_one = R.string.usepro_text_one;
    /**
     * Upsell and ad texts. Each id stands alone, and the numbers in the names do not form a
     * sequence that code could loop over.
     */
    public static final int usepro_text_two = R.string.usepro_text_two;
    public static final int usepro_text_three = R.string.usepro_text_three;

    // ADS STRINGS
    public static final int ads_text_eval= R.string.ads_text_eval;
    public static final int ads_text_one = R.string.ads_text_one;
    public static final int ads_text_three = R.string.ads_text_three;

    // WEATHER SOURCE AND UPDATE
    public static final int label_settings_weather_source = R.string.label_settings_weather_source;
    /**
     * Texts for the weather source and its freshness. message_weather_up_to_date is a plain
     * message resolved like the others.
     */
    public static final int message_weather_up_to_date = R.string.message_weather_up_to_date;

    // SETTINGS UNITS
    public static final int label_settings_title = R.string.label_settings_title;
    /**
     * Settings screen and unit-category captions. Like the other captions, these ids name the
     * texts only and hold no unit values.
     */
    public static final int label_settings_app= R.string.label_settings_app;
    public static final int label_settings_units_title = R.string.label_settings_units_title;
    public static final int label_settings_units_distance = R.string.label_settings_units_distance;
    public static final int label_settings_units_temperature = R.string.label_settings_units_temperature;
    public static final int label_settings_units_pressure = R.string.label_settings_units_pressure;
    public static final int label_settings_units_coordinates = R.string.label_settings_units_coordinates;

    // FLEXIBLE VALUES CHECK
    public static final int message_value_check_mandatory_error= R.string.message_value_check_mandatory_error;
    /**
     * Messages for checking input values. Any limit or value a message mentions is supplied by the
     * calling code, typically through getString(id, args) if the resource has placeholders.
     */
    public static final int message_value_check_mandatory_value_error = R.string.message_value_check_mandatory_value_error;
    public static final int message_value_check_number_error = R.string.message_value_check_number_error;
    public static final int message_value_check_format_error = R.string.message_value_check_format_error;
    public static final int message_float_check_limit_error = R.string.message_float_check_limit_error;

    // GOOGLE PLAY SERVICES CONNECTION AND AUTHENTICATION MESSAGES
    public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
    /**
     * Google Play services and sign-in texts, reached through the app's own R.string. The install
     * text has separate phone and tablet ids, so the code that shows it decides which of the two
     * to use.
     */
    public static final int common_google_play_services_install_text_phone = R.string.common_google_play_services_install_text_phone;
    public static final int common_google_play_services_install_text_tablet = R.string.common_google_play_services_install_text_tablet;
    public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
    public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
    public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
    public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
    public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
    public static final int common_google_play_services_network_error_title = R.string.common_google_play_services_network_error_title;
    public static final int common_google_play_services_network_error_text = R.string.common_google_play_services_network_error_text;
    public static final int common_google_play_services_invalid_account_title = R.string.common_google_play_services_invalid_account_title;
    public static final int common_google_play_services_invalid_account_text = R.string.common_google_play_services_invalid_account_text;
    public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
    public static final int common_google_play_services_unsupported_title = R.string.common_google_play_services_unsupported_title;
    public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
    public static final int common_google_play_services_unsupported_date_text = R.string.common_google_play_services_unsupported_date_text;
    public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
    /**
     * Short and long sign-in button captions are two ids, so a layout can use whichever fits the
     * available space.
     */
    public static final int common_signin_button_text = R.string.common_signin_button_text;
    public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
    public static final int auth_client_using_bad_version_title = R.string.auth_client_using_bad_version_title;
    public static final int auth_client_needs_enabling_title = R.string.auth_client_needs_enabling_title;
    public static final int auth_client_needs_installation_title = R.string.auth_client_needs_installation_title;
    public static final int auth_client_needs_update_title = R.string.auth_client_needs_update_title;
    public static final int auth_client_play_services_err_notification_msg = R.string.auth_client_play_services_err_notification_msg;
    public static final int auth_client_requested_by_msg = R.string.auth_client_requested_by_msg;
    public static final int location_client_powered_by_google = R.string.location_client_powered_by_google;
    /**
     * Miscellaneous texts collected at the end. Like every field above, each one is a static final
     * copy of its R.string id and is never reassigned.
     */
    public static final int hello = R.string.hello;
    public static final int dialog_color_picker = R.string.dialog_color_picker;
    public static final int press_color_to_apply = R.string.press_color_to_apply;
    public static final int pref_category = R.string.pref_category;
}
