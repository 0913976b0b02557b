/*
 * Holds fixed int constants grouped by the section comments: moon and wind lists, selection
 * operators, weather sources and conditions, measurement units, the ads and PRO dialogs, and
 * usability actions. Each is a static final int with a literal value, so readers get the number
 * copied in at compile time and must be rebuilt when one changes. The 39 values form one
 * contiguous block with no duplicates, but declaration order does not follow numeric order.
 */
package zalletor.goldenhourapp;

public final class StringResources
{
	public static final int windDirectionsValues = 2131558415;
	public static final int moonPhasesNames = 2131558417;
	public static final int colorizeMoonEntries = 2131558416;
	/**
	 * colorizeMoonValues and moonPhasesValues hold the two lowest numbers of the block even though
	 * they are declared after colorizeMoonEntries; nothing here ties a constant's number to its
	 * position.
	 */
	public static final int colorizeMoonValues = 2131558400;
	public static final int moonPhasesValues = 2131558401;

//------------------------------------------------------------------------------------------------------------
//				Операторы выборки
//------------------------------------------------------------------------------------------------------------

	public static final int operatorNames =2131558418;      // Описание операторов (для вывода на экран)
	public static final int operatorValues =2131558402;     // Названия операторов
	public static final int operatorBoolNames =2131558419;   // Bool или другой тип данных

//------------------------------------------------------------------------------------------------------------
//				Погода
//------------------------------------------------------------------------------------------------------------

	public static final int weatherSourceNames = 2131558408, weatherSourceValues = 2131558407;  // Список погодных сервисов в настройках

	public static final int weatherPrecipitation = 2131558426;     // Описание типа осадков
	public static final int weather_conditions = 2131558420;       // Описание условий
	public static final int weatherCondWindDir = 2131558428;       // Сокращение названий направлений ветра
	public static final int weatherCondPrecipitation = 2131558427; // Сокращение типов осадков
	/**
	 * Shares its description with weather_conditions above but holds a different number, so the
	 * two names are not interchangeable.
	 */
	public static final int weatherConditions = 2131558425;        // Описание условий


	//------------------------------------------------------------------------------------------------------------
//				Единицы измерения
//------------------------------------------------------------------------------------------------------------

	public static final int temperatureSymbols = 2131558409;
	/**
	 * Each unit kind has a Values constant here and an Entries constant below with a different
	 * number; swapping them still compiles, so pass the one the caller expects.
	 */
	public static final int temperatureUnitsValues = 2131558404;
	public static final int pressureUnitsValues = 2131558406;
	public static final int coordinatesUnitsValues = 2131558405;
	public static final int distanceUnitsValues = 2131558403;
	public static final int temperatureUnitsEntries = 2131558421; //Значение настроек
	public static final int pressureUnitsEntries = 2131558424;
	public static final int coordinatesUnitsEntries = 2131558423;
	public static final int distanceUnitsEntries = 2131558422;

	public static final int unit_distance_mm_short_ns = 2131558433;
	public static final int unit_meter_feet_short_ns = 2131558429;
	public static final int unit_wind_speed_short_ns = 2131558430;
	public static final int unit_temperature_short = 2131558431;
	public static final int unit_pressure_short_ns = 2131558432;
	public static final int unit_precipintensity_short_ns = 2131558434;

//------------------------------------------------------------------------------------------------------------
//				Диалог с рекламой
//------------------------------------------------------------------------------------------------------------

	public static final int adsdialog_labels = 2131558437;
	/**
	 * The ads-dialog pair holds the two highest numbers of the whole block.
	 */
	public static final int adsdialog_descs = 2131558438;

//------------------------------------------------------------------------------------------------------------
//				Диалог с "PRO" версией
//------------------------------------------------------------------------------------------------------------

	public static final int usepro_labels = 2131558435;
	public static final int usepro_descs = 2131558436;


//------------------------------------------------------------------------------------------------------------
//				Юзабилити
//------------------------------------------------------------------------------------------------------------

	public static final int useProActions = 2131558410;
	public static final int location_action_name = 2131558411;
	public static final int location_action_desc = 2131558412;

	/**
	 * type_lat and type_lon take adjacent numbers, lat one below lon, and close the usability
	 * group, whose five values run in an unbroken sequence from useProActions.
	 */
	public static final int type_lat = 2131558413;
	public static final int type_lon = 2131558414;

}
