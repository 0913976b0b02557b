/*
 * Edits one Scenario in a full-screen dialog that cannot be cancelled. The "NUM" argument picks an
 * entry in the activity's condition list, and a negative value starts a new scenario. onCreateView
 * loads the messages and operator names, then populateViews fills every spinner and text field and
 * attaches watchers that re-check input and switch the OK button. On OK, saveCondition holds the
 * list's lock and writes each widget back into the stored scenario, converting user units to
 * stored units. It then rebuilds the enabled flags and refreshes, fetches and saves the list. Only
 * populateViews sets the widget fields, so validation and saving must run after it.
 */
package app.condition.editor;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.condition.BooleanCondition;
import app.condition.ComparisonOperator;
import app.condition.DateCondition;
import app.condition.DecimalCondition;
import app.condition.MoonPhase;
import app.condition.MoonPhaseCriterion;
import app.condition.PrecipitationCondition;
import app.condition.PrecipitationMode;
import app.condition.Scenario;
import app.condition.TimeCondition;
import app.condition.TriState;
import app.condition.WindCondition;
import app.condition.WindDirection;
import app.melvilin.data.DistanceUnit;
import app.melvilin.data.TemperatureUnit;
import app.melvilin.data.TimeFormats;
import app.melvilin.data.UnitPreferences;
import app.weather.Forecast;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.StringResources;
import zalletor.goldenhourapp.p.ExsColorPanel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ConditionEditorFragment extends BaseDialogFragment 
{

	/**
	 * Index into activity.conditions of the scenario being edited. The default -1, or any negative
	 * "NUM" argument, means saveCondition creates and appends a new scenario instead.
	 */
	private int conditionIndex = -1;
	
	/**
	 * Scenario the form is filled from. When editing it is a copy, so it is not the object
	 * saveCondition writes to, although updatePrecipitationFields still resets operators on it.
	 */
	private Scenario condition;
	private EditText nameText;
	/**
	 * Each Test spinner picks a ComparisonOperator by position and its Text partner holds the
	 * bound value. Every criterion has a first and a second bound. Position 0 disables the text
	 * and skips its validation.
	 */
	private Spinner sunAltTest1;
	private EditText sunAltText1;
	private Spinner sunAltTest2;
	private EditText sunAltText2;
	private Spinner sunAzTest1;
	private EditText sunAzText1;
	private Spinner sunAzTest2;
	private EditText sunAzText2;
	private Spinner moonAltTest1;
	private EditText moonAltText1;
	private Spinner moonAltTest2;
	private EditText moonAltText2;
	
	private Spinner moonAzTest1;
	private EditText moonAzText1;
	private Spinner moonAzTest2;
	private EditText moonAzText2;

	/**
	 * Moon phase selector; its positions map to names in the moonPhasesValues array rather than to
	 * comparison operators.
	 */
	private Spinner moonVisTest;
	
	private Spinner dateTest1;
	private EditText dateText1;
	private Spinner dateTest2;
	private EditText dateText2;
	
	private Spinner timeTest1;
	private EditText timeText1;
	private Spinner timeTest2;
	private EditText timeText2;
	
	private Spinner cloudsTest1;
	private EditText cloudsText1;
	private Spinner cloudsTest2;
	private EditText cloudsText2;
	
	private Spinner precipIntensTest1;
	private EditText precipIntensText1;
	private Spinner precipIntensTest2;
	private EditText precipIntensText2;
	
	private Spinner windSpeedTest1;
	private EditText windSpeedText1;
	private Spinner windSpeedTest2;
	private EditText windSpeedText2;
	
	private Spinner tempTest1;
	private EditText tempText1;
	private Spinner tempTest2;
	private EditText tempText2;

	/**
	 * These five spinners map position straight to an enum ordinal (PrecipitationMode,
	 * WindDirection, TriState), so their resource arrays must list entries in enum order.
	 */
	private Spinner precipTest;
	private Spinner windDirTest;
	private Spinner fogTest;
	private Spinner thunderTest;
	private Spinner tornadoTest;
	
	/**
	 * Operator enum names, indexed by spinner position. populateViews selects by
	 * ComparisonOperator ordinal and readOperator maps back by name, so this array must list names
	 * in enum declaration order for a value to round-trip.
	 */
	private String[] operatorValues;
	
	/**
	 * Format strings loaded once in onCreateView and shown through EditText.setError. The range
	 * message takes the min and max floats and the format message takes the expected pattern.
	 */
	private String floatRangeErrorMessage;
	private String mandatoryErrorMessage;
	private String mandatoryValueErrorMessage;
	private String numberErrorMessage;
	private String formatErrorMessage;
	
	/**
	 * Root of the inflated dialog layout. Every view lookup in this class goes through it, so it
	 * must be set before populateViews runs.
	 */
	private View rootView;
	private EditText descriptionText;
	
	private CheckBox showSummaryBox;
	private CheckBox showDiagramBox;
	/**
	 * Colour picker found in populateViews. Its colour is copied into the scenario on save and
	 * kept across recreation under the "COLOR" key.
	 */
	ExsColorPanel colorPanel = null;

	public ExsColorPanel getColorPanel()
	{
		return colorPanel;
	}



	/**
	 * Enables OK only when the whole chain in validateAll passes; the date and time watchers call
	 * this once their own field is valid.
	 */
	final void updateOkButton()
	{
		buttonPositive.setEnabled(validateAll());
	}
	
	/**
	 * Gets the dialog body from the base class, loads the messages and operator names, attaches
	 * the button listeners, and fills the form last, because populateViews reads rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		
				View v = super.onCreateView(inflater, container, savedInstanceState);
				rootView = v;
				setButtons(StringIds.label_close, 0, StringIds.label_add);				

				floatRangeErrorMessage = 
					getResources().getString(StringIds.message_float_check_limit_error);
				mandatoryErrorMessage =
					getResources().getString(StringIds.message_value_check_mandatory_error);
				mandatoryValueErrorMessage =
					getResources().getString(StringIds.message_value_check_mandatory_value_error);
				numberErrorMessage =
					getResources().getString(StringIds.message_value_check_number_error);
				formatErrorMessage =
					getResources().getString(StringIds.message_value_check_format_error);
				
				
				// The button listeners below are attached after this second setButtons call, to
				// the buttonPositive and buttonNegative fields of the base class.
				setButtons(android.R.string.ok, android.R.string.cancel, 0);				
				buttonPositive.setOnClickListener(new SaveConditionClickListener(this));
				buttonNegative.setOnClickListener(new CloseClickListener(this));
				// Enum names in spinner order; readOperator uses them when saving.
				operatorValues =
					getResources().getStringArray(StringResources.operatorValues);
				
				((TextView) rootView.findViewById(Id.condition_section_sun)).setText(StringIds.label_sun);
				((TextView) rootView.findViewById(Id.condition_section_moon)).setText(StringIds.label_moon);
				((TextView) rootView.findViewById(Id.condition_section_date)).setText(StringIds.label_date);
				((TextView) rootView.findViewById(Id.condition_section_time)).setText(StringIds.label_time);
				((TextView) rootView.findViewById(Id.condition_section_weather)).setText(StringIds.label_weather);

				
				// Runs last; savedInstanceState is passed through so a colour picked before
				// recreation is restored.
				populateViews(savedInstanceState);
		return v;
	}
	
	/**
	 * Writes the form into the stored scenario and republishes the list. Everything from the
	 * lookup to saveToPrefs runs under the list's lock, which finally releases even when parsing
	 * throws. The list fragment is refreshed only after the unlock.
	 */
	final void saveCondition()
	{
		MainActivity activity = getMainActivity();
		activity.conditions.getLock().lock();
		// Captured before the try, so the code after finally still knows whether to scroll to a
		// newly added entry.
		boolean addCondition = (conditionIndex < 0);
		try
		{
		// This local shadows the field. When editing it is the listed object itself, not the copy
		// the form was filled from, so every change lands directly in the list.
		Scenario condition = null;
		if(conditionIndex >= 0){
			condition = activity.conditions
			                .getCondition(conditionIndex);
		}
		else{
			condition = createNewCondition();
		}
		condition.setName(nameText.getText().toString());
		condition.setColor(colorPanel.getColor());
		// Sun and moon angles are stored exactly as typed; unlike the weather values below, no
		// unit conversion applies.
		bindFloatCondition(condition.getSunSettings()
				.getAltitudeRange().getFirst(), sunAltTest1, sunAltText1);
		bindFloatCondition(condition.getSunSettings()
				.getAltitudeRange().getSecond(), sunAltTest2, sunAltText2);
		bindFloatCondition(condition.getSunSettings()
				.getAzimuthRange().getFirst(), sunAzTest1, sunAzText1);
		bindFloatCondition(condition.getSunSettings()
				.getAzimuthRange().getSecond(), sunAzTest2, sunAzText2);
		
		bindFloatCondition(condition.getMoonSettings()
				.getAltitudeRange().getFirst(), moonAltTest1, moonAltText1);
		bindFloatCondition(condition.getMoonSettings()
				.getAltitudeRange().getSecond(), moonAltTest2, moonAltText2);
		
		bindFloatCondition(condition.getMoonSettings()
				.getAzimuthRange().getFirst(), moonAzTest1, moonAzText1);
		bindFloatCondition(condition.getMoonSettings()
				.getAzimuthRange().getSecond(), moonAzTest2, moonAzText2);

		bindMoonPhase(condition.getMoonSettings()
				.getMoonPhase(), moonVisTest);
		bindDateCondition(condition.getDateSettings()
				.getFirst(), dateTest1, dateText1);
		bindDateCondition(condition.getDateSettings().getSecond(), dateTest2, dateText2);
		bindTimeCondition(condition.getTimeSettings()
				.getFirst(), timeTest1, timeText1);
		bindTimeCondition(condition.getTimeSettings()
				.getSecond(), timeTest2, timeText2);

		// Spinner position is used directly as the enum ordinal, e.g. position 2 becomes
		// PrecipitationMode.values()[2], so the resource arrays must keep enum order.
		condition.getWeatherSettings().getPrecipitation().setMode(PrecipitationMode.values()[precipTest.getSelectedItemPosition()]);
		condition.getWeatherSettings().getWindDirection().setWindDir(WindDirection.values()[windDirTest.getSelectedItemPosition()]);
		condition.getWeatherSettings().getFog().setState(TriState.values()[fogTest.getSelectedItemPosition()]);
		condition.getWeatherSettings().getThunder().setState(TriState.values()[thunderTest.getSelectedItemPosition()]);
		condition.getWeatherSettings().getTornado().setState(TriState.values()[tornadoTest.getSelectedItemPosition()]);
		
		// Cloud cover is a percentage and is stored as typed.
		bindFloatCondition(condition.getWeatherSettings()
				.getCloudCover().getFirst(), cloudsTest1, cloudsText1);
		bindFloatCondition(condition.getWeatherSettings()
				.getCloudCover().getSecond(), cloudsTest2, cloudsText2);

		// The text fields show values in the user's preferred units, and these preferences drive
		// the conversion back to the stored units.
		DistanceUnit distanceUnits = UnitPreferences
		.getDistanceUnits(activity);
		TemperatureUnit temperatureUnits = UnitPreferences
		.getTemperatureUnits(activity);
			
		// Precipitation intensity is stored relative to DistanceUnit.METERS, so the typed value is
		// converted from the preferred distance unit. The text is parsed before the operator is
		// checked, so even an off field must hold a number. A NumberFormatException leaves the
		// method, and finally releases the lock.
		bindFloatValue(condition.getWeatherSettings()
				.getPrecipIntensity().getFirst(), precipIntensTest1, 
				(float)Forecast.convertDistance(
						Float.parseFloat(precipIntensText1.getText().toString()), distanceUnits, DistanceUnit.METERS));
		bindFloatValue(condition.getWeatherSettings()
				.getPrecipIntensity().getSecond(), precipIntensTest2, 
				(float)Forecast.convertDistance(
						Float.parseFloat(precipIntensText2.getText().toString()), distanceUnits, DistanceUnit.METERS));

		// Wind speed is stored relative to DistanceUnit.MILES, the same basis populateViews
		// converted from when it filled the field.
		bindFloatValue(condition.getWeatherSettings()
				.getWind().getFirst(), windSpeedTest1, 
				(float)Forecast.convertSpeed(
						Float.parseFloat(windSpeedText1.getText().toString()), distanceUnits, DistanceUnit.MILES));
		bindFloatValue(condition.getWeatherSettings()
				.getWind().getSecond(), windSpeedTest2, 
				(float)Forecast.convertSpeed(
						Float.parseFloat(windSpeedText2.getText().toString()), distanceUnits, DistanceUnit.MILES));
		
		// Temperature is stored in Fahrenheit and converted here from the preferred temperature
		// unit.
		bindFloatValue(condition.getWeatherSettings()
				.getTemperature().getFirst(), tempTest1,
				(float)Forecast.convertTemperature(
						Float.parseFloat(tempText1.getText().toString()), temperatureUnits, TemperatureUnit.FAHRENHEIT));
		bindFloatValue(condition.getWeatherSettings()
				.getTemperature().getSecond(), tempTest2,
				(float)Forecast.convertTemperature(
						Float.parseFloat(tempText2.getText().toString()), temperatureUnits, TemperatureUnit.FAHRENHEIT));
		
		// Enabled flags are rebuilt bottom-up. Each range group is on when either bound is on, and
		// then each settings block is on when any of its groups is on. Parents must be computed
		// after their children or they would read stale flags.
		condition.getWeatherSettings().getTemperature()
				.setEnabled(condition.getWeatherSettings().getTemperature().getFirst().isEnabled() ||
						condition.getWeatherSettings().getTemperature().getSecond().isEnabled() ); 
		condition.getWeatherSettings().getCloudCover()
		.setEnabled(condition.getWeatherSettings().getCloudCover().getFirst().isEnabled() ||
				condition.getWeatherSettings().getCloudCover().getSecond().isEnabled() ); 
		condition.getWeatherSettings().getWind()
		.setEnabled(condition.getWeatherSettings().getWind().getFirst().isEnabled() ||
				condition.getWeatherSettings().getWind().getSecond().isEnabled() ); 
		// This form has no widgets for humidity and pressure, so their group flags follow whatever
		// their stored bounds already hold.
		condition.getWeatherSettings().getHumidity()
		.setEnabled(condition.getWeatherSettings().getHumidity().getFirst().isEnabled() ||
				condition.getWeatherSettings().getHumidity().getSecond().isEnabled() ); 
		condition.getWeatherSettings().getPressure()
		.setEnabled(condition.getWeatherSettings().getPressure().getFirst().isEnabled() ||
				condition.getWeatherSettings().getPressure().getSecond().isEnabled() ); 
				condition.getWeatherSettings().getPrecipIntensity()
		.setEnabled(condition.getWeatherSettings().getPrecipIntensity().getFirst().isEnabled() ||
				condition.getWeatherSettings().getPrecipIntensity().getSecond().isEnabled() ); 
		// The weather block is on if any of its criteria is on. That includes wind direction,
		// precipitation and the three tri-state tests, whose own flags are read after the setMode,
		// setWindDir and setState calls above.
		condition.getWeatherSettings()
		.setEnabled(condition.getWeatherSettings().getTemperature().isEnabled() ||
				condition.getWeatherSettings().getCloudCover().isEnabled() ||  
				condition.getWeatherSettings().getWind().isEnabled() || 
				condition.getWeatherSettings().getHumidity().isEnabled() || 
				condition.getWeatherSettings().getPressure().isEnabled() ||
				
				condition.getWeatherSettings().getWindDirection().isEnabled() ||  
				condition.getWeatherSettings().getPrecipitation().isEnabled() ||
				
				condition.getWeatherSettings().getFog().isEnabled() ||
				condition.getWeatherSettings().getThunder().isEnabled() ||
				condition.getWeatherSettings().getTornado().isEnabled()
		);
		
		condition.getTimeSettings()
		.setEnabled(condition.getTimeSettings().getFirst().isEnabled() ||
				condition.getTimeSettings().getSecond().isEnabled() );
		condition.getDateSettings()
		.setEnabled(condition.getDateSettings().getFirst().isEnabled() ||
				condition.getDateSettings().getSecond().isEnabled() );

		// A phase of OFF disables the phase test; any other phase enables it.
		condition.getMoonSettings().getMoonPhase().setEnabled(condition.getMoonSettings().getMoonPhase().getPhase() != MoonPhase.OFF);
		
		condition.getMoonSettings().getAzimuthRange()
		.setEnabled(condition.getMoonSettings().getAzimuthRange().getFirst().isEnabled() ||
				condition.getMoonSettings().getAzimuthRange().getSecond().isEnabled());
		condition.getMoonSettings().getAltitudeRange()
		.setEnabled(condition.getMoonSettings().getAltitudeRange().getFirst().isEnabled() ||
				condition.getMoonSettings().getAltitudeRange().getSecond().isEnabled());
		// The moon block is on when the phase test or either angle range is on.
		condition.getMoonSettings()
				.setEnabled(condition.getMoonSettings().getMoonPhase().isEnabled() ||
						condition.getMoonSettings().getAzimuthRange().isEnabled() ||
						condition.getMoonSettings().getAltitudeRange().isEnabled());

				condition.getSunSettings().getAzimuthRange()
				.setEnabled(condition.getSunSettings().getAzimuthRange().getFirst().isEnabled() ||
						condition.getSunSettings().getAzimuthRange().getSecond().isEnabled());
				condition.getSunSettings().getAltitudeRange()
				.setEnabled(condition.getSunSettings().getAltitudeRange().getFirst().isEnabled() ||
						condition.getSunSettings().getAltitudeRange().getSecond().isEnabled());
				// The sun block is on when either its azimuth or altitude range is on.
				condition.getSunSettings()
						.setEnabled(condition.getSunSettings().getAzimuthRange().isEnabled() ||
								condition.getSunSettings().getAltitudeRange().isEnabled());
		
		

				
		// Free text and the two display options are copied over unchanged.
		condition.setDescription(descriptionText.getText().toString());
		condition.setShowDiagram(showDiagramBox.isChecked());
		condition.setShowSummary(showSummaryBox.isChecked());
		
		// Analytics event: the action name joins this category with one of two suffixes chosen by
		// add or edit, and the label and value describe the saved scenario.
		String category = "Usilaniya";
		
		
		
		String action = addCondition ? category+"-nivea" : category + "-nesle";
		String label = condition.getLabel();
	    String value = condition.describe();

		AnalyticsApplication.sendEvent(action, label, value);
		
		// Only new scenarios are switched on and appended. An edited one already sits in the list
		// and keeps its own enabled state.
		if (addCondition)
		{
			condition.setEnabled(true);
			activity.conditions.addCondition(condition);
		}
		// The sequence is: clear the cached interval, refresh for the model's time, then fetch with
		// the location helper (refresh cancels running tasks, so it comes first), and finally save,
		// all while still holding the lock.
		condition.getState().setActive(false);
		activity.conditions.refresh(activity.locationHelper.getDateTimeMillis());
		activity.conditions.fetchConditions(activity.locationHelper);
		activity.conditions.saveToPrefs(activity);
		
		}
        finally {
        	// Always reached, so the list's lock is released even when a parse or lookup above
        	// throws.
        	activity.conditions.getLock().unlock();
        }
        
        // Looks up the list screen by its fragment tag. When no fragment has that tag, nothing is
        // refreshed here; a fragment that is found is cast to ConditionsFragment.
        Fragment fragment = getActivity()
		.getSupportFragmentManager()
		.findFragmentByTag("jhkljkkmnbvcfrrwrwrwrr");


		if (fragment != null) {			
			((ConditionsFragment) fragment).refreshList();
			
			// After an add, the list scrolls to its last row.
			if (addCondition){
				((ConditionsFragment) fragment).scrollToLast();
			
			}

		}

		
	}
	
	/**
	 * Runs every field check joined by &&, so evaluation stops at the first failure, and later
	 * fields keep their old error marks until the earlier ones pass. Each check sets or clears the
	 * error on its field as a side effect.
	 */
	private boolean validateAll()
	{
		DistanceUnit distanceUnits = UnitPreferences
		.getDistanceUnits(getActivity());
		TemperatureUnit temperatureUnits = UnitPreferences
		.getTemperatureUnits(getActivity());
		
		// Weather limits are converted into the preferred units so they match what the fields
		// display. Precipitation allows 0 up to 1000 meters-based units, wind 0 up to
		// getWindSpeedLimit, and temperature -80 to 80 Celsius.
		return isNotEmpty(nameText) &&
		validateRangeIfSelected(sunAltTest1, sunAltText1, -90f, 90f) &&
		validateRangeIfSelected(sunAltTest2, sunAltText2, -90f, 90f) &&
		validateRangeIfSelected(sunAzTest1, sunAzText1, 0f, 360f) &&
		validateRangeIfSelected(sunAzTest2, sunAzText2, 0f, 360f) &&
		
		validateRangeIfSelected(moonAltTest1, moonAltText1, -90f, 90f) &&
		validateRangeIfSelected(moonAltTest2, moonAltText2, -90f, 90f) &&
		validateRangeIfSelected(moonAzTest1, moonAzText1, 0f, 360f) &&
		validateRangeIfSelected(moonAzTest2, moonAzText2, 0f, 360f) &&

		validateRangeIfSelected(cloudsTest1, cloudsText1, 0f, 100f) &&
		validateRangeIfSelected(cloudsTest2, cloudsText2, 0f, 100f) &&
		
		validateRangeIfSelected(precipIntensTest1, precipIntensText1, 0f, 
				(float)Forecast.convertDistance(1000.0, DistanceUnit.METERS, distanceUnits)) &&
		validateRangeIfSelected(precipIntensTest2, precipIntensText2, 0f, 
				(float)Forecast.convertDistance(1000.0, DistanceUnit.METERS, distanceUnits)) &&

		validateRangeIfSelected(windSpeedTest1, windSpeedText1, 0f, 
				getWindSpeedLimit(distanceUnits)) &&
		validateRangeIfSelected(windSpeedTest2, windSpeedText2, 0f, 
				getWindSpeedLimit(distanceUnits)) &&
		
		validateRangeIfSelected(tempTest1, tempText1, 
				getTemperatureMin(temperatureUnits), getTemperatureMax(temperatureUnits)) &&
		validateRangeIfSelected(tempTest2, tempText2, 
				getTemperatureMin(temperatureUnits), getTemperatureMax(temperatureUnits)) &&
		
		validateDateIfSelected(dateTest1, dateText1) &&
		validateDateIfSelected(dateTest2, dateText2) &&
		validateTimeIfSelected(timeTest1, timeText1) &&
		validateTimeIfSelected(timeTest2, timeText2);
	}
	
	/**
	 * Position 0 is the off entry, so the text is only checked when another operator is chosen.
	 * For example, sun altitude with position 2 and text "95" fails with the range message because
	 * 95 > 90.
	 */
	private boolean validateRangeIfSelected(Spinner spinner, EditText editText,
			float minValue, float maxValue)
	{
		int index = spinner.getSelectedItemPosition();
		if (index > 0)
		{
			return isValidNumberInRange(editText, minValue, maxValue);
		}
		return true;
	}
	
	/**
	 * Same gating as validateRangeIfSelected, but the text must be a valid month and day.
	 */
	private boolean validateDateIfSelected(Spinner spinner, EditText editText)
	{
		int index = spinner.getSelectedItemPosition();
		if (index > 0)
		{
			return isValidDate(editText);
		}
		return true;
	}
	
	/**
	 * Same gating, but the text must round-trip through the locale's short time format.
	 */
	private boolean validateTimeIfSelected(Spinner spinner, EditText editText)
	{
		int index = spinner.getSelectedItemPosition();
		if (index > 0)
		{
			return isValidTime(editText);
		}
		return true;
	}
	
	/**
	 * Sets the operator, then, if the condition is enabled, parses with the locale's short time
	 * pattern and keeps the 24-hour fields. With a pattern like h:mm a, "7:30 PM" gives hour 19,
	 * minute 30 and second 0. A failed parse is ignored, so the previous time stays.
	 */
	private void bindTimeCondition(TimeCondition condition, Spinner spinner,
			EditText editText) {
		condition.setOperator(readOperator(spinner));
		if (condition.isEnabled())
		{
			SimpleDateFormat df = (SimpleDateFormat) DateFormat
					.getTimeInstance(DateFormat.SHORT);
			Date parsed;
			try {
				parsed = df.parse(editText.getText().toString().trim());
				Calendar cal = Calendar.getInstance();
				cal.setTime(parsed);
				condition.setHour(cal.get(Calendar.HOUR_OF_DAY));
				condition.setMinute(cal.get(Calendar.MINUTE));
				condition.setSecond(cal.get(Calendar.SECOND));
			} catch (ParseException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Appends a fixed year to both the pattern and the text so a month-day string parses as a full
	 * date. Calendar.MONTH is zero-based, hence the + 1. With a pattern like MMM d, "Mar 5"
	 * becomes "Mar 5 2010", giving day 5 and month 2 + 1 = 3. A failed parse keeps the previous
	 * date.
	 */
	private void bindDateCondition(DateCondition condition, Spinner spinner,
			EditText editText) {
		condition.setOperator(readOperator(spinner));
		if (condition.isEnabled())
		{
			SimpleDateFormat df = (SimpleDateFormat) TimeFormats.getDateFormat(Locale.getDefault());
			df.applyPattern(df.toPattern() + " yyyy");
			Date parsed;
			try {
				parsed = df.parse(editText.getText().toString().trim() + 
						" 2010");
				Calendar cal = Calendar.getInstance();
				cal.setTime(parsed);
				condition.setDay(cal.get(Calendar.DATE));
				condition.setMonth(cal.get(Calendar.MONTH) + 1);
			} catch (ParseException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Maps the selected position to a MoonPhase by name through moonPhasesValues. populateViews
	 * selects by ordinal, so that array must follow the enum order and line up with
	 * moonPhasesNames.
	 */
	private void bindMoonPhase(MoonPhaseCriterion moon, Spinner spinner)
	{
		String[] moonPhaseValues = getResources()
				.getStringArray(StringResources.moonPhasesValues);
		moon.setPhase(MoonPhase.valueOf(moonPhaseValues[spinner
				.getSelectedItemPosition()]));
	}

	
	/**
	 * The text is parsed before bindFloatValue checks the operator, so a field must hold a number
	 * even when its operator is off.
	 */
	private void bindFloatCondition(DecimalCondition condition, Spinner spinner,
			EditText editText) {
		bindFloatValue(condition, spinner, Float.parseFloat(editText.getText().toString()));
	}
	
	/**
	 * Sets the operator first and writes the target only when the condition then reports itself
	 * enabled; a disabled bound keeps its previous target value.
	 */
	private void bindFloatValue(DecimalCondition condition, Spinner spinner, float value) {
		condition.setOperator(readOperator(spinner));
		if (condition.isEnabled())
		{
			condition.setTargetValue(value);
		}
	}

	/**
	 * Converts a spinner position into an operator by name, e.g. position 0 yields the enum whose
	 * name comes first in operatorValues.
	 */
	private ComparisonOperator readOperator(Spinner spinner)
	{
		return ComparisonOperator.valueOf(operatorValues[spinner
				.getSelectedItemPosition()]);
	}

	/**
	 * Casts whatever view has this id under rootView, so rootView must already be set.
	 */
	private EditText findEditText(int res)
	{
		return (EditText) rootView.findViewById(res);
	}
	
	private Spinner findSpinner(int res)
	{
		return (Spinner) rootView.findViewById(res);
	}
	
	/**
	 * num is the list index to edit, or a negative value to add. It travels in the "NUM" argument,
	 * which the fragment keeps across recreation.
	 */
	public static ConditionEditorFragment newInstance(int num) {
		ConditionEditorFragment f = new ConditionEditorFragment();
	
			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("NUM", num);
			f.setArguments(args);
					
		return f;
	
	}
	
	/**
	 * Reads the index before onCreateView runs, because populateViews uses it. Without arguments
	 * the field stays -1, which means an add.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null)
		{
			conditionIndex = args.getInt("NUM", conditionIndex);
		}
	}
	
	/**
	 * A new Scenario shares the list's lock object, the same lock saveCondition takes while
	 * writing.
	 */
	private Scenario createNewCondition()
	{
		MainActivity activity = getMainActivity();
		return new Scenario(activity.conditions.getLock());
	}
	
	/**
	 * Looks up every view, fills it from the scenario, and wires the listeners. Of the saved state
	 * only the colour is read here; the views restore their own text and selections.
	 */
	private void populateViews(Bundle savedInstanceState)
	{
		final MainActivity activity = getMainActivity();
		
		// Units are read once and used for the limits, the converted display values and the unit
		// labels.
		DistanceUnit distanceUnits = UnitPreferences
		.getDistanceUnits(activity);
		TemperatureUnit temperatureUnits = UnitPreferences
		.getTemperatureUnits(activity);

		// An add starts from a fresh Scenario, so the form shows its defaults. An edit shows a
		// copy, so the form changes the listed scenario only through saveCondition.
		if (conditionIndex >= 0){
			condition = new Scenario(activity.conditions.getCondition(conditionIndex));
		}
		else{
			condition = createNewCondition();
		}
		// Instantiate ArrayAdapters for Spinner views.
		ArrayAdapter<CharSequence> equalsCompareAdapter = ArrayAdapter
				.createFromResource(activity,
						StringResources.operatorNames,
						android.R.layout.simple_spinner_item);
		equalsCompareAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		// The operator adapter above is shared by every numeric, date and time spinner; the three
		// tri-state spinners use this separate list of names.
		ArrayAdapter<CharSequence> boolCompareAdapter = ArrayAdapter
		.createFromResource(activity,
				StringResources.operatorBoolNames,
				android.R.layout.simple_spinner_item);
		boolCompareAdapter.setDropDownViewResource(
		android.R.layout.simple_spinner_dropdown_item);
		
		colorPanel = (ExsColorPanel)rootView.findViewById(Id.conditionEditorColorPanelView);

		// After recreation the colour comes from the saved "COLOR" value, so a colour picked
		// before a rotation is kept; otherwise it comes from the scenario.
		colorPanel.setColor(savedInstanceState != null
				? savedInstanceState.getInt("COLOR") : condition.getColor());
		colorPanel.setOnClickListener(new AddColorClickListener(this));

		
		// Set old values to user interface.
		nameText = findEditText(Id.conditionEditorNameEditText);
		nameText.setText(condition.getName());
		// Every name edit re-runs all checks, so OK stays disabled while any field is invalid.
		nameText.addTextChangedListener(new ConditionNameWatcher(this, nameText));
		descriptionText = (EditText)rootView.findViewById(Id.conditionEditDescription);
		descriptionText.setText(condition.getDescription());
		showSummaryBox = (CheckBox)rootView.findViewById(Id.conditionEditShowSummary);
		showSummaryBox.setChecked(condition.isShowSummary());
		showDiagramBox = (CheckBox)rootView.findViewById(Id.conditionEditShowDiagram);
		showDiagramBox.setChecked(condition.isShowDiagram());
		
		// Views are looked up just before their bind calls. Watchers and listeners reach them
		// later through these fields.
		sunAltTest1 = findSpinner(Id.conditionSunAltTest1);
		sunAltText1 = findEditText(Id.conditionSunAltText1);
		sunAltTest2 = findSpinner(Id.conditionSunAltTest2);
		sunAltText2 = findEditText(Id.conditionSunAltText2);
		
		sunAzTest1 = findSpinner(Id.conditionSunAzTest1);
		sunAzText1 = findEditText(Id.conditionSunAzText1);
		sunAzTest2 = findSpinner(Id.conditionSunAzTest2);
		sunAzText2 = findEditText(Id.conditionSunAzText2);
		
		moonAltTest1 = findSpinner(Id.conditionMoonAltTest1);
		moonAltText1 = findEditText(Id.conditionMoonAltText1);
		moonAltTest2 = findSpinner(Id.conditionMoonAltTest2);
		moonAltText2 = findEditText(Id.conditionMoonAltText2);
		
		moonAzTest1 = findSpinner(Id.conditionMoonAzTest1);
		moonAzText1 = findEditText(Id.conditionMoonAzText1);
		moonAzTest2 = findSpinner(Id.conditionMoonAzTest2);
		moonAzText2 = findEditText(Id.conditionMoonAzText2);

		moonVisTest = findSpinner(Id.conditionMoonVisTest);

		dateTest1 = findSpinner(Id.conditionDateTest1);
		dateText1 = findEditText(Id.conditionDateText1);
		dateTest2 = findSpinner(Id.conditionDateTest2);
		dateText2 = findEditText(Id.conditionDateText2);
		
		timeTest1 = findSpinner(Id.conditionTimeTest1);
		timeText1 = findEditText(Id.conditionTimeText1);
		timeTest2 = findSpinner(Id.conditionTimeTest2);
		timeText2 = findEditText(Id.conditionTimeText2);
		
		// Angle bindings pass null as the default, so bindFloatSpinner shows the stored target
		// unchanged.
		bindFloatSpinner(sunAltTest1, sunAltText1, equalsCompareAdapter, 
				condition.getSunSettings().getAltitudeRange().getFirst(), -90f, 90f, null);
		bindFloatSpinner(sunAltTest2, sunAltText2, equalsCompareAdapter, 
				condition.getSunSettings().getAltitudeRange().getSecond(), -90f, 90f, null);
		
		bindFloatSpinner(sunAzTest1, sunAzText1, equalsCompareAdapter, 
				condition.getSunSettings().getAzimuthRange().getFirst(), 0f, 360f, null);
		bindFloatSpinner(sunAzTest2, sunAzText2, equalsCompareAdapter, 
				condition.getSunSettings().getAzimuthRange().getSecond(), 0f, 360f, null);
		
		bindFloatSpinner(moonAltTest1, moonAltText1, equalsCompareAdapter, 
				condition.getMoonSettings().getAltitudeRange().getFirst(), -90f, 90f, null);
		bindFloatSpinner(moonAltTest2, moonAltText2, equalsCompareAdapter, 
				condition.getMoonSettings().getAltitudeRange().getSecond(), -90f, 90f, null);
		
		bindFloatSpinner(moonAzTest1, moonAzText1, equalsCompareAdapter, 
				condition.getMoonSettings().getAzimuthRange().getFirst(), 0f, 360f, null);
		bindFloatSpinner(moonAzTest2, moonAzText2, equalsCompareAdapter, 
				condition.getMoonSettings().getAzimuthRange().getSecond(), 0f, 360f, null);

		bindMoonPhaseSpinner(moonVisTest, 
				condition.getMoonSettings().getMoonPhase());
		
		bindDateSpinner(dateTest1, dateText1, equalsCompareAdapter, 
				condition.getDateSettings().getFirst());
		bindDateSpinner(dateTest2, dateText2, equalsCompareAdapter, 
				condition.getDateSettings().getSecond());
		
		bindTimeSpinner(timeTest1, timeText1, equalsCompareAdapter, 
				condition.getTimeSettings().getFirst());
		bindTimeSpinner(timeTest2, timeText2, equalsCompareAdapter, 
				condition.getTimeSettings().getSecond());
		
		//--------------------
		// Weather
		//--------------------
		cloudsTest1 = findSpinner(Id.conditionWeaterCloudsTest1);
		cloudsText1 = findEditText(Id.conditionWeaterCloudsText1);
		cloudsTest2 = findSpinner(Id.conditionWeaterCloudsTest2);
		cloudsText2 = findEditText(Id.conditionWeaterCloudsText2);
		
		bindFloatSpinner(cloudsTest1, cloudsText1, equalsCompareAdapter,
				condition.getWeatherSettings().getCloudCover().getFirst(),
				0f, 100f, null);
		bindFloatSpinner(cloudsTest2, cloudsText2, equalsCompareAdapter,
				condition.getWeatherSettings().getCloudCover().getSecond(),
				0f, 100f, null);
		
		precipIntensTest1 = findSpinner(Id.conditionWeaterPrecipIntensTest1);
		precipIntensText1 = findEditText(Id.conditionWeaterPrecipIntensText1);
		precipIntensTest2 = findSpinner(Id.conditionWeaterPrecipIntensTest2);
		precipIntensText2 = findEditText(Id.conditionWeaterPrecipIntensText2);
		
		// Weather values are stored in fixed units. Here they are converted to the preferred units
		// and passed as the default, which bindFloatSpinner shows instead of the raw stored
		// target.
		float max = (float)Forecast.convertDistance(1000, DistanceUnit.METERS, distanceUnits);
		float firstTarget = (float)Forecast.convertDistance(condition.getWeatherSettings().getPrecipIntensity().getFirst().getTargetValue(), DistanceUnit.METERS, distanceUnits);
		float secondTarget = (float)Forecast.convertDistance(condition.getWeatherSettings().getPrecipIntensity().getSecond().getTargetValue(), DistanceUnit.METERS, distanceUnits);
		bindFloatSpinner(precipIntensTest1, precipIntensText1, equalsCompareAdapter,
				condition.getWeatherSettings().getPrecipIntensity().getFirst(), 0f, max, firstTarget);
		bindFloatSpinner(precipIntensTest2, precipIntensText2, equalsCompareAdapter,
				condition.getWeatherSettings().getPrecipIntensity().getSecond(), 0f, max, secondTarget);		

		windSpeedTest1 = findSpinner(Id.conditionWeaterWindSpeedTest1);
		windSpeedText1 = findEditText(Id.conditionWeaterWindSpeedText1);
		windSpeedTest2 = findSpinner(Id.conditionWeaterWindSpeedTest2);
		windSpeedText2 = findEditText(Id.conditionWeaterWindSpeedText2);
		
		// The wind limit and targets are converted from the MILES basis, the reverse of the
		// conversion saveCondition applies.
		max = getWindSpeedLimit(distanceUnits);
		firstTarget = (float)Forecast.convertSpeed(condition.getWeatherSettings().getWind().getFirst().getTargetValue(), DistanceUnit.MILES, distanceUnits);
		secondTarget = (float)Forecast.convertSpeed(condition.getWeatherSettings().getWind().getSecond().getTargetValue(), DistanceUnit.MILES, distanceUnits);
		bindFloatSpinner(windSpeedTest1, windSpeedText1, equalsCompareAdapter,
				condition.getWeatherSettings().getWind().getFirst(), 0f, max, firstTarget);
		bindFloatSpinner(windSpeedTest2, windSpeedText2, equalsCompareAdapter,
				condition.getWeatherSettings().getWind().getSecond(), 0f, max, secondTarget);
		
		tempTest1 = findSpinner(Id.conditionWeaterTempTest1);
		tempText1 = findEditText(Id.conditionWeaterTempText1);
		tempTest2 = findSpinner(Id.conditionWeaterTempTest2);
		tempText2 = findEditText(Id.conditionWeaterTempText2);
		
		// The temperature bounds are -80 and 80 Celsius, expressed in the preferred unit, and the
		// stored Fahrenheit targets are converted the same way.
		float min = getTemperatureMin(temperatureUnits);
		max = getTemperatureMax(temperatureUnits);
		firstTarget = (float)Forecast.convertTemperature(condition.getWeatherSettings().getTemperature().getFirst().getTargetValue(), TemperatureUnit.FAHRENHEIT, temperatureUnits);
		secondTarget = (float)Forecast.convertTemperature(condition.getWeatherSettings().getTemperature().getSecond().getTargetValue(), TemperatureUnit.FAHRENHEIT, temperatureUnits);
		bindFloatSpinner(tempTest1, tempText1, equalsCompareAdapter,
				condition.getWeatherSettings().getTemperature().getFirst(),
				min, max, firstTarget);
		bindFloatSpinner(tempTest2, tempText2, equalsCompareAdapter,
				condition.getWeatherSettings().getTemperature().getSecond(),
				min, max, secondTarget);
		
		// Change labels
		TextView label = (TextView)rootView.findViewById(Id.conditionEditWeaterWindSpeedText);
		// Each label's string carries a format placeholder for the unit abbreviation. The
		// abbreviation is picked by enum ordinal, so the short-unit arrays must follow
		// DistanceUnit and TemperatureUnit order.
		if (label != null)
		{
			String text = getResources().getString(StringIds.label_wind_speed);
			if (text != null)
			{
				label.setText(String.
						format(text, getResources().getStringArray(StringResources.unit_wind_speed_short_ns)[distanceUnits.ordinal()]));
			}
		}
		label = (TextView)rootView.findViewById(Id.conditionEditWeaterTempText);
		if (label != null)
		{
			String text = getResources().getString(StringIds.label_temperature);
			if (text != null)
			{
				label.setText(String.
						format(text, getResources().getStringArray(StringResources.unit_temperature_short)[temperatureUnits.ordinal()]));
			}
		}
		
		label = (TextView)rootView.findViewById(Id.conditionEditWeaterPrecipIntensText);
		if (label != null)
		{
			String text = getResources().getString(StringIds.label_precip_intens);
			if (text != null)
			{
				label.setText(String.
						format(text, getResources().getStringArray(StringResources.unit_precipintensity_short_ns)[distanceUnits.ordinal()]));
			}
		}

		// precipIntensTest1 and precipIntensTest2 must already be assigned, because
		// bindPrecipitation calls updatePrecipitationFields straight away.
		precipTest = findSpinner(Id.conditionWeatherPrecipTest);
		bindPrecipitation(precipTest, condition.getWeatherSettings().getPrecipitation());
		
		windDirTest = findSpinner(Id.conditionWeatherWindDirTest);
		bindWindDirection(windDirTest, condition.getWeatherSettings().getWindDirection());
		
		
		// The tri-state spinners share one adapter and select by TriState ordinal, the same index
		// saveCondition feeds into TriState.values().
		fogTest = findSpinner(Id.conditionEditWeatherPrecipFog);
		thunderTest = findSpinner(Id.conditionEditWeatherPrecipThunder);
		tornadoTest = findSpinner(Id.conditionEditWeatherPrecipTornado);
		bindBooleanSpinner(fogTest, boolCompareAdapter, condition.getWeatherSettings().getFog());
		bindBooleanSpinner(thunderTest, boolCompareAdapter, condition.getWeatherSettings().getThunder());
		bindBooleanSpinner(tornadoTest, boolCompareAdapter, condition.getWeatherSettings().getTornado());

	}
	
	/**
	 * The upper wind-speed limit is 200 on the MILES basis, converted to the preferred unit.
	 */
	private float getWindSpeedLimit(DistanceUnit unit)
	{
		return (float)Forecast.convertSpeed(200, DistanceUnit.MILES, unit);
	}
	
	/**
	 * The lower temperature limit is -80 Celsius, expressed in the given unit.
	 */
	private float getTemperatureMin(TemperatureUnit unit)
	{
		return (float)Forecast.convertTemperature(-80, TemperatureUnit.CELSIUS, unit);
	}
	
	/**
	 * The upper temperature limit is 80 Celsius, expressed in the given unit.
	 */
	private float getTemperatureMax(TemperatureUnit unit)
	{
		return (float)Forecast.convertTemperature(80, TemperatureUnit.CELSIUS, unit);
	}
	
	/**
	 * Produces the text that isValidTime and bindTimeCondition later parse back.
	 */
	String formatTime(TimeCondition time)
	{
		return TimeFormats.formatTimeOfDay(time.getHour(), time.getMinute(), 
				time.getSecond());
		
	}
	
	/**
	 * Sets the adapter and selection before filling the text. The watcher is added after setText,
	 * so the initial text does not trigger validation, and updateTextEnabled then disables the
	 * field if its operator is off.
	 */
	private void bindTimeSpinner(Spinner spinner, 
			EditText editText, ArrayAdapter adapter,
			TimeCondition condition)
	{
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getOperator().ordinal());
		// Switching to off also puts the stored time back into the text.
		spinner.setOnItemSelectedListener(new TimeSpinnerListener(this, spinner, editText, condition));
		editText.setText(formatTime(condition));
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An invalid time disables OK at once. A valid one re-runs validateAll, because
				// other fields may still be invalid.
				if(!ConditionEditorFragment.this.isValidTime(editText)){
					buttonPositive.setEnabled(false);
				}
				else{
					updateOkButton();
				}				
				
			}
		});
		updateTextEnabled(spinner, editText);
	}
	
	/**
	 * Same wiring as bindTimeSpinner, but the text holds a month and day from formatDate.
	 */
	private void bindDateSpinner(Spinner spinner, 
			EditText editText, ArrayAdapter adapter,
			DateCondition condition)
	{
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getOperator().ordinal());
		// Switching to off also puts the stored date back into the text.
		spinner.setOnItemSelectedListener(new DateSpinnerListener(this, spinner, editText, condition));
		editText.setText(formatDate(condition));
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An invalid date disables OK at once; a valid one defers to the full check.
				if(!ConditionEditorFragment.this.isValidDate(editText)){
					buttonPositive.setEnabled(false);
				}
				else{
					updateOkButton();
				}				
				
			}
		});
		updateTextEnabled(spinner, editText);
	}
	
	/**
	 * Produces month-day text in the form isValidDate expects before it appends the year.
	 */
	String formatDate(DateCondition date)
	{
		return TimeFormats.
				formatMonthDay(date.getMonth(), date.getDay());
	}
	
	/**
	 * The moon phase spinner gets its own adapter and no listener, since its value is read only
	 * when saving.
	 */
	private void bindMoonPhaseSpinner(Spinner spinner, MoonPhaseCriterion criterion)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(getMainActivity(),
						StringResources.moonPhasesNames,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(criterion.getPhase().ordinal());
	}

	// Precipitation intensity only applies to the precipitation modes after the first two entries.
	void updatePrecipitationFields(int position)
	{
		// Positions 0 and 1 disable both intensity spinners and their label; position 2 or higher
		// enables them.
		boolean enabled = true;
		if (position <= 1)
		{
			enabled = false;
		}
		precipIntensTest1.setEnabled(enabled);
		precipIntensTest2.setEnabled(enabled);
		rootView.findViewById(Id.conditionEditWeaterPrecipIntensText).setEnabled(enabled);
		if (!enabled)
		{
			// saveCondition reads the spinners, so resetting them to position 0 is what reaches
			// the saved scenario; the operator change here only touches the displayed copy.
			condition.getWeatherSettings().getPrecipIntensity().getFirst().setOperator(ComparisonOperator.OFF);
			precipIntensTest1.setSelection(0);
			condition.getWeatherSettings().getPrecipIntensity().getSecond().setOperator(ComparisonOperator.OFF);
			precipIntensTest2.setSelection(0);
		}
	}

	/**
	 * Wind direction is selected by WindDirection ordinal and read back the same way on save.
	 */
	private void bindWindDirection(Spinner spinner, WindCondition condition)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
		.createFromResource(getMainActivity(),
		StringResources.weatherCondWindDir,
		android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getWindDir().ordinal());
	}

	/**
	 * The initial updatePrecipitationFields call applies the rule for the stored mode before the
	 * selection listener is attached.
	 */
	private void bindPrecipitation(Spinner spinner, PrecipitationCondition condition)
	{
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
		.createFromResource(getMainActivity(),
		StringResources.weatherCondPrecipitation,
		android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getMode().ordinal());
		updatePrecipitationFields(condition.getMode().ordinal());
		spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
	}

	
	/**
	 * The selection is the stored TriState ordinal; there is no listener, because the value is
	 * read only on save.
	 */
	private void bindBooleanSpinner(Spinner spinner, ArrayAdapter adapter, 
			BooleanCondition condition)
	{
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getState().ordinal());
	}
	
	/**
	 * When defaultValue is not null it replaces the stored target for display. The shown value is
	 * also the one FloatSpinnerListener keeps for restoring.
	 */
	private void bindFloatSpinner(Spinner spinner, 
			EditText editText, ArrayAdapter adapter,
			DecimalCondition condition, 
			float minValue, float maxValue, Float defaultValue)
	{
		
		float bindValue = defaultValue == null ? condition.getTargetValue() : defaultValue;
		
		spinner.setAdapter(adapter);
		spinner.setSelection(condition.getOperator().ordinal());
		// Switching to off also puts the shown value back into the text, so saving never parses
		// text typed into a field that is off.
		spinner.setOnItemSelectedListener(new FloatSpinnerListener(this, spinner, editText, bindValue));
		// Float.toString gives text such as "45.0", which Float.parseFloat reads back when saving.
		editText.setText(Float.toString(bindValue));
		editText.addTextChangedListener(new TextRefresher(this, editText));
		updateTextEnabled(spinner, editText);
	}
	
	/**
	 * Position 0 (off) disables the text. Any other operator enables it and asks it to take focus.
	 */
	final void updateTextEnabled(Spinner spinner, EditText editText)
	{
			editText.setEnabled(spinner.getSelectedItemPosition() > 0);
			if (editText.isEnabled()) 
			{
				editText.requestFocus();
			}
	}
	
	/**
	 * Blank text fails with the mandatory message. Otherwise the text must parse with the locale's
	 * short time pattern and format back to the same string, ignoring case. With h:mm a, "7:30 pm"
	 * passes, but "07:30 PM" formats as "7:30 PM" and is rejected with the pattern shown.
	 */
	public boolean isValidTime(EditText editText) 
	{
		CharSequence text = editText.getText();
	    if (text.toString().trim().length() > 0) 
	    {
	    	SimpleDateFormat df = (SimpleDateFormat) DateFormat.
	    			getTimeInstance(DateFormat.SHORT);
	        String pattern = df.toPattern();
			try {
				String dateText = editText.getText().toString().trim();
				Date parsedDate = df.parse(dateText);
				String formatted = df.format(parsedDate);
				if (!formatted.equalsIgnoreCase(dateText))
				{
					throw new ParseException("Invalid format", 0);
				}
			} catch (ParseException e) 
			{
				editText.setError(String.format(formatErrorMessage,
						pattern));
				return false;
			}
	    	// A stale error is cleared only when one is set.
	    	if (editText.getError() != null)
	    	{
	    		editText.setError(null);
	    	}
	    }
	    else 
	    {
	        editText.setError(mandatoryErrorMessage);
	        return false;
	    }
	    return true;
	}
	
	
	/**
	 * Same round-trip test as isValidTime, using the month-day format with a fixed year appended
	 * to both sides. The error message shows the pattern without the year.
	 */
	public boolean isValidDate(EditText editText) {
		CharSequence text = editText.getText();
		if (text.toString().trim().length() > 0) 
		{
			SimpleDateFormat df = (SimpleDateFormat) TimeFormats.getDateFormat(Locale.getDefault());
			String pattern = df.toPattern();
			df.applyPattern(df.toPattern() + " yyyy");
			try {
				String dateText = editText.getText().toString().trim() + " 2010";
				Date parsedDate = df.parse(dateText);
				String formatted = df.format(parsedDate);
				if (!formatted.equalsIgnoreCase(dateText))
				{
					throw new ParseException("Invalid format", 0);
				}
			} catch (ParseException e) 
			{
				editText.setError(String.format(formatErrorMessage,
						pattern));
				return false;
			}
			if (editText.getError() != null)
			{
				editText.setError(null);
			}
		} 
		else 
		{
			editText.setError(mandatoryErrorMessage);
			return false;
		}
		return true;
	}
	
	/**
	 * Text made only of whitespace counts as empty and fails with the mandatory-value message.
	 */
	public boolean isNotEmpty(EditText editText) {
		CharSequence text = editText.getText();
		if (text.toString().trim().length() == 0) {
			editText.setError(mandatoryValueErrorMessage);
			return false;
		} else {
			if (editText.getError() != null)
			{
				editText.setError(null);
			}
		}
		return true;
	}
	
	/**
	 * Blank text gives the mandatory message, unparseable text the number message, and a value
	 * outside min..max (inclusive) the range message with both bounds. For example, with 0 and
	 * 100, "100" passes and "100.5" fails.
	 */
	public boolean isValidNumberInRange(EditText editText, float min,
			float max) {
		CharSequence text = editText.getText();
		if (text.toString().trim().length() > 0) {
			float value;
			try
			{
				value = Float.parseFloat(editText.getText().toString().trim());
			}
			catch (NumberFormatException e)
			{
				editText.setError(numberErrorMessage);
				return false;
			}
			if (value < min || value > max) {
				editText.setError(String.format(
						floatRangeErrorMessage, min, max));
				return false;
			}
			else
			{
				if (editText.getError() != null)
				{
					editText.setError(null);
				}
			}
		} else {
			editText.setError(mandatoryErrorMessage);
			return false;
		}
		return true;
	}
	
	/**
	 * Stores the picked colour next to the base state, so populateViews can restore it after
	 * recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("COLOR", colorPanel.getColor());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getLayoutId() {
		return Layout.condition_editor_dialog;
	}

	/**
	 * The same title is shown for adding and editing.
	 */
	@Override
	protected int getTitleResId() {
		return StringIds.label_edit_cond;
	}

	@Override
	protected boolean isFullScreen() {
		return true;
	}

	@Override
	protected String getLogTag() {
		return "Aganda muka teller";
	}
	/**
	 * Marking the dialog not cancelable stops the back key and outside touches from dismissing it.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    Dialog dialog = getDialog();
	    if (dialog != null) {
	        dialog.setCancelable(false);
	    }
	}

}
