/*
 * Defines one int constant per view or menu item id. Each field is a static final int set from a
 * literal, so Java copies its value into every class that reads it at compile time, and a changed
 * number reaches only callers that are recompiled. Fields are sorted by name but their numbers are
 * not; ids that belong together, such as the fields of one condition section or one summary row,
 * sit in short runs of consecutive numbers. The values lie between 2131427328 and 2131427556 and
 * share no number with the Layout or MenuIds constants.
 */
package zalletor.goldenhourapp;

/**
 * Resource ids of the application's views and menu items.
 */
public final class Id {

	/**
	 * The six about ids run from 2131427352 to 2131427357 in the order icon, company, app name,
	 * version, description, copy, which is not the alphabetical order used here.
	 */
	public static final int aboutAppNameView = 2131427354;
	public static final int aboutAppVersion = 2131427355;
	public static final int aboutCompanyView = 2131427353;
	public static final int aboutCopyView = 2131427357;
	public static final int aboutDescriptionView = 2131427356;
	public static final int aboutIconView = 2131427352;
	/**
	 * The three ads texts are consecutive in the order One, Two, Three (2131427362 to 2131427364),
	 * though the alphabetical listing puts Three before Two.
	 */
	public static final int adsTextOne = 2131427362;
	public static final int adsTextThree = 2131427364;
	public static final int adsTextTwo = 2131427363;
	/**
	 * alignBounds and alignMargins, like the plain words further down such as none, bottom,
	 * center, fill, start and end, form the lowest block, 2131427328 (none) through 2131427351
	 * (end), just below the about ids.
	 */
	public static final int alignBounds = 2131427336;
	public static final int alignMargins = 2131427337;
	/**
	 * back_button, skip_button and next_button are 2131427512 to 2131427514, directly after
	 * button_bar at 2131427511.
	 */
	public static final int back_button = 2131427512;
	public static final int bottom = 2131427339;
	public static final int buttonPanel = 2131427460;
	public static final int button_bar = 2131427511;
	public static final int center = 2131427346;
	public static final int center_horizontal = 2131427344;
	public static final int center_vertical = 2131427342;
	public static final int clip_horizontal = 2131427349;
	public static final int clip_vertical = 2131427348;
	/**
	 * Two separate sets of color picker ids exist: the camel-case colorPickerView, oldColorPanel,
	 * newColorPanel and colorPickerColorTable (2131427365 to 2131427368), and the underscore
	 * color_picker_view, text_hex_wrapper, hex_val, old_color_panel and new_color_panel
	 * (2131427455 to 2131427459). The two sets share no number, so a name from one set cannot
	 * stand in for its match in the other.
	 */
	public static final int colorPickerColorTable = 2131427368;
	public static final int colorPickerView = 2131427365;
	public static final int color_picker_view = 2131427455;
	public static final int conditionColorPanelView = 2131427453;
	/**
	 * Each TestN id is one below its TextN partner, so a pair has neighbouring numbers; in the
	 * date section conditionDateTest1 is 2131427432, conditionDateText1 2131427433, Test2
	 * 2131427434 and Text2 2131427435.
	 */
	public static final int conditionDateTest1 = 2131427432;
	public static final int conditionDateTest2 = 2131427434;
	public static final int conditionDateText1 = 2131427433;
	public static final int conditionDateText2 = 2131427435;
	/**
	 * The editor's header fields open the condition run: conditionEditorColorPanelView 2131427370,
	 * conditionEditorNameEditText 2131427371, conditionEditDescription 2131427372, then
	 * ShowSummary 2131427373 and ShowDiagram 2131427374, just before condition_section_sun at
	 * 2131427375.
	 */
	public static final int conditionEditDescription = 2131427372;
	public static final int conditionEditMoonAltText = 2131427387;
	public static final int conditionEditMoonAzText = 2131427392;
	public static final int conditionEditMoonVisText = 2131427397;
	public static final int conditionEditShowDiagram = 2131427374;
	public static final int conditionEditShowSummary = 2131427373;
	/**
	 * In the sun section the order is section id, Alt text, Alt Test1, Text1, Test2, Text2, then
	 * Az text and its four ids, 2131427375 through 2131427385; the moon section repeats this from
	 * 2131427386 and adds conditionEditMoonVisText 2131427397 and conditionMoonVisTest 2131427398.
	 */
	public static final int conditionEditSunAltText = 2131427376;
	public static final int conditionEditSunAzText = 2131427381;
	/**
	 * The weather data ids start here with the clouds text at 2131427401, after
	 * condition_section_weather 2131427399 and condition_section_weather_data 2131427400.
	 */
	public static final int conditionEditWeaterCloudsText = 2131427401;
	public static final int conditionEditWeaterPrecipIntensText = 2131427408;
	public static final int conditionEditWeaterTempText = 2131427426;
	public static final int conditionEditWeaterWindSpeedText = 2131427419;
	/**
	 * Fog, thunder and tornado each have a Text id one below the plain id (2131427413 and
	 * 2131427414, 2131427415 and 2131427416, 2131427417 and 2131427418) and no Test1 or Test2
	 * pairs, unlike clouds or wind speed.
	 */
	public static final int conditionEditWeatherPrecipFog = 2131427414;
	public static final int conditionEditWeatherPrecipFogText = 2131427413;
	public static final int conditionEditWeatherPrecipText = 2131427406;
	public static final int conditionEditWeatherPrecipThunder = 2131427416;
	public static final int conditionEditWeatherPrecipThunderText = 2131427415;
	public static final int conditionEditWeatherPrecipTornado = 2131427418;
	public static final int conditionEditWeatherPrecipTornadoText = 2131427417;
	/**
	 * Wind direction, like precipitation (2131427406 and 2131427407) and moon visibility, has a
	 * single Text id and a single Test id, here 2131427424 and 2131427425.
	 */
	public static final int conditionEditWeatherWindDirText = 2131427424;
	public static final int conditionEditorColorPanelView = 2131427370;
	public static final int conditionEditorNameEditText = 2131427371;
	/**
	 * The indicator ids run from 2131427441 to 2131427451 in the order color panel, caption, day
	 * of week, header text, progress bar, item layout, description, warningImageView, before,
	 * date, lasting; imageView1, conditionColorPanelView and conditionsListView follow at
	 * 2131427452 to 2131427454.
	 */
	public static final int conditionIndicatorBefore = 2131427449;
	public static final int conditionIndicatorCaption = 2131427442;
	public static final int conditionIndicatorColorPanel = 2131427441;
	public static final int conditionIndicatorDate = 2131427450;
	public static final int conditionIndicatorDayOfWeek = 2131427443;
	public static final int conditionIndicatorDesc = 2131427447;
	public static final int conditionIndicatorHeaderTextView = 2131427444;
	public static final int conditionIndicatorItemLayoit = 2131427446;
	public static final int conditionIndicatorLasting = 2131427451;
	public static final int conditionIndicatorProgressBar = 2131427445;
	public static final int conditionMoonAltTest1 = 2131427388;
	public static final int conditionMoonAltTest2 = 2131427390;
	public static final int conditionMoonAltText1 = 2131427389;
	public static final int conditionMoonAltText2 = 2131427391;
	public static final int conditionMoonAzTest1 = 2131427393;
	public static final int conditionMoonAzTest2 = 2131427395;
	public static final int conditionMoonAzText1 = 2131427394;
	public static final int conditionMoonAzText2 = 2131427396;
	public static final int conditionMoonVisTest = 2131427398;
	public static final int conditionSunAltTest1 = 2131427377;
	public static final int conditionSunAltTest2 = 2131427379;
	public static final int conditionSunAltText1 = 2131427378;
	public static final int conditionSunAltText2 = 2131427380;
	public static final int conditionSunAzTest1 = 2131427382;
	public static final int conditionSunAzTest2 = 2131427384;
	public static final int conditionSunAzText1 = 2131427383;
	public static final int conditionSunAzText2 = 2131427385;
	/**
	 * The time section ids (2131427437 to 2131427440) follow condition_section_time at 2131427436
	 * and close the condition editor run.
	 */
	public static final int conditionTimeTest1 = 2131427437;
	public static final int conditionTimeTest2 = 2131427439;
	public static final int conditionTimeText1 = 2131427438;
	public static final int conditionTimeText2 = 2131427440;
	public static final int conditionWeaterCloudsTest1 = 2131427402;
	public static final int conditionWeaterCloudsTest2 = 2131427404;
	public static final int conditionWeaterCloudsText1 = 2131427403;
	public static final int conditionWeaterCloudsText2 = 2131427405;
	public static final int conditionWeaterPrecipIntensTest1 = 2131427409;
	public static final int conditionWeaterPrecipIntensTest2 = 2131427411;
	public static final int conditionWeaterPrecipIntensText1 = 2131427410;
	public static final int conditionWeaterPrecipIntensText2 = 2131427412;
	public static final int conditionWeaterTempTest1 = 2131427427;
	public static final int conditionWeaterTempTest2 = 2131427429;
	public static final int conditionWeaterTempText1 = 2131427428;
	public static final int conditionWeaterTempText2 = 2131427430;
	public static final int conditionWeaterWindSpeedTest1 = 2131427420;
	public static final int conditionWeaterWindSpeedTest2 = 2131427422;
	public static final int conditionWeaterWindSpeedText1 = 2131427421;
	public static final int conditionWeaterWindSpeedText2 = 2131427423;
	public static final int conditionWeatherPrecipTest = 2131427407;
	public static final int conditionWeatherWindDirTest = 2131427425;
	/**
	 * The section ids mark where each run begins: sun 2131427375, moon 2131427386, weather
	 * 2131427399, date 2131427431 and time 2131427436.
	 */
	public static final int condition_section_date = 2131427431;
	public static final int condition_section_moon = 2131427386;
	public static final int condition_section_sun = 2131427375;
	public static final int condition_section_time = 2131427436;
	public static final int condition_section_weather = 2131427399;
	public static final int condition_section_weather_data = 2131427400;
	/**
	 * conditionsGridView is one above tab_summary (2131427530), in the same way that mapView
	 * follows tab_map and diagram follows tab_diagram.
	 */
	public static final int conditionsGridView = 2131427531;
	public static final int conditionsListView = 2131427454;
	public static final int diagram = 2131427527;
	public static final int ehs_pager = 2131427361;
	public static final int end = 2131427351;
	public static final int fill = 2131427347;
	public static final int fill_horizontal = 2131427345;
	public static final int fill_vertical = 2131427343;
	/**
	 * gpsDialogProgressBar and gpsDialogTextView are 2131427493 and 2131427494, followed by
	 * listNameTextView, listLatTextView, listLonTextView and locationsListView at 2131427495 to
	 * 2131427498.
	 */
	public static final int gpsDialogProgressBar = 2131427493;
	public static final int gpsDialogTextView = 2131427494;
	public static final int hex_val = 2131427457;
	public static final int horizontal = 2131427334;
	public static final int hybrid = 2131427332;
	public static final int imageView1 = 2131427452;
	public static final int imageWeatherImage = 2131427545;
	public static final int left = 2131427340;
	public static final int leftSpacer = 2131427461;
	public static final int listLatTextView = 2131427496;
	public static final int listLonTextView = 2131427497;
	public static final int listNameTextView = 2131427495;
	public static final int locationsListView = 2131427498;
	/**
	 * main_active, textLocationMain, textLocationTimeMain and ehs_pager run from 2131427358 to
	 * 2131427361, after the about ids and before the ads texts.
	 */
	public static final int main_active = 2131427358;
	public static final int mapView = 2131427529;
	/**
	 * The menu_action and menu_item values are item ids. The menu resource itself is MenuIds.main,
	 * which has a different number.
	 */
	public static final int menu_action_conditions = 2131427551;
	/**
	 * The action ids are conditions 2131427551, weatherupdate 2131427552 and settings 2131427553,
	 * followed by the item ids location, date and weather at 2131427554 to 2131427556, the top of
	 * the range.
	 */
	public static final int menu_action_settings = 2131427553;
	public static final int menu_action_weatherupdate = 2131427552;
	public static final int menu_item_date = 2131427555;
	public static final int menu_item_location = 2131427554;
	public static final int menu_item_weather = 2131427556;
	/**
	 * newColorPanel and new_color_panel, like oldColorPanel and old_color_panel, are different
	 * fields with different numbers, here 2131427367 and 2131427459.
	 */
	public static final int newColorPanel = 2131427367;
	public static final int newVersionText = 2131427535;
	public static final int new_color_panel = 2131427459;
	public static final int next_button = 2131427514;
	public static final int none = 2131427328;
	public static final int normal = 2131427329;
	public static final int oldColorPanel = 2131427366;
	public static final int old_color_panel = 2131427458;
	public static final int optionsList = 2131427534;
	/**
	 * The position dialog ids run from 2131427499 to 2131427510 in the order name label, lat
	 * label, name edit, progress bar, coordinates label, lat dir, lat edit, lon label, lon dir,
	 * lon edit, time zone label, time zone list; posDialogscrollView alone lies outside that run,
	 * at 2131427369.
	 */
	public static final int posDialogCoordinatesLabel = 2131427503;
	public static final int posDialogLatDir = 2131427504;
	public static final int posDialogLatEdit = 2131427505;
	public static final int posDialogLatLabel = 2131427500;
	public static final int posDialogLonDir = 2131427507;
	public static final int posDialogLonEdit = 2131427508;
	public static final int posDialogLonLabel = 2131427506;
	public static final int posDialogNameEdit = 2131427501;
	public static final int posDialogNameLabel = 2131427499;
	public static final int posDialogProgressBar = 2131427502;
	public static final int posDialogTimeZoneLabel = 2131427509;
	public static final int posDialogTimeZoneList = 2131427510;
	public static final int posDialogscrollView = 2131427369;
	public static final int right = 2131427341;
	public static final int rightSpacer = 2131427462;
	public static final int satellite = 2131427330;
	public static final int skip_button = 2131427513;
	public static final int start = 2131427350;
	/**
	 * Each summary row takes six consecutive numbers in the order Icon, MorningStart, MorningEnd,
	 * EveningDur, EveningStart, EveningEnd. The rows start at Gh 2131427463, Bh 2131427469, Ct
	 * 2131427475, Nt 2131427481 and At 2131427487, so At's ids sort first here but carry the
	 * highest numbers.
	 */
	public static final int summaryAtEveningDur = 2131427490;
	public static final int summaryAtEveningEnd = 2131427492;
	public static final int summaryAtEveningStart = 2131427491;
	public static final int summaryAtIcon = 2131427487;
	public static final int summaryAtMorningEnd = 2131427489;
	public static final int summaryAtMorningStart = 2131427488;
	public static final int summaryBhEveningDur = 2131427472;
	public static final int summaryBhEveningEnd = 2131427474;
	public static final int summaryBhEveningStart = 2131427473;
	public static final int summaryBhIcon = 2131427469;
	public static final int summaryBhMorningEnd = 2131427471;
	public static final int summaryBhMorningStart = 2131427470;
	public static final int summaryCtEveningDur = 2131427478;
	public static final int summaryCtEveningEnd = 2131427480;
	public static final int summaryCtEveningStart = 2131427479;
	public static final int summaryCtIcon = 2131427475;
	public static final int summaryCtMorningEnd = 2131427477;
	public static final int summaryCtMorningStart = 2131427476;
	public static final int summaryGhEveningDur = 2131427466;
	public static final int summaryGhEveningEnd = 2131427468;
	public static final int summaryGhEveningStart = 2131427467;
	public static final int summaryGhIcon = 2131427463;
	public static final int summaryGhMorningEnd = 2131427465;
	public static final int summaryGhMorningStart = 2131427464;
	/**
	 * The moon summary ids are icon 2131427515, summaryMoon 2131427516, then rise, set, new and
	 * full up to 2131427520; the sun ids follow as icon 2131427521, rise, set, duration and noon
	 * up to 2131427525.
	 */
	public static final int summaryMoon = 2131427516;
	public static final int summaryMoonFull = 2131427520;
	public static final int summaryMoonIcon = 2131427515;
	public static final int summaryMoonNew = 2131427519;
	public static final int summaryMoonRise = 2131427517;
	public static final int summaryMoonSet = 2131427518;
	public static final int summaryNtEveningDur = 2131427484;
	public static final int summaryNtEveningEnd = 2131427486;
	public static final int summaryNtEveningStart = 2131427485;
	public static final int summaryNtIcon = 2131427481;
	public static final int summaryNtMorningEnd = 2131427483;
	public static final int summaryNtMorningStart = 2131427482;
	public static final int summarySunDuration = 2131427524;
	public static final int summarySunIcon = 2131427521;
	public static final int summarySunNoon = 2131427525;
	public static final int summarySunRise = 2131427522;
	public static final int summarySunSet = 2131427523;
	/**
	 * This tab_diagram (2131427526) is a different constant from Layout.tab_diagram (2130903072),
	 * and tab_map and tab_summary likewise, so the class qualifier decides which number a caller
	 * gets.
	 */
	public static final int tab_diagram = 2131427526;
	public static final int tab_map = 2131427528;
	public static final int tab_summary = 2131427530;
	public static final int terrain = 2131427331;
	public static final int text = 2131427333;
	public static final int textLocationMain = 2131427359;
	public static final int textLocationTimeMain = 2131427360;
	/**
	 * textTimeZoneOffcet 2131427532 comes before textTimeZoneLabel 2131427533; optionsList
	 * 2131427534, newVersionText 2131427535 and the whatIsNew ids at 2131427536 and 2131427537
	 * follow.
	 */
	public static final int textTimeZoneLabel = 2131427533;
	public static final int textTimeZoneOffcet = 2131427532;
	/**
	 * The weather texts and image run from 2131427543 to 2131427550 in the order date, temp,
	 * image, time of date, Dof, Clodiness, condition, details.
	 */
	public static final int textWeatherClodiness = 2131427548;
	public static final int textWeatherCondition = 2131427549;
	public static final int textWeatherDate = 2131427543;
	public static final int textWeatherDetails = 2131427550;
	public static final int textWeatherDof = 2131427547;
	public static final int textWeatherTemp = 2131427544;
	public static final int textWeatherTimeOfDate = 2131427546;
	public static final int text_hex_wrapper = 2131427456;
	public static final int top = 2131427338;
	/**
	 * The usePro ids run from 2131427538 (the options list) to 2131427542, with the icon at
	 * 2131427540 between TextOne and TextTwo.
	 */
	public static final int useProIcon = 2131427540;
	public static final int useProOptionsList = 2131427538;
	public static final int useProTextOne = 2131427539;
	public static final int useProTextThree = 2131427542;
	public static final int useProTextTwo = 2131427541;
	public static final int vertical = 2131427335;
	public static final int warningImageView = 2131427448;
	public static final int whatIsNewList = 2131427537;
	public static final int whatIsNewText = 2131427536;
}
