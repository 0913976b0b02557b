/*
 * Maps drawable names to fixed int resource ids, each held in a public static final field of one
 * final class with no methods. Callers read a field by name and pass the number on wherever a
 * drawable id is expected, and the class keeps no other state. Most fields get a hex literal in
 * their declaration. A handful are declared blank and filled in by the static initializer at the
 * end, so those few take their values only when the class is initialized. Sorted by id, the 306
 * values run from 0x7f020000 to 0x7f020131 with no gap and no repeat, because the blank fields
 * fill the holes the literals leave.
 */
package zalletor.goldenhourapp;

/**
 * Holds only static fields. Since every field is final, no id can be reassigned at run time once
 * the class has been initialized.
 */
public final class DrawableResources {
	
	/**
	 * The six bubble ids take 0x7f020000 through 0x7f020005, one step per field in declaration
	 * order, which is the pattern the whole table follows. Each value is written out rather than
	 * derived, so keeping the run unbroken after an insertion would mean changing every later
	 * literal.
	 */
	public final static int bubble_blue = 0x7f020000;
	public final static int bubble_green = 0x7f020001;
	public final static int bubble_orange = 0x7f020002;
	public final static int bubble_purple = 0x7f020003;
	public final static int bubble_red = 0x7f020004;
	public final static int bubble_white = 0x7f020005;
	/**
	 * A lone id at 0x7f020006, between the bubble run and the common_signin_btn ids.
	 */
	public final static int collections_go_to_today = 0x7f020006;
	/**
	 * Twelve common_signin_btn_icon ids, 0x7f020007 to 0x7f020012. The fields are sorted by name
	 * and the ids ascend with that order.
	 */
	public final static int common_signin_btn_icon_dark = 0x7f020007;
	public final static int common_signin_btn_icon_disabled_dark = 0x7f020008;
	public final static int common_signin_btn_icon_disabled_focus_dark = 0x7f020009;
	public final static int common_signin_btn_icon_disabled_focus_light = 0x7f02000a;
	public final static int common_signin_btn_icon_disabled_light = 0x7f02000b;
	public final static int common_signin_btn_icon_focus_dark = 0x7f02000c;
	public final static int common_signin_btn_icon_focus_light = 0x7f02000d;
	public final static int common_signin_btn_icon_light = 0x7f02000e;
	public final static int common_signin_btn_icon_normal_dark = 0x7f02000f;
	public final static int common_signin_btn_icon_normal_light = 0x7f020010;
	public final static int common_signin_btn_icon_pressed_dark = 0x7f020011;
	public final static int common_signin_btn_icon_pressed_light = 0x7f020012;
	/**
	 * The matching twelve common_signin_btn_text ids continue straight on from 0x7f020013 to
	 * 0x7f02001e, so each text field sits exactly twelve above the icon field with the same
	 * suffix, e.g. common_signin_btn_icon_dark 0x7f020007 and common_signin_btn_text_dark
	 * 0x7f020013.
	 */
	public final static int common_signin_btn_text_dark = 0x7f020013;
	public final static int common_signin_btn_text_disabled_dark = 0x7f020014;
	public final static int common_signin_btn_text_disabled_focus_dark = 0x7f020015;
	public final static int common_signin_btn_text_disabled_focus_light = 0x7f020016;
	public final static int common_signin_btn_text_disabled_light = 0x7f020017;
	public final static int common_signin_btn_text_focus_dark = 0x7f020018;
	public final static int common_signin_btn_text_focus_light = 0x7f020019;
	public final static int common_signin_btn_text_light = 0x7f02001a;
	public final static int common_signin_btn_text_normal_dark = 0x7f02001b;
	public final static int common_signin_btn_text_normal_light = 0x7f02001c;
	public final static int common_signin_btn_text_pressed_dark = 0x7f02001d;
	public final static int common_signin_btn_text_pressed_light = 0x7f02001e;
	/**
	 * Thirteen single ids follow in name order, from content_picture at 0x7f02001f up to sun at
	 * 0x7f02002b.
	 */
	public final static int content_picture = 0x7f02001f;
	public final static int device_access_location_found = 0x7f020020;
	public final static int gradient_box = 0x7f020021;
	public final static int ic_action_new = 0x7f020022;
	public final static int ic_launcher = 0x7f020023;
	public final static int ic_plusone_medium_off_client = 0x7f020024;
	public final static int ic_plusone_small_off_client = 0x7f020025;
	public final static int ic_plusone_standard_off_client = 0x7f020026;
	public final static int ic_plusone_tall_off_client = 0x7f020027;
	public final static int icon = 0x7f020028;
	public final static int icon_actionbar = 0x7f020029;
	public final static int location_area = 0x7f02002a;
	public final static int sun = 0x7f02002b;
	/**
	 * First of 32 w_icon blank finals whose ids come from the static initializer rather than from
	 * a literal here. Because they are not assigned with a constant expression in the declaration,
	 * they are not compile-time constants. The compiler does not copy their values into other
	 * classes, so each read goes to this class's field and forces its initialization first. They
	 * also can't appear as case labels in a switch.
	 */
	public final static int w_icon_clear_d;
	public final static int w_icon_clear_n;
	public final static int w_icon_cloudy1_d;
	public final static int w_icon_cloudy1_n;
	public final static int w_icon_cloudy2_d;
	public final static int w_icon_cloudy2_n;
	public final static int w_icon_cloudy3_d;
	public final static int w_icon_cloudy3_n;
	public final static int w_icon_cloudy4_d;
	public final static int w_icon_cloudy4_n;
	public final static int w_icon_cloudy_wind_d;
	public final static int w_icon_cloudy_wind_n;
	public final static int w_icon_fog_cloudy_d;
	public final static int w_icon_fog_cloudy_n;
	public final static int w_icon_fog_overcast;
	public final static int w_icon_hail;
	public final static int w_icon_hail_wind;
	public final static int w_icon_overcast;
	public final static int w_icon_rain1;
	public final static int w_icon_rain2;
	public final static int w_icon_rain3;
	public final static int w_icon_rain4;
	public final static int w_icon_rain_wind;
	public final static int w_icon_sleet;
	public final static int w_icon_sleet_wind;
	public final static int w_icon_snow1;
	public final static int w_icon_snow2;
	public final static int w_icon_snow3;
	public final static int w_icon_snow4;
	public final static int w_icon_snow_wind;
	public final static int w_icon_thunder;
	public final static int w_icon_tornado;
	/**
	 * The weather_028 run takes the 32 ids right after the w_icon run, 0x7f02004c through
	 * 0x7f02006b, using the same 32 suffixes in the same order. Because the order matches, a
	 * suffix has the same offset in both runs. rain1 sits at offset 18 (0x12), so w_icon_rain1 is
	 * 0x7f02002c + 0x12 = 0x7f02003e and weather_028_rain1 is 0x7f02004c + 0x12 = 0x7f02005e.
	 */
	public final static int weather_028_clear_d = 0x7f02004c;
	public final static int weather_028_clear_n = 0x7f02004d;
	public final static int weather_028_cloudy1_d = 0x7f02004e;
	public final static int weather_028_cloudy1_n = 0x7f02004f;
	public final static int weather_028_cloudy2_d = 0x7f020050;
	public final static int weather_028_cloudy2_n = 0x7f020051;
	public final static int weather_028_cloudy3_d = 0x7f020052;
	public final static int weather_028_cloudy3_n = 0x7f020053;
	public final static int weather_028_cloudy4_d = 0x7f020054;
	public final static int weather_028_cloudy4_n = 0x7f020055;
	public final static int weather_028_cloudy_wind_d = 0x7f020056;
	public final static int weather_028_cloudy_wind_n = 0x7f020057;
	public final static int weather_028_fog_cloudy_d = 0x7f020058;
	public final static int weather_028_fog_cloudy_n = 0x7f020059;
	public final static int weather_028_fog_overcast = 0x7f02005a;
	public final static int weather_028_hail = 0x7f02005b;
	public final static int weather_028_hail_wind = 0x7f02005c;
	public final static int weather_028_overcast = 0x7f02005d;
	public final static int weather_028_rain1 = 0x7f02005e;
	public final static int weather_028_rain2 = 0x7f02005f;
	public final static int weather_028_rain3 = 0x7f020060;
	public final static int weather_028_rain4 = 0x7f020061;
	public final static int weather_028_rain_wind = 0x7f020062;
	public final static int weather_028_sleet = 0x7f020063;
	public final static int weather_028_sleet_wind = 0x7f020064;
	public final static int weather_028_snow1 = 0x7f020065;
	public final static int weather_028_snow2 = 0x7f020066;
	public final static int weather_028_snow3 = 0x7f020067;
	public final static int weather_028_snow4 = 0x7f020068;
	public final static int weather_028_snow_wind = 0x7f020069;
	public final static int weather_028_thunder = 0x7f02006a;
	public final static int weather_028_tornado = 0x7f02006b;
	/**
	 * weather_042 repeats the same suffix list one run of 0x20 higher, 0x7f02006c to 0x7f02008b.
	 * For example, weather_042_clear_d is weather_028_clear_d 0x7f02004c + 0x20 = 0x7f02006c.
	 */
	public final static int weather_042_clear_d = 0x7f02006c;
	public final static int weather_042_clear_n = 0x7f02006d;
	public final static int weather_042_cloudy1_d = 0x7f02006e;
	public final static int weather_042_cloudy1_n = 0x7f02006f;
	public final static int weather_042_cloudy2_d = 0x7f020070;
	public final static int weather_042_cloudy2_n = 0x7f020071;
	public final static int weather_042_cloudy3_d = 0x7f020072;
	public final static int weather_042_cloudy3_n = 0x7f020073;
	public final static int weather_042_cloudy4_d = 0x7f020074;
	public final static int weather_042_cloudy4_n = 0x7f020075;
	public final static int weather_042_cloudy_wind_d = 0x7f020076;
	public final static int weather_042_cloudy_wind_n = 0x7f020077;
	public final static int weather_042_fog_cloudy_d = 0x7f020078;
	public final static int weather_042_fog_cloudy_n = 0x7f020079;
	public final static int weather_042_fog_overcast = 0x7f02007a;
	public final static int weather_042_hail = 0x7f02007b;
	public final static int weather_042_hail_wind = 0x7f02007c;
	public final static int weather_042_overcast = 0x7f02007d;
	public final static int weather_042_rain1 = 0x7f02007e;
	public final static int weather_042_rain2 = 0x7f02007f;
	public final static int weather_042_rain3 = 0x7f020080;
	public final static int weather_042_rain4 = 0x7f020081;
	public final static int weather_042_rain_wind = 0x7f020082;
	public final static int weather_042_sleet = 0x7f020083;
	public final static int weather_042_sleet_wind = 0x7f020084;
	public final static int weather_042_snow1 = 0x7f020085;
	public final static int weather_042_snow2 = 0x7f020086;
	public final static int weather_042_snow3 = 0x7f020087;
	public final static int weather_042_snow4 = 0x7f020088;
	public final static int weather_042_snow_wind = 0x7f020089;
	public final static int weather_042_thunder = 0x7f02008a;
	public final static int weather_042_tornado = 0x7f02008b;
	/**
	 * weather_056 continues at 0x7f02008c and ends at 0x7f0200ab, again 0x20 above the run before
	 * it.
	 */
	public final static int weather_056_clear_d = 0x7f02008c;
	public final static int weather_056_clear_n = 0x7f02008d;
	public final static int weather_056_cloudy1_d = 0x7f02008e;
	public final static int weather_056_cloudy1_n = 0x7f02008f;
	public final static int weather_056_cloudy2_d = 0x7f020090;
	public final static int weather_056_cloudy2_n = 0x7f020091;
	public final static int weather_056_cloudy3_d = 0x7f020092;
	public final static int weather_056_cloudy3_n = 0x7f020093;
	public final static int weather_056_cloudy4_d = 0x7f020094;
	public final static int weather_056_cloudy4_n = 0x7f020095;
	public final static int weather_056_cloudy_wind_d = 0x7f020096;
	public final static int weather_056_cloudy_wind_n = 0x7f020097;
	public final static int weather_056_fog_cloudy_d = 0x7f020098;
	public final static int weather_056_fog_cloudy_n = 0x7f020099;
	public final static int weather_056_fog_overcast = 0x7f02009a;
	public final static int weather_056_hail = 0x7f02009b;
	public final static int weather_056_hail_wind = 0x7f02009c;
	public final static int weather_056_overcast = 0x7f02009d;
	public final static int weather_056_rain1 = 0x7f02009e;
	public final static int weather_056_rain2 = 0x7f02009f;
	public final static int weather_056_rain3 = 0x7f0200a0;
	public final static int weather_056_rain4 = 0x7f0200a1;
	public final static int weather_056_rain_wind = 0x7f0200a2;
	public final static int weather_056_sleet = 0x7f0200a3;
	public final static int weather_056_sleet_wind = 0x7f0200a4;
	public final static int weather_056_snow1 = 0x7f0200a5;
	public final static int weather_056_snow2 = 0x7f0200a6;
	public final static int weather_056_snow3 = 0x7f0200a7;
	public final static int weather_056_snow4 = 0x7f0200a8;
	public final static int weather_056_snow_wind = 0x7f0200a9;
	public final static int weather_056_thunder = 0x7f0200aa;
	public final static int weather_056_tornado = 0x7f0200ab;
	/**
	 * weather_084 spans 0x7f0200ac to 0x7f0200cb. With the offsets shared, weather_084_tornado at
	 * offset 31 is 0x7f0200ac + 0x1f = 0x7f0200cb, the run's last id.
	 */
	public final static int weather_084_clear_d = 0x7f0200ac;
	public final static int weather_084_clear_n = 0x7f0200ad;
	public final static int weather_084_cloudy1_d = 0x7f0200ae;
	public final static int weather_084_cloudy1_n = 0x7f0200af;
	public final static int weather_084_cloudy2_d = 0x7f0200b0;
	public final static int weather_084_cloudy2_n = 0x7f0200b1;
	public final static int weather_084_cloudy3_d = 0x7f0200b2;
	public final static int weather_084_cloudy3_n = 0x7f0200b3;
	public final static int weather_084_cloudy4_d = 0x7f0200b4;
	public final static int weather_084_cloudy4_n = 0x7f0200b5;
	public final static int weather_084_cloudy_wind_d = 0x7f0200b6;
	public final static int weather_084_cloudy_wind_n = 0x7f0200b7;
	public final static int weather_084_fog_cloudy_d = 0x7f0200b8;
	public final static int weather_084_fog_cloudy_n = 0x7f0200b9;
	public final static int weather_084_fog_overcast = 0x7f0200ba;
	public final static int weather_084_hail = 0x7f0200bb;
	public final static int weather_084_hail_wind = 0x7f0200bc;
	public final static int weather_084_overcast = 0x7f0200bd;
	public final static int weather_084_rain1 = 0x7f0200be;
	public final static int weather_084_rain2 = 0x7f0200bf;
	public final static int weather_084_rain3 = 0x7f0200c0;
	public final static int weather_084_rain4 = 0x7f0200c1;
	public final static int weather_084_rain_wind = 0x7f0200c2;
	public final static int weather_084_sleet = 0x7f0200c3;
	public final static int weather_084_sleet_wind = 0x7f0200c4;
	public final static int weather_084_snow1 = 0x7f0200c5;
	public final static int weather_084_snow2 = 0x7f0200c6;
	public final static int weather_084_snow3 = 0x7f0200c7;
	public final static int weather_084_snow4 = 0x7f0200c8;
	public final static int weather_084_snow_wind = 0x7f0200c9;
	public final static int weather_084_thunder = 0x7f0200ca;
	public final static int weather_084_tornado = 0x7f0200cb;
	/**
	 * weather_112 spans 0x7f0200cc to 0x7f0200eb. Every literal is written by hand, so the 0x20
	 * spacing between runs holds only while each run keeps all 32 fields in this order.
	 */
	public final static int weather_112_clear_d = 0x7f0200cc;
	public final static int weather_112_clear_n = 0x7f0200cd;
	public final static int weather_112_cloudy1_d = 0x7f0200ce;
	public final static int weather_112_cloudy1_n = 0x7f0200cf;
	public final static int weather_112_cloudy2_d = 0x7f0200d0;
	public final static int weather_112_cloudy2_n = 0x7f0200d1;
	public final static int weather_112_cloudy3_d = 0x7f0200d2;
	public final static int weather_112_cloudy3_n = 0x7f0200d3;
	public final static int weather_112_cloudy4_d = 0x7f0200d4;
	public final static int weather_112_cloudy4_n = 0x7f0200d5;
	public final static int weather_112_cloudy_wind_d = 0x7f0200d6;
	public final static int weather_112_cloudy_wind_n = 0x7f0200d7;
	public final static int weather_112_fog_cloudy_d = 0x7f0200d8;
	public final static int weather_112_fog_cloudy_n = 0x7f0200d9;
	public final static int weather_112_fog_overcast = 0x7f0200da;
	public final static int weather_112_hail = 0x7f0200db;
	public final static int weather_112_hail_wind = 0x7f0200dc;
	public final static int weather_112_overcast = 0x7f0200dd;
	public final static int weather_112_rain1 = 0x7f0200de;
	public final static int weather_112_rain2 = 0x7f0200df;
	public final static int weather_112_rain3 = 0x7f0200e0;
	public final static int weather_112_rain4 = 0x7f0200e1;
	public final static int weather_112_rain_wind = 0x7f0200e2;
	public final static int weather_112_sleet = 0x7f0200e3;
	public final static int weather_112_sleet_wind = 0x7f0200e4;
	public final static int weather_112_snow1 = 0x7f0200e5;
	public final static int weather_112_snow2 = 0x7f0200e6;
	public final static int weather_112_snow3 = 0x7f0200e7;
	public final static int weather_112_snow4 = 0x7f0200e8;
	public final static int weather_112_snow_wind = 0x7f0200e9;
	public final static int weather_112_thunder = 0x7f0200ea;
	public final static int weather_112_tornado = 0x7f0200eb;
	/**
	 * weather_168 is the last numbered run, 0x7f0200ec to 0x7f02010b. After weather_168_rain2 at
	 * 0x7f0200ff the next literal is 0x7f020100, which is the ordinary hex carry and not a jump.
	 */
	public final static int weather_168_clear_d = 0x7f0200ec;
	public final static int weather_168_clear_n = 0x7f0200ed;
	public final static int weather_168_cloudy1_d = 0x7f0200ee;
	public final static int weather_168_cloudy1_n = 0x7f0200ef;
	public final static int weather_168_cloudy2_d = 0x7f0200f0;
	public final static int weather_168_cloudy2_n = 0x7f0200f1;
	public final static int weather_168_cloudy3_d = 0x7f0200f2;
	public final static int weather_168_cloudy3_n = 0x7f0200f3;
	public final static int weather_168_cloudy4_d = 0x7f0200f4;
	public final static int weather_168_cloudy4_n = 0x7f0200f5;
	public final static int weather_168_cloudy_wind_d = 0x7f0200f6;
	public final static int weather_168_cloudy_wind_n = 0x7f0200f7;
	public final static int weather_168_fog_cloudy_d = 0x7f0200f8;
	public final static int weather_168_fog_cloudy_n = 0x7f0200f9;
	public final static int weather_168_fog_overcast = 0x7f0200fa;
	public final static int weather_168_hail = 0x7f0200fb;
	public final static int weather_168_hail_wind = 0x7f0200fc;
	public final static int weather_168_overcast = 0x7f0200fd;
	public final static int weather_168_rain1 = 0x7f0200fe;
	public final static int weather_168_rain2 = 0x7f0200ff;
	public final static int weather_168_rain3 = 0x7f020100;
	public final static int weather_168_rain4 = 0x7f020101;
	public final static int weather_168_rain_wind = 0x7f020102;
	public final static int weather_168_sleet = 0x7f020103;
	public final static int weather_168_sleet_wind = 0x7f020104;
	public final static int weather_168_snow1 = 0x7f020105;
	public final static int weather_168_snow2 = 0x7f020106;
	public final static int weather_168_snow3 = 0x7f020107;
	public final static int weather_168_snow4 = 0x7f020108;
	public final static int weather_168_snow_wind = 0x7f020109;
	public final static int weather_168_thunder = 0x7f02010a;
	public final static int weather_168_tornado = 0x7f02010b;
	/**
	 * Two more blank finals, set in the static initializer to 0x7f02010c and 0x7f02010d, the ids
	 * just after weather_168_tornado. Like the w_icon fields, they are not compile-time constants.
	 */
	public final static int weather_aer_logo;
	public final static int weather_check;
	/**
	 * The unprefixed weather ids start at 0x7f02010e and use the same suffix list. Four logo
	 * fields are spliced into them by name order, so after the first logo their ids no longer
	 * match the numbered runs at a fixed offset. weather_fog_cloudy_d is 0x7f02011b, one more than
	 * the 0x7f02010e + 12 = 0x7f02011a a plain run would give.
	 */
	public final static int weather_clear_d = 0x7f02010e;
	public final static int weather_clear_n = 0x7f02010f;
	public final static int weather_cloudy1_d = 0x7f020110;
	public final static int weather_cloudy1_n = 0x7f020111;
	public final static int weather_cloudy2_d = 0x7f020112;
	public final static int weather_cloudy2_n = 0x7f020113;
	public final static int weather_cloudy3_d = 0x7f020114;
	public final static int weather_cloudy3_n = 0x7f020115;
	public final static int weather_cloudy4_d = 0x7f020116;
	public final static int weather_cloudy4_n = 0x7f020117;
	public final static int weather_cloudy_wind_d = 0x7f020118;
	public final static int weather_cloudy_wind_n = 0x7f020119;
	/**
	 * Blank final that gets 0x7f02011a from the static initializer, the gap between
	 * weather_cloudy_wind_n and weather_fog_cloudy_d.
	 */
	public final static int weather_fio_logo;
	public final static int weather_fog_cloudy_d = 0x7f02011b;
	public final static int weather_fog_cloudy_n = 0x7f02011c;
	public final static int weather_fog_overcast = 0x7f02011d;
	public final static int weather_hail = 0x7f02011e;
	public final static int weather_hail_wind = 0x7f02011f;
	/**
	 * Gets 0x7f020120 in the static initializer, the id between weather_hail_wind and
	 * weather_overcast. From here on the unprefixed ids sit two above their plain-run place:
	 * weather_overcast is 0x7f02010e + 17 + 2 = 0x7f020121.
	 */
	public final static int weather_met_logo;
	public final static int weather_overcast = 0x7f020121;
	/**
	 * Gets 0x7f020122, between weather_overcast and weather_rain1, which pushes the rest of this
	 * run three above a plain offset. weather_rain1 is 0x7f02010e + 0x12 + 3 = 0x7f020123.
	 */
	public final static int weather_owm_logo;
	public final static int weather_rain1 = 0x7f020123;
	public final static int weather_rain2 = 0x7f020124;
	public final static int weather_rain3 = 0x7f020125;
	public final static int weather_rain4 = 0x7f020126;
	public final static int weather_rain_wind = 0x7f020127;
	public final static int weather_sleet = 0x7f020128;
	public final static int weather_sleet_wind = 0x7f020129;
	public final static int weather_snow1 = 0x7f02012a;
	public final static int weather_snow2 = 0x7f02012b;
	public final static int weather_snow3 = 0x7f02012c;
	public final static int weather_snow4 = 0x7f02012d;
	public final static int weather_snow_wind = 0x7f02012e;
	public final static int weather_thunder = 0x7f02012f;
	public final static int weather_tornado = 0x7f020130;
	/**
	 * Last blank final, set to 0x7f020131, one past weather_tornado at 0x7f020130 and the highest
	 * id in the table.
	 */
	public final static int weather_wug_logo;
	
	static {
		// Runs once when the class is initialized and assigns each of the 38 blank finals exactly
		// once. Java rejects the class at compile time if any blank final is left unassigned or
		// assigned twice, so a new blank field needs its own line here. The first 32 assignments
		// give the w_icon run its consecutive ids, 0x7f02002c to 0x7f02004b.
		w_icon_clear_d = 0x7f02002c;
		w_icon_clear_n = 0x7f02002d;
		w_icon_cloudy1_d = 0x7f02002e;
		w_icon_cloudy1_n = 0x7f02002f;
		w_icon_cloudy2_d = 0x7f020030;
		w_icon_cloudy2_n = 0x7f020031;
		w_icon_cloudy3_d = 0x7f020032;
		w_icon_cloudy3_n = 0x7f020033;
		w_icon_cloudy4_d = 0x7f020034;
		w_icon_cloudy4_n = 0x7f020035;
		w_icon_cloudy_wind_d = 0x7f020036;
		w_icon_cloudy_wind_n = 0x7f020037;
		w_icon_fog_cloudy_d = 0x7f020038;
		w_icon_fog_cloudy_n = 0x7f020039;
		w_icon_fog_overcast = 0x7f02003a;
		w_icon_hail = 0x7f02003b;
		w_icon_hail_wind = 0x7f02003c;
		w_icon_overcast = 0x7f02003d;
		w_icon_rain1 = 0x7f02003e;
		w_icon_rain2 = 0x7f02003f;
		w_icon_rain3 = 0x7f020040;
		w_icon_rain4 = 0x7f020041;
		w_icon_rain_wind = 0x7f020042;
		w_icon_sleet = 0x7f020043;
		w_icon_sleet_wind = 0x7f020044;
		w_icon_snow1 = 0x7f020045;
		w_icon_snow2 = 0x7f020046;
		w_icon_snow3 = 0x7f020047;
		w_icon_snow4 = 0x7f020048;
		w_icon_snow_wind = 0x7f020049;
		w_icon_thunder = 0x7f02004a;
		w_icon_tornado = 0x7f02004b;
		// The six remaining blank finals get their ids here. Each fills the one hole that the
		// literals around its declaration leave, which keeps the table contiguous.
		weather_aer_logo = 0x7f02010c;
		weather_check = 0x7f02010d;
		weather_fio_logo = 0x7f02011a;
		weather_met_logo = 0x7f020120;
		weather_owm_logo = 0x7f020122;
		weather_wug_logo = 0x7f020131;
	}
	
}
