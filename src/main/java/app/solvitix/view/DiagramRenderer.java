/*
 * Draws a scrolling sun and moon altitude chart into a View's canvas, with twilight lines, a time
 * grid, weather icons, crossing-time labels and scenario track rows. Setters either drop the
 * samples array or clear layoutDirty, and while that flag is false the next draw runs
 * computeLayout first. drawDiagram builds a ChartPoint per column from currentTime and fills
 * positions on SunDataWorker threads, each using its own Scenario copies in rowCache. It then
 * finds crossings, paints the cached bitmaps, curves and labels, and fills the track rows through
 * SunEdgeRefiner threads. Each frame's render time chooses the DetailLevel of the next frame.
 * dataSource must be set before setForcedRedraw(true) or any drawing.
 */
package app.solvitix.view;

import app.astro.Almanac;
import app.astro.DateTimeRecord;
import app.astro.EclipticPosition;
import app.astro.HorizontalPosition;
import app.condition.ConditionCache;
import app.condition.Scenario;
import app.criteria.solver.AbstractSolver;
import app.criteria.solver.ConditionSeries;
import app.criteria.solver.EventSolver;
import app.criteria.solver.ForecastSeries;
import app.criteria.solver.OperatorSolver;
import app.criteria.solver.TruncatedSeries;
import app.melvilin.data.ColorRamp;
import app.melvilin.data.Labels;
import app.melvilin.data.LocationModel;
import app.melvilin.data.MovingAverage;
import app.melvilin.data.SolarTime;
import app.melvilin.data.TemperatureUnit;
import app.melvilin.data.TimeFormats;
import app.condition.editor.AdsDialogFragment;
import app.weather.BatchMap;
import app.weather.DayPhase;
import app.weather.Forecast;
import app.weather.WeatherData;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.MainActivity;
import zalletor.goldenhourapp.StringIds;
import zalletor.goldenhourapp.p.TapTarget;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.MutableDateTime;

/**
 * Draws a scrollable sun and moon altitude chart. Each pixel column is one ChartPoint,
 * secondsPerPixel apart. A header of time labels and weather icons sits above, scenario track rows
 * below. Altitude maps to y from horizonY at pixelsPerDegree.
 */
public class DiagramRenderer {

	/**
	 * Shadow and lit colours of the moon phase icon; init gives them to moonShadowPaint and
	 * moonLitPaint.
	 */
	public static final int COLOR_DEEP_BLUE = Color.parseColor("#233565");
	public static final int COLOR_WHITE = Color.parseColor("#FFFFFF");

	/**
	 * Temperature text colours picked in drawWeatherLabel: gold when the Fahrenheit value is 32 or
	 * more, teal below it.
	 */
	public static final int COLOR_WARM_GOLD = Color.parseColor("#CCFFBA00");
	public static final int COLOR_TEAL = Color.parseColor("#53AACE");

	/**
	 * Widest temperature and cloud-cover text expected in a weather label. updateLabelFit measures
	 * it against the pixels of one hour to decide whether the cover percentage is shown.
	 */
	private static final String WIDEST_WEATHER_LABEL = String.format(Locale.US, "%+d\u00B0/%d%%", 100, 100);

	/**
	 * Static format behind formatDateLabel, built once for the default locale. Day labels use it
	 * when a day is wider than shortDateWidth but not wider than fullDateWidth.
	 */
	private static final DateFormat DAY_MONTH_FORMAT = TimeFormats
			.getDateFormat(Locale.getDefault());

	/**
	 * Number of SunDataWorker threads per frame and first dimension of rowCache. A device with 8
	 * processors gets 32 threads, each with its own Scenario copies.
	 */
	private static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 4;

	/**
	 * Latest time the chart may scroll to: one year after class loading, with the second of minute
	 * set to zero. limitSeconds and clampToLimit compare against it; it is public and not final,
	 * so other code can move it.
	 */
	public static DateTime FIRST_TIME = new DateTime().withSecondOfMinute(0).plusYears(1);

	/**
	 * GLOW_TOP and GLOW_BOTTOM shade the strip under the header where the graph reaches into it;
	 * SKY_FADE is the end colour of the weekend band gradient.
	 */
	private static final int
	GLOW_TOP = Color.parseColor("#55113050"),
	GLOW_BOTTOM = Color.parseColor("#00222222"),

	SKY_FADE = Color.parseColor("#1B3666");

	/**
	 * Header and sky gradient stops, the dash colours of the -6, -12 and -18 degree lines, their
	 * label colours, and the track time text colour.
	 */
	private static final int
	HEADER_TOP = Color.parseColor("#182b5b"),
	HEADER_BOTTOM = Color.parseColor("#1f4072"),
	SKY_TOP = Color.parseColor("#204678"),
	SKY_UPPER = Color.parseColor("#296196"),
	SKY_LOWER = Color.parseColor("#243877"),
	SKY_DEEP = Color.parseColor("#0d0c1b"),
	SKY_BASE = Color.parseColor("#050408"),

	DASH_CIVIL = Color.parseColor("#2d4975"),
	LABEL_CIVIL = Color.parseColor("#6786d5"),//<- civil label color

	DASH_NAUTICAL = Color.parseColor("#1d3965"),
	LABEL_NAUTICAL = Color.parseColor("#6786d5"),//<- nautical label color
	DASH_ASTRO = Color.parseColor("#1d2955"),
	LABEL_ASTRO = Color.parseColor("#6786d5"),//<-astro label color
	TRACK_TIME = Color.parseColor("#475685");

	/**
	 * Header text colours. YEAR_TIME and MONTH_TIME are swapped into monthLabelPaint at year and
	 * month boundaries while drawing.
	 */
	private static final int

	HOUR_LABEL = Color.parseColor("#38689a"),
	WEEKEND_LABEL = Color.parseColor("#3A6A9C"),
	DAY_LABEL = Color.parseColor("#38689a"),
	MONTH_TIME = Color.parseColor("#3470a6"),
	YEAR_TIME = Color.parseColor("#7C9BD1"),
	COVER_TEXT = Color.parseColor("#4A7ABC");


	// pixels per degree of altitude
	private double pixelsPerDegree;
	/**
	 * Portrait flag read once in init. It picks the preference key, so portrait and landscape keep
	 * separate horizon positions.
	 */
	private boolean isNarrowScreen;

	/**
	 * Diameter in pixels of the moon phase icon drawn at moon peaks, kept even by init; it also
	 * sets maxSecondsPerPixel.
	 */
	private int moonIconSize;

	/**
	 * View size cached by computeLayout. While either value is zero or less, draw returns before
	 * painting.
	 */
	private int viewHeight;
	private int viewWidth;

	/**
	 * Top of the track rows in the default layout from layoutVertical; tracksStartY holds the
	 * value actually used once moveAxis has run.
	 */
	private float tracksTop;
	/**
	 * Lower edge of the header. The header bitmap is drawn above it and the sky bitmap from it
	 * downward, so sky coordinates subtract it.
	 */
	private int headerBottom;
	/**
	 * Top of the weather icon row, recomputed in every drawDiagram. getOverlayRect and
	 * isOverlayLabelHit use the value from the last frame.
	 */
	private int weatherRowY;
	/**
	 * Least pixels kept between zenith and horizon, set in layoutVertical to ten base text sizes:
	 * 300 px at a 30 px text size.
	 */
	private float minAboveHorizon;
	/**
	 * Set in layoutVertical to topMargin times five (90 over 18); only the graphTop estimate there
	 * uses it.
	 */
	private float bandAltitudeSpan;
	/**
	 * Height left for graph and tracks once the header and top margin are taken; layoutVertical
	 * shrinks the tracks to fit it.
	 */
	private float availableHeight;
	/**
	 * y of the -0.83 degree sun altitude, where the sun curve switches between thick and thin
	 * stroke; set in updateSkyGradients.
	 */
	private float refractionY;

	// y of the 90 degree altitude
	private int zenithY;

	/**
	 * y of the -6, -12 and -18 degree lines, that many degrees times pixelsPerDegree below
	 * horizonY; set in updateSkyGradients.
	 */
	private float civilY;
	private float nauticalY;
	private float astroY;


	/**
	 * Column of the ruler: one sixth of the plot width, but never left of minCenterOffset, so the
	 * sun text fits. A 1080 px plot gives column 180.
	 */
	private int centerIndex;
	/**
	 * Shaders rebuilt by updateHeaderGradient and updateSkyGradients and used only to paint the
	 * cached bitmaps.
	 */
	private Shader headerGradient;
	private Shader skyGradientTop;
	private Shader skyGradientUpper;
	private Shader skyGradientLower;
	private Shader skyGradientBottom;
	/**
	 * y of 0 degree altitude. moveAxisBy moves it, and the zenith and track positions follow.
	 */
	private float horizonY;
	/**
	 * Top of the track rows as used for drawing and for row visibility.
	 */
	private float tracksStartY;
	/**
	 * Horizon y that layoutVertical computes for a layout without a saved axis position.
	 */
	private float defaultHorizonY;
	/**
	 * plotLeft and plotTop both compute to 0, so plotRect spans the whole view and column i is
	 * pixel x = i.
	 */
	private int plotLeft;
	private int plotTop;
	/**
	 * Smaller view side less about 12 percent margin; its copy plotInnerHeight sets the default
	 * zoom in computeLayout.
	 */
	private int plotHeight;
	private int plotInnerHeight;

	private Rect plotRect;

	/**
	 * Number of pixel columns and of samples; equals the plotRect width.
	 */
	private int pointCount;

	/**
	 * System date formats from computeLayout: full dates for day labels when a day is wide enough,
	 * long dates at month and year boundaries.
	 */
	private DateFormat fullDateFormat;

	private DateFormat longDateFormat;
	/**
	 * Fill paints for the shaded and lit parts of the moon phase icon.
	 */
	private Paint moonShadowPaint;

	private Paint moonLitPaint;
	/**
	 * Fill for weekend bands; drawWeekendBands gives it a new gradient each frame.
	 */
	private Paint weekendBandPaint;

	/**
	 * Track row fill; drawTracks sets it to each row's scenario colour before drawing that row.
	 */
	private Paint bandPaint;
	/**
	 * Widths of an evening and a morning sample time in each label paint, measured in
	 * computeLayout. spanOfLabels adds them to test whether rise and set labels fit.
	 */
	private float refractionWidthEarly;
	private float refractionWidthLate;
	private float civilWidthEarly;
	private float civilWidthLate;
	private float nauticalWidthEarly;
	private float nauticalWidthLate;
	private float astroWidthEarly;
	private float astroWidthLate;

	/**
	 * Width of the evening sample time in the track text paint; computeTrackSegments sizes the
	 * label room with it.
	 */
	private float trackTimeWidth;

	/**
	 * System time format; drawTimeLabel sets its zone to each label's zone before formatting.
	 */
	private DateFormat timeFormat;

	/**
	 * Sample times and their formatted texts, used only for the width measurements in
	 * computeLayout.
	 */
	private LocalTime lateSampleTime;
	private LocalTime earlySampleTime;

	private String lateSampleLabel;

	private String earlySampleLabel;
	/**
	 * Source of scenarios. rebuildRowCache and spanWithMargin read it, so it must be set before
	 * layout or drawing.
	 */
	private ConditionCache dataSource;

	/**
	 * Line paints built in init: horizon, dashed twilight lines, year, month and day boundaries,
	 * day ticks, hour rays and a glow paint.
	 */
	private Paint horizonLinePaint, civilLinePaint, nauticalLinePaint,
			astroLinePaint, yearLinePaint, melviLinPaint, dayLinePaint, gridPaint,
			hourLinePaint, sunRayGlowPaint;
	/**
	 * Width a full date label needs, measured on a fixed example date plus tinyGap and gapWidth;
	 * day labels use the full date only when a day is wider.
	 */
	private float fullDateWidth;
	/**
	 * The same measurement for the short date from formatDateLabel.
	 */
	private float shortDateWidth;
	/**
	 * hourNumberWidth is the width of two digits; hour numbers show when an hour is at least 1.2
	 * times that wide.
	 */
	private float hourNumberWidth, moonWidthEarly, moonWidthLate;
	/**
	 * Sizes in sp and dp until init converts them to pixels.
	 */
	private float baseTextSize = 11.0F;
	private float smallTextSize = 10.0F;

	private float thinStrokeWidth = 1.0F;
	private float thickStrokeWidth = 2.3F;
	private float hairlineWidth = 1.0F;
	private float rayStrokeWidth = 0.6F;
	private float rayMinDensity = 5.0F;
	private float smallGap = 3.0F;

	private float gapWidth = 5.0F;
	private float tinyGap = 2.0F;

	/**
	 * Weather icon size from WeatherIconSet. computeLayout later turns iconHeight into icon plus
	 * one label line and a gap.
	 */
	private int iconWidth = 48;

	private int iconHeight = 48;

	/**
	 * Forecast title drawn next to the overlay icon; null hides it.
	 */
	private String titleText = null;

	/**
	 * Track row height and spacing. fitTrackSize and layoutVertical step them between the min and
	 * max pairs, starting from the defaults. Each step moves the height by 1 px and the spacing by
	 * the default ratio, half a pixel at defaults of 12 and 6.
	 */
	private float curveHeight = 12.0F;
	private float curveSpacing = 6.0F;
	private float curveHeightDefault = 12.0F;
	private float curveSpacingDefault = 6.0F;
	private float curveHeightMin = 3.0F;
	private float curveSpacingMin = 1.5F;
	private float curveHeightMax = 15.0F;
	private float curveSpacingMax = 7.5F;

	/**
	 * Height of the track block at maximum row size, from layoutVertical; -1 before the first
	 * layout.
	 */
	private int groupHeight = -1;
	/**
	 * draw paints the chart only while this is true; setForcedRedraw manages it.
	 */
	private boolean forcedRedraw = false;
	/**
	 * Cleared by moveAxis when it pins the tracks to the bottom; read through isShowOverlayTimes.
	 */
	private boolean showOverlayTimes = true;

	/**
	 * Scenario copies indexed [thread][row]. SunDataWorker thread t uses row set t; row set 0 also
	 * serves the main thread and the SunEdgeRefiner threads.
	 */
	private Scenario[][] rowCache = null;

	/**
	 * True while the track block starts above plotRect.bottom.
	 */
	private boolean tracksVisible = true;
	/**
	 * Whether fitTrackSize may scale rows; when false they get maximum size.
	 */
	private boolean tracksResizable = true;
	/**
	 * User switch for the track rows; changing it forces a new layout.
	 */
	private boolean showTracks = true;
	/**
	 * User switch for the weather icon row, which adds to the header height, so changing it forces
	 * a new layout.
	 */
	private boolean showDayIcons = true;
	private Forecast forecast = null;

	/**
	 * Forecast bucket for dayIconStep hours, fetched once per zoom and forecast; null makes
	 * drawDiagram fetch it again.
	 */
	private BatchMap iconBatch = null;
	/**
	 * One forecast step in pixels and the offset that centres an icon in it; see drawDiagram.
	 */
	private int dayIconSpan = 0;
	private int dayIconStart = 0;

	/**
	 * Hours per forecast step in the icon row; at 12 or more, isDaytimeAt treats every label as
	 * daytime.
	 */
	private int dayIconStep = 0;

	/**
	 * Zone of the chart, CET until a location or restored state sets another.
	 */
	private DateTimeZone timeZoneId = DateTimeZone.forID("CET");

	/**
	 * Cached java.util.TimeZone of timeZoneId; null means getTimeZone converts again.
	 */
	private TimeZone timeZone = null;

	/**
	 * Time of column 0; setStartFromCenterTime, scrolling and zooming move it.
	 */
	private DateTime currentTime = new DateTime(timeZoneId);
	/**
	 * Last time sent to the activity; computeLayout uses it to put the same time back under the
	 * ruler.
	 */
	private long lastTimeMillis = 0L;
	/**
	 * With the ruler on, the current time is the ruler column and its text row adds to the header.
	 * With it off, column sampleOffset counts as current.
	 */
	private boolean showRuler = true;
	/**
	 * Rects of the header and the four sky bands, in their bitmaps' coordinates.
	 */
	private Rect headerRect = new Rect();
	private Rect skyTopRect = new Rect();
	private Rect skyUpperRect = new Rect();
	private Rect skyLowerRect = new Rect();
	private Rect skyBottomRect = new Rect();
	/**
	 * Horizon position as a percentage of the height below the header, restored from preferences;
	 * -9999 until loaded or stored.
	 */
	private float savedAxisPercent = -9999.0F;
	private boolean hasSavedAxis = false;

	private final int HORIZON_COLOR = Color.parseColor("#6786d5");
	private final int SUNRISE_LABEL = Color.parseColor("#6786d5");
	private final int MOONRISE_LABEL = Color.parseColor("#97b6ff");
	private float latitude = 0.0F;
	private float longitude = 0.0F;

	private final View view;

	private final int GRID_COLOR = Color.parseColor("#3d5985");

	private final WeatherIconSet weatherIcons;

	/**
	 * Render time of the last non-LIGHT frame; drawDiagram falls back to it when picking a detail
	 * level.
	 */
	private long lastRenderMillis = 0L;
	/**
	 * True when the -12 and -18 degree lines are more than one text size apart; twilight labels
	 * need it.
	 */
	private boolean hasAstroBand = true;
	/**
	 * Render time averages per detail level: one frame for FULL, three for the others.
	 */
	private MovingAverage avgFull = new MovingAverage(1);
	private MovingAverage avgAdvanced = new MovingAverage(3);

	private MovingAverage avgMedium = new MovingAverage(3);
	private MovingAverage avgEasy = new MovingAverage(3);
	private Paint dayLabelPaint = new Paint();
	private Paint monthLabelPaint = new Paint();
	private Paint hourNumberPaint = new Paint();
	private Paint weekendLabelPaint = new Paint();

	private Paint sunInfoPaint = new Paint();

	private Paint moonInfoPaint = new Paint();
	private Paint trackTimePaint = new Paint();

	private Paint astroLabelPaint = new Paint();
	private Paint nauticalLabelPaint = new Paint();
	private Paint civilLabelPaint = new Paint();

	private Paint refractionLabelPaint = new Paint();

	private Paint moonLabelPaint = new Paint();

	private final int
		HOUR_LINE = Color.parseColor("#224d7d"),
		DAY_LINE = Color.parseColor("#123d6d"),
		CHART_ASTRO = Color.parseColor("#204978"),
		MONTH_LINE = Color.parseColor("#3470a6"),
		YEAR_LINE = Color.parseColor("#7C9BD1");

	/**
	 * Zoom limits in seconds per pixel; init recomputes them from icon sizes.
	 */
	private float minSecondsPerPixel = 30.0F;
	private float maxSecondsPerPixel = 2500.0F;

	private final int RULER_COLOR = Color.parseColor("#437CB8");

	/**
	 * False means the next draw runs computeLayout. computeLayout sets it true only after a
	 * complete layout of a non-empty view.
	 */
	private boolean layoutDirty = false;
	/**
	 * Zoom. It stays 0 until computeLayout picks one day across plotInnerHeight, or a setter or
	 * restoreState sets it.
	 */
	private float secondsPerPixel = 0.0F;

	/**
	 * Set by computeLayout to 6 percent of the smaller view side as plot margin. With the ruler
	 * off, it also names the column whose time counts as current.
	 */
	private float sampleOffset = 0.0F;
	/**
	 * Shared astronomy setup of zone offset, latitude and longitude, set by updateSolarModel and
	 * handed to the workers.
	 */
	private DateTimeRecord solarModel = new DateTimeRecord();

	private boolean showMoon = true;
	private boolean showSun = true;

	/**
	 * How moon curves are coloured; COLOR_NO draws them white in one batch.
	 */
	private ColorMode moonColorMode = ColorMode.COLOR_NO;

	private boolean sunColorEnabled = false;

	/**
	 * Ruler text patterns, replaced from resources in computeLayout. Arguments are altitude and
	 * azimuth, plus the lit percentage for the moon.
	 */
	private String sunLabelFormat = "Alt: %.1f\u00B0; Az: %.1f\u00B0";

	private String moonLabelFormat = "Alt: %.1f\u00B0; Az: %.1f\u00B0; %.0f%%";

	/**
	 * One SunSegmentTracker per visible scenario row, in the same order as rowCache's second
	 * index.
	 */
	private List segmentTrackers = new ArrayList<>();
	/**
	 * Detail level of the current frame, adapted in drawDiagram; the is...Enabled predicates turn
	 * it into feature switches.
	 */
	private DetailLevel renderQuality = DetailLevel.FULL;
	/**
	 * avgFull records a FULL frame's time only after the first non-smoothed, non-LIGHT frame has
	 * set this.
	 */
	private boolean hasRendered = false;
	/**
	 * Smallest pixel gaps between opposite crossings, filled in drawDiagram and reset there and in
	 * computeLayout.
	 */
	private int fallGapMoon = -1;
	private int riseGapMoon = -1;
	private int fallGapSun = -1;
	private int riseGapSun = -1;

	private int fallGapCivil = -1;
	private int riseGapCivil = -1;

	private int fallGapNaut = -1;
	private int riseGapNaut = -1;
	private int fallGapAstro = -1;
	private int riseGapAstro = -1;
	/**
	 * Cached header and sky backgrounds, redrawn on layout and axis moves and recycled by
	 * setForcedRedraw(false).
	 */
	private Bitmap headerBitmap = null;
	private Bitmap skyBitmap = null;
	/**
	 * One sample per column, earliest at index 0; null makes createSamples rebuild it on the next
	 * frame.
	 */
	private ChartPoint[] samples = null;
	/**
	 * Array of the same length. scrollByPixels copies from it into the slots freed by a shift,
	 * then fills those slots with new samples.
	 */
	private ChartPoint[] sampleBackup = null;
	/**
	 * Whether the cloud cover text fits next to the temperature; see updateLabelFit.
	 */
	private boolean weatherLabelFits = false;
	/**
	 * Text paint for weather labels and the forecast title; its colour is set before each text.
	 */
	private Paint labelPaint = new TextPaint();
	private TemperatureUnit tempUnit = TemperatureUnit.FAHRENHEIT;

	/**
	 * The view supplies size, context and invalidation. init reads its context for pixel sizes,
	 * orientation and the saved horizon position.
	 */
	public DiagramRenderer(final View view) {
		this.view = view;
		this.weatherIcons = new WeatherIconSet(this.view.getContext());
		init();
	}

	/**
	 * Rebuilds the rows from the data source and forces a new layout, since track height depends
	 * on the row count.
	 */
	public void reloadConditions() {
		samples = null;
		rebuildRowCache();
		layoutDirty = false;
		invalidateView();
	}

	/**
	 * Forces computeLayout on the next draw without touching data.
	 */
	public void requestRelayout() {
		layoutDirty = false;
		invalidateView();
	}

	/**
	 * Sets the scenario source and rebuilds rows and layout; call it before the first draw.
	 */
	public void setDataSource(final ConditionCache dataSource) {
		this.dataSource = dataSource;

		samples = null;
		rebuildRowCache();
		layoutDirty = false;
		invalidateView();
	}

	/**
	 * Builds one Scenario per worker thread for each enabled and visible scenario, plus one
	 * SunSegmentTracker per such row. Row indices count only those scenarios and must stay below
	 * countUsable. dataSource must be set.
	 */
	private void rebuildRowCache() {
		samples = null;
		segmentTrackers.clear();
		rowCache = new Scenario[THREAD_COUNT][dataSource.countUsable()];
		int row = 0;
		Scenario scenario;
		// Walks all conditions but fills a row only for those both enabled and shown, packing them
		// from row 0.
		for (int i = 0; i < dataSource.getConditionCount(); i++) {
			scenario = dataSource.getCondition(i);

			if (scenario.isEnabled() && scenario.isShowDiagram()) {

				for (int t = 0; t < THREAD_COUNT; t++) {
					rowCache[t][row] = new Scenario(scenario);
					// Each cast picks one setCalculator overload, so the copy has all six solver
					// kinds set to null before any worker uses it.
					rowCache[t][row].setCalculator((AbstractSolver) null);
					rowCache[t][row].setCalculator((OperatorSolver) null);
					rowCache[t][row].setCalculator((TruncatedSeries) null);
					rowCache[t][row].setCalculator((ConditionSeries) null);
					rowCache[t][row].setCalculator((ForecastSeries) null);
					rowCache[t][row].setCalculator((EventSolver) null);
				}

				// Tracker at the same index as this row, filled later by SunEdgeRefiner.
				final SunSegmentTracker tracker = new SunSegmentTracker();
				segmentTrackers.add(tracker);
				row++;
			}
		}
	}

	/**
	 * Acts only on a new zone. It rebuilds the solar offset, drops samples and moves all date
	 * formats to the new zone.
	 */
	public void setTimeZone(final DateTimeZone zone) {
		if (timeZoneId != null && !timeZoneId.equals(zone)) {
			timeZoneId = zone;
			timeZone = null;
			updateSolarModel();
			invalidateSampleTimes();
			applyTimeZoneToFormats();
			invalidateView();
		}
	}

	/**
	 * Converts lazily and caches; the cache is cleared whenever timeZoneId changes.
	 */
	private TimeZone getTimeZone() {
		if (timeZone == null) {
			timeZone = timeZoneId.toTimeZone();
		}
		return timeZone;
	}

	/**
	 * Formats are null before the first layout, hence the checks; computeLayout calls this again
	 * after creating them.
	 */
	private void applyTimeZoneToFormats() {
		if (fullDateFormat != null) {
			fullDateFormat.setTimeZone(getTimeZone());
		}
		if (longDateFormat != null) {
			longDateFormat.setTimeZone(getTimeZone());
		}
		if (timeFormat != null) {
			timeFormat.setTimeZone(getTimeZone());
		}
		// DAY_MONTH_FORMAT is static, so this changes the date labels of every renderer.
		if (DAY_MONTH_FORMAT != null) {
			DAY_MONTH_FORMAT.setTimeZone(getTimeZone());
		}
	}

	/**
	 * Makes updateSampleFlags recompute the hour, day, month and year flags, for instance after a
	 * zone change or a shift.
	 */
	private void invalidateSampleTimes() {
		if (samples == null) {
			return;
		}
		for (int i = 0; i < samples.length; i++) {
			samples[i].timesValid = false;
		}
	}

	/**
	 * Called by moveAxis after the horizon or scale changed.
	 */
	private void resetSampleCoordinates() {
		if (samples == null) {
			return;
		}
		for (int i = 0; i < samples.length; i++) {
			samples[i].resetCoordinates();
		}
	}

	/**
	 * Posts the invalidation for the next animation frame, which Android allows from any thread.
	 */
	protected void invalidateView() {
		if (view != null) {
			ViewCompat.postInvalidateOnAnimation(view);
		}
	}

	public void onLocationChanged(LocationModel location) {
		// A zone change invalidates flags and moves the formats to the new zone, and a time
		// change drops samples, though updateSolarModel drops them in both cases. The start is
		// then reset so the given time lies under the ruler.
		if (getCurrentTime() != location.getDateTimeMillis() || !location.getZone().equals(timeZoneId)) {
			if (!location.getZone().equals(timeZoneId)) {
				timeZoneId = location.getZone();
				timeZone = null;
				invalidateSampleTimes();
				applyTimeZoneToFormats();
			}
			if (getCurrentTime() != location.getDateTimeMillis()) {
				lastTimeMillis = location.getDateTimeMillis();
				samples = null;
			}
			// Before the first layout, centerIndex and sampleOffset are 0, so the time then lands
			// in column 0.
			setStartFromCenterTime(location.getDateTimeMillis());
			updateSolarModel();
			invalidateView();
		}
	}

	/**
	 * With samples, it reads the time of the current column. Without them, it adds that many
	 * pixels of time to currentTime: 180 columns at 60 s/px give three hours.
	 */
	public long getCurrentTime() {
		if (samples != null) {
			if (showRuler) {
				return samples[centerIndex].getTime().getMillis();
			}
			// Math.round turns the float offset into a column index.
			return samples[Math.round(sampleOffset)].getTime().getMillis();
		}
		final DateTime time = showRuler ? currentTime.plusSeconds(Math.round(centerIndex * getSecondsPerPixel()))
				: currentTime.plusSeconds(Math.round(sampleOffset * getSecondsPerPixel()));
		return time.getMillis();
	}

	/**
	 * Compares pixels per hour with the widest label: at 30 s/px an hour is 120 px, so the cover
	 * text shows if the label is narrower than that.
	 */
	public void updateLabelFit() {
		weatherLabelFits = 3600.0F / getSecondsPerPixel() > labelPaint.measureText(WIDEST_WEATHER_LABEL);
	}

	/**
	 * Any change of coordinates drops the forecast and the weather shown with it.
	 */
	public void setCoordinates(final float latitude, final float longitude) {
		if (this.longitude != longitude || this.latitude != latitude) {
			setForecast(null);
			this.latitude = latitude;
			this.longitude = longitude;
			updateSolarModel();
			invalidateView();
		}
	}

	private void refreshSolarModel() {
		updateSolarModel();
	}

	/**
	 * Derives the time from currentTime instead of samples, so it is right straight after a scroll
	 * has reset currentTime. The activity is told only when the time changed.
	 */
	private void notifyTimeChangedIfNeeded() {
		final DateTime time = showRuler ? currentTime
				.plusSeconds(Math.round(centerIndex * getSecondsPerPixel())) : currentTime
				.plusSeconds(Math.round(sampleOffset * getSecondsPerPixel()));
		if (lastTimeMillis != time.getMillis()) {
			lastTimeMillis = time.getMillis();
			publishCurrentTime();
		}
	}

	private void publishCurrentTime() {
		if (view != null) {
			// The cast requires the view's context to be a MainActivity.
			final MainActivity context = (MainActivity) view.getContext();
			if (context != null) {
				context.locationHelper.setDateTimeMillis(getCurrentTime());
			}
		}
	}

	// the diagram starts left of the given time by the ruler (or offset) position
	private void setStartFromCenterTime(final long millis) {
		currentTime = new DateTime(millis, timeZoneId);
		// With centerIndex 180 at 60 s/px, the chart starts 10800 s before the given time.
		currentTime = showRuler ? currentTime.plusSeconds(Math.round(centerIndex * getSecondsPerPixel()) * -1)
				: currentTime.plusSeconds(Math.round(sampleOffset * getSecondsPerPixel()) * -1);
	}

	/**
	 * Later steps use earlier ones: headerHeight needs iconHeight, layoutVertical needs
	 * headerBottom, and the bitmaps need the gradients.
	 */
	private void computeLayout() {
		fallGapMoon = -1;
		riseGapMoon = -1;
		fallGapSun = -1;
		riseGapSun = -1;
		fallGapCivil = -1;
		riseGapCivil = -1;
		fallGapNaut = -1;
		riseGapNaut = -1;
		fallGapAstro = -1;
		riseGapAstro = -1;
		viewHeight = view.getHeight();
		viewWidth = view.getWidth();
		// An empty view leaves layoutDirty false, so the next draw tries again.
		if (viewHeight > 0 && viewWidth > 0) {
			// Fresh averages, so detail levels are chosen from timings at the new size.
			avgFull = new MovingAverage(1);

			avgAdvanced = new MovingAverage(3);
			avgMedium = new MovingAverage(3);
			avgEasy = new MovingAverage(3);

			plotTop = 0;
			plotLeft = Math.round(viewWidth / 100 * 0);
			// A 1080 x 600 view gives plotHeight 600 and sampleOffset 600 / 100 * 6 = 36, with the
			// integer division first, so plotHeight becomes 528.
			plotHeight = Math.min(viewHeight - plotTop * 2, viewWidth - plotLeft * 2);
			sampleOffset = plotHeight / 100 * 6.0F;
			plotHeight = Math.round(plotHeight - sampleOffset * 2.0F);
			plotInnerHeight = plotHeight;

			plotRect.left = plotLeft;
			plotRect.top = plotTop;
			plotRect.right = viewWidth - plotLeft;
			plotRect.bottom = viewHeight;
			pointCount = plotRect.right - plotRect.left;
			if (secondsPerPixel == 0.0F && plotInnerHeight > 0) {
				// Integer division: 86400 / 528 gives 163 s/px, so one day spans as many columns
				// as plotInnerHeight has pixels.
				secondsPerPixel = 86400 / plotInnerHeight;
			}
			centerIndex = (plotRect.right - plotRect.left) / 6;
			if (centerIndex < minCenterOffset()) {
				centerIndex = minCenterOffset();
			}
			// Rebuilds currentTime so the last published time stays under the ruler at the new
			// width.
			setStartFromCenterTime(lastTimeMillis);
			refreshSolarModel();
			// Icon row height: one label line, a gap and the icon.
			iconHeight = (int) Math.ceil(labelPaint.getTextSize() + smallGap + weatherIcons.getIconHeight());
			headerBottom = plotRect.top + headerHeight();
			// The zenith starts at the header bottom; updateZenithY may lift it higher for a high
			// horizon.
			zenithY = headerBottom;
			layoutVertical();
			tracksStartY = tracksTop;
			// Without a saved position, the default horizon is used. A saved percentage turns back
			// into y and moveAxis(0) applies the limits: header bottom 100, bottom 600 and 60
			// percent give 500 / 100 = 5 by integer division, so y = 100 + 300 = 400.
			if (!hasSavedAxis) {
				horizonY = defaultHorizonY;
				updatePixelsPerDegree();
			} else {
				horizonY = headerBottom + (plotRect.bottom - headerBottom) / 100 * savedAxisPercent;
				moveAxis(0.0F);
				fitTrackSize();
			}
			// System formats follow the device's date and time settings; they get the chart zone
			// below.
			fullDateFormat = TimeFormats.getSystemDateFormat(view
					.getContext());
			longDateFormat = TimeFormats.getSystemLongDateFormat(view
					.getContext());
			timeFormat = TimeFormats.getSystemTimeFormat(view.getContext());
			sunLabelFormat = view.getContext().getResources()
					.getString(StringIds.format_sun);
			moonLabelFormat = view.getContext().getResources()
					.getString(StringIds.format_moon);

			applyTimeZoneToFormats();
			// Widths of an evening and a morning time in the system format, taken with every label
			// paint for later fit tests.
			lateSampleTime = new LocalTime(22, 22, 22);
			lateSampleLabel = timeFormat.format(lateSampleTime.toDateTimeToday().toDate());
			moonWidthLate = moonLabelPaint.measureText(lateSampleLabel);
			refractionWidthLate = refractionLabelPaint.measureText(lateSampleLabel);
			civilWidthLate = civilLabelPaint.measureText(lateSampleLabel);
			nauticalWidthLate = nauticalLabelPaint.measureText(lateSampleLabel);
			astroWidthLate = astroLabelPaint.measureText(lateSampleLabel);
			trackTimeWidth = trackTimePaint.measureText(lateSampleLabel);
			earlySampleTime = new LocalTime(6, 22, 22);
			earlySampleLabel = timeFormat.format(earlySampleTime.toDateTimeToday().toDate());
			moonWidthEarly = moonLabelPaint.measureText(earlySampleLabel);
			refractionWidthEarly = refractionLabelPaint.measureText(earlySampleLabel);
			civilWidthEarly = civilLabelPaint.measureText(earlySampleLabel);
			nauticalWidthEarly = nauticalLabelPaint.measureText(earlySampleLabel);
			astroWidthEarly = astroLabelPaint.measureText(earlySampleLabel);
			updateLabelFit();

			// Gradients come before bitmaps because the bitmaps paint with them.
			updateSkyGradients();
			updateHeaderGradient();
			renderSkyBitmap();
			renderHeaderBitmap();
			// Marks the layout complete, so draw skips it until something clears the flag.
			layoutDirty = true;
		}
	}

	/**
	 * Paints the header gradient and its lower grid line into a bitmap as wide as the view. Its
	 * height reaches half a hairline past headerBottom, so the full stroke of that line is kept.
	 */
	private void renderHeaderBitmap() {
		final int height = (int) Math.ceil(headerBottom - plotRect.top + hairlineWidth / 2.0);
		if (viewWidth > 0 && height > 0) {
			if (headerBitmap == null || headerBitmap.getWidth() != viewWidth
					|| headerBitmap.getHeight() != height) {
				// A size change frees the old bitmap before allocating the new one.
				if (headerBitmap != null) {
					recycleHeaderBitmap();
				}

				// Allocation failures, such as running out of memory, are logged and rethrown.
				try {
					headerBitmap = Bitmap.createBitmap(viewWidth, height,
							Bitmap.Config.ARGB_8888);
				} catch (RuntimeException e) {
					AnalyticsApplication.logError("Error DGD0099999991WF "
							+ e.getMessage());
					throw (e);
				} catch (Error e) {
					AnalyticsApplication.logError("Error DGD0099999991WF "
							+ e.getMessage());
					throw (e);
				}

			}

			// A bitmap of the same size is reused and painted over.
			final Canvas canvas = new Canvas(headerBitmap);
			final Paint paint = new Paint();
			paint.setDither(true);
			paint.setShader(headerGradient);
			paint.setDither(true);
			canvas.drawRect(headerRect, paint);

			final Paint linePaint = new Paint();
			linePaint.setColor(GRID_COLOR);
			linePaint.setStrokeWidth(hairlineWidth);
			linePaint.setAntiAlias(true);
			canvas.drawLine(plotRect.left, headerBottom, plotRect.right, headerBottom, linePaint);

		}
	}

	/**
	 * Paints the four sky bands, the horizon and the three dashed twilight lines into a bitmap
	 * that drawDiagram places at headerBottom, so every y here subtracts headerBottom.
	 */
	private void renderSkyBitmap() {
		final int height = viewHeight - headerBottom;
		if (viewWidth > 0 && height > 0) {
			if (skyBitmap == null || skyBitmap.getWidth() != viewWidth
					|| skyBitmap.getHeight() != height) {
				if (skyBitmap != null) {
					recycleSkyBitmap();
				}
				try {
					skyBitmap = Bitmap.createBitmap(viewWidth, height,
							Bitmap.Config.ARGB_8888);
				} catch (RuntimeException e) {
					AnalyticsApplication.logError("Error DGD009999999OWF "
							+ e.getMessage());
					throw (e);
				} catch (Error e) {
					AnalyticsApplication.logError("Error DGD009999999OWF "
							+ e.getMessage());
					throw (e);
				}

			}

			final Canvas canvas = new Canvas(skyBitmap);
			final Paint paint = new Paint();
			paint.setDither(true);
			paint.setShader(skyGradientTop);
			paint.setDither(true);
			canvas.drawRect(skyTopRect, paint);
			paint.setShader(skyGradientUpper);
			paint.setDither(true);
			canvas.drawRect(skyUpperRect, paint);
			paint.setShader(skyGradientLower);
			paint.setDither(true);
			canvas.drawRect(skyLowerRect, paint);
			paint.setShader(skyGradientBottom);
			paint.setDither(true);
			canvas.drawRect(skyBottomRect, paint);
			canvas.drawLine(plotRect.left, horizonY - headerBottom, plotRect.right,
					horizonY - headerBottom, horizonLinePaint);
			Path civilPath = new Path();
			civilPath.moveTo(plotRect.left, civilY - headerBottom);
			civilPath.lineTo(plotRect.right, civilY - headerBottom);
			canvas.drawPath(civilPath, civilLinePaint);
			Path nautPath = new Path();
			nautPath.moveTo(plotRect.left, nauticalY - headerBottom);
			nautPath.lineTo(plotRect.right, nauticalY - headerBottom);
			canvas.drawPath(nautPath, nauticalLinePaint);
			Path astroPath = new Path();
			astroPath.moveTo(plotRect.left, astroY - headerBottom);
			astroPath.lineTo(plotRect.right, astroY - headerBottom);
			canvas.drawPath(astroPath, astroLinePaint);

		}
	}

	/**
	 * Frees the bitmap memory at once; drawDiagram recreates a null bitmap when needed.
	 */
	private void recycleHeaderBitmap() {
		if (headerBitmap != null) {
			headerBitmap.recycle();
			headerBitmap = null;
		}
	}

	private void recycleSkyBitmap() {
		if (skyBitmap != null) {
			skyBitmap.recycle();
			skyBitmap = null;
		}
	}

	// room needed left of the ruler for the sun info text
	private int minCenterOffset() {
		// Formats the label with -90 altitude and 300 azimuth as a wide sample, then adds two 10
		// px margins.
		final String sample = String
				.format(Locale.US, sunLabelFormat, Double.valueOf(-90.0), Double.valueOf(300.0));
		return (int) Math.ceil(sunInfoPaint.measureText(sample)) + 10 + 10;
	}

	private void updateSolarModel() {
		// DateTimeZone.getOffset gives milliseconds at the current time, so daylight saving at
		// that moment is included. Samples are dropped so they are recomputed with the new model.
		solarModel.setOffset((float) timeZoneId.getOffset(getCurrentTime()));
		solarModel.setLatitude(latitude);
		solarModel.setLongitude(longitude);
		samples = null;
	}

	/**
	 * Sums the header rows from the top: optional icon row, optional ruler text, a gap, the day
	 * and month line, then hour numbers and gaps. An icon row of 60, 30 px text and gaps of 3 and
	 * 5 give 63 + 71 + 38 = 172 px.
	 */
	private int headerHeight() {
		return (int) Math.ceil((showDayIcons ? iconHeight + smallGap : 0.0F)
				+ ((showRuler ? sunInfoPaint.getTextSize() + smallGap : 0.0F) + gapWidth
						+ Math.max(dayLabelPaint.getTextSize(), monthLabelPaint.getTextSize()) + smallGap)
				+ hourNumberPaint.getTextSize() + smallGap + gapWidth);
	}

	/**
	 * Rows times row height plus spacing, plus one extra spacing: 3 rows at 12 and 6 give 60 px.
	 */
	private float spanWithMargin(final float rowHeight, final float rowSpacing) {
		return ((dataSource.countUsable() * (rowHeight + rowSpacing) + rowSpacing));
	}

	/**
	 * Zero when the track rows are switched off.
	 */
	private int tracksHeight() {
		if (isShowTracks()) {
			return (int) Math.ceil(spanWithMargin(curveHeight, curveSpacing));
		}
		return 0;
	}

	/**
	 * True when the zenith sits above the header bottom, so the graph reaches under the header and
	 * drawDiagram clips its lines below it.
	 */
	private boolean isGraphAboveHeader() {
		return headerBottom > zenithY;
	}

	/**
	 * Places the tracks at the bottom and the default horizon above them. Without room, it shrinks
	 * the rows down to their minimum and hides them if they are still too tall.
	 */
	private void layoutVertical() {
		groupHeight = (int) Math.ceil(spanWithMargin(curveHeightMax,
				curveSpacingMax));
		// Three text lines of margin; times 90/18, it is the span those lines stand for at the 18
		// degree scale.
		final float topMargin = (hairlineWidth + baseTextSize) * 3.0F;
		bandAltitudeSpan = (topMargin * 90.0F) / 18.0F;
		final float graphTop = topMargin + bandAltitudeSpan + baseTextSize;
		availableHeight = plotRect.bottom - plotRect.top - graphTop - headerHeight();
		curveHeight = curveHeightDefault;
		curveSpacing = curveSpacingDefault;
		final float trackSpace = tracksHeight();
		// When the tracks fit, the space from header to tracksTop less a text line holds 108
		// degrees, 90 above the horizon and 18 below. Header 100, tracksTop 640 and text 30 give
		// 510 px, 85 of them below, with the horizon at 525.
		if (availableHeight > trackSpace) {
			tracksTop = plotRect.bottom - trackSpace;
			final float belowHorizon = (tracksTop - headerBottom - baseTextSize) * 18.0F / 108.0F;
			defaultHorizonY = tracksTop - baseTextSize - belowHorizon;
			tracksVisible = true;
		} else {
			final float limit = availableHeight;
			// Each step takes 1 px of height and the default ratio of spacing, until the block
			// fits or both values reach their minimum.
			while (tracksHeight() > limit
					&& (curveHeight > curveHeightMin || curveSpacing > curveSpacingMin)) {
				curveHeight -= 1.0F;
				curveSpacing -= curveSpacingDefault / curveHeightDefault;
				if (curveSpacing < curveSpacingMin) {
					curveSpacing = curveSpacingMin;
				}
				if (curveHeight < curveHeightMin) {
					curveHeight = curveHeightMin;
				}
			}
			// Still too tall: zero space, so tracksTop is the bottom and the tracks are hidden.
			final float tracksSpace = limit > tracksHeight() ? tracksHeight() : 0.0F;
			tracksTop = plotRect.bottom - tracksSpace;
			// The same 108 degree split, measured down from the header.
			defaultHorizonY = (float) ((tracksTop - headerBottom - baseTextSize) / 108.0 * 90.0 + headerBottom);
			tracksVisible = tracksTop < plotRect.bottom;
		}
		minAboveHorizon = 2.0F * baseTextSize / 18.0F * 90.0F;
		tracksResizable = true;
	}

	private void updateZenithY() {
		// Lifts the zenith above the header when the horizon is closer to it than minAboveHorizon:
		// header 100, horizon 250 and minimum 300 put the zenith at -50.
		if (horizonY - minAboveHorizon < headerBottom) {
			zenithY = (int) Math.ceil(horizonY - minAboveHorizon);
		} else {
			zenithY = headerBottom;
		}
	}

	private float minGraphHeight() {
		// Minimum above the horizon, its 18 degree share below, and one text line: 300 + 60 + 30 =
		// 390 px for 30 px text.
		return minAboveHorizon + ((minAboveHorizon * 18.0F) / 90.0F) + baseTextSize;
	}

	/**
	 * Track start for horizon and zenith top: the 18° below the horizon at the same scale, plus
	 * one text line.
	 */
	private float tracksStartFor(float horizon, float top) {
		// Horizon 525 and top 100 give 425 * 18 / 90 = 85, so the tracks start at 525 + 85 + 30 =
		// 640.
		return ((horizon - top) * 18.0F) / 90.0F + horizon + baseTextSize;
	}

	/**
	 * Moves the horizon by direction pixels, re-derives zenith, track start and scale under the
	 * layout limits, then resets the sample coordinates.
	 */
	private void moveAxis(final float direction) {
		showOverlayTimes = true;
		horizonY += direction;
		final float minHeight = minGraphHeight();
		updateZenithY();
		// There is room for the full-size track block below the header. The tracks follow the
		// horizon, but are pinned to the bottom once they would leave more than groupHeight below
		// them.
		if (plotRect.bottom - headerBottom > groupHeight) {
			tracksResizable = true;
			tracksStartY = tracksStartFor(horizonY, zenithY);
			if (plotRect.bottom - tracksStartY > groupHeight) {
				showOverlayTimes = false;
				tracksStartY = plotRect.bottom - groupHeight;
				// Horizon placed so 90 of the 108 degrees between header and tracks lie above it.
				final float aboveHorizon = (tracksStartY - baseTextSize - headerBottom) * 90.0F
						/ 108.0F;

				if (aboveHorizon >= minAboveHorizon) {
					zenithY = headerBottom;
					horizonY = aboveHorizon + zenithY;
				} else {
					// Too little room above: keep the minimum above the horizon and lift the
					// zenith over the header.
					horizonY = tracksStartY - baseTextSize - minAboveHorizon
							* 18.0F / 90.0F;
					zenithY = (int) Math.ceil(horizonY - minAboveHorizon);
				}
			}
		} else {
			// Not enough room for full-size tracks: same track start as tracksStartFor, pinned
			// with the smallest graph when too much room is left.
			tracksStartY = horizonY + (horizonY - zenithY) * 18.0F / 90.0F
					+ baseTextSize;

			if (plotRect.bottom - tracksStartY > groupHeight) {
				showOverlayTimes = false;
				tracksStartY = plotRect.bottom - groupHeight;
				zenithY = (int) Math.ceil(tracksStartY - minHeight);
				horizonY = zenithY + minAboveHorizon;
			}
			tracksResizable = false;
			// Rows may scale when the horizon lies below defaultHorizonY less a text line, or
			// below headerBottom.
			if (horizonY > defaultHorizonY - baseTextSize || horizonY > headerBottom) {
				tracksResizable = true;
			}
		}
		// Tracks pushed off the bottom: they are hidden, and the horizon splits the full height in
		// the 108 degree ratio.
		if (tracksStartY > plotRect.bottom) {
			tracksStartY = plotRect.bottom;
			zenithY = headerBottom;
			horizonY = (float) ((tracksStartY - zenithY - baseTextSize) / 108.0 * 90.0 + zenithY);
		}
		tracksVisible = tracksStartY < plotRect.bottom;
		updatePixelsPerDegree();

		resetSampleCoordinates();
	}

	private void updatePixelsPerDegree() {
		// Horizon 525 and zenith 100 give 425 / 90, about 4.72 px per degree.
		pixelsPerDegree = (horizonY - zenithY) / 90.0;
	}

	/**
	 * Grows or shrinks the rows from the defaults, one step at a time, toward the space left below
	 * tracksStartY. Layouts that are not resizable use the maximum.
	 */
	private void fitTrackSize() {
		final float bottomSpace = plotRect.bottom - tracksStartY;
		curveHeight = curveHeightDefault;
		curveSpacing = curveSpacingDefault;
		if (tracksResizable) {
			if (bottomSpace > tracksHeight()) {
				while (tracksHeight() < bottomSpace
						&& (curveHeight < curveHeightMax || curveSpacing < curveSpacingMax)) {
					curveHeight += 1.0F;
					curveSpacing += curveSpacingDefault / curveHeightDefault;
					if (curveSpacing > curveSpacingMax) {
						curveSpacing = curveSpacingMax;
					}
					if (curveHeight > curveHeightMax) {
						curveHeight = curveHeightMax;
					}
				}
			} else {
				while (tracksHeight() > bottomSpace
						&& (curveHeight > curveHeightMin || curveSpacing > curveSpacingMin)) {
					curveHeight -= 1.0F;
					curveSpacing -= curveSpacingDefault / curveHeightDefault;
					if (curveSpacing < curveSpacingMin) {
						curveSpacing = curveSpacingMin;
					}
					if (curveHeight < curveHeightMin) {
						curveHeight = curveHeightMin;
					}
				}
			}

		} else {
			curveHeight = curveHeightMax;
			curveSpacing = curveSpacingMax;
		}
	}

	private void updateSkyGradients() {
		// Subtracting a negative altitude puts the line below the horizon: about 3.9 px at 4.72 px
		// per degree.
		refractionY = (float) (horizonY - -0.83F * pixelsPerDegree);

		civilY = (float) (horizonY - pixelsPerDegree * -6.0);
		nauticalY = (float) (horizonY - pixelsPerDegree * -12.0);
		astroY = (float) (horizonY - pixelsPerDegree * -18.0);
		// At 4.72 px per degree the band is 28.3 px, so with 30 px text the twilight labels are
		// off.
		hasAstroBand = astroY - nauticalY > baseTextSize;
		// coordinates relative to the sky bitmap
		final float skyTop = horizonY - (astroY - horizonY) * 1.4F - headerBottom;
		// The top band ends 1.4 times the 18 degree depth, 25.2 degrees, above the horizon. The
		// next bands end at the horizon, at -12 degrees and at the plot bottom.
		final float horizon = horizonY - headerBottom;
		final float nautical = nauticalY - headerBottom;
		final float bottomY = plotRect.bottom - headerBottom;
		skyTopRect.set(plotRect.left, Math.round(0.0F), plotRect.right,
				Math.round(skyTop));
		skyUpperRect.set(plotRect.left, Math.round(skyTop), plotRect.right,
				Math.round(horizon));
		skyLowerRect.set(plotRect.left, Math.round(horizon), plotRect.right,
				Math.round(nautical));
		skyBottomRect.set(plotRect.left, Math.round(nautical), plotRect.right,
				Math.round(bottomY));
		skyGradientTop = new LinearGradient(0.0F, 0.0F, 0.0F, skyTop, SKY_TOP,
				SKY_UPPER, Shader.TileMode.CLAMP);
		skyGradientUpper = new LinearGradient(0.0F, skyTop, 0.0F, horizon, SKY_UPPER,
				SKY_LOWER, Shader.TileMode.CLAMP);
		skyGradientLower = new LinearGradient(0.0F, horizon, 0.0F, nautical, SKY_LOWER,
				SKY_DEEP, Shader.TileMode.CLAMP);
		skyGradientBottom = new LinearGradient(0.0F, nautical, 0.0F, bottomY,
				SKY_DEEP, SKY_BASE, Shader.TileMode.CLAMP);
	}

	private void updateHeaderGradient() {
		// The gradient spans the header rect from plotRect.top to headerBottom.
		headerRect.set(plotRect.left, plotRect.top, plotRect.right, headerBottom);
		headerGradient = new LinearGradient(0.0F, headerRect.top, 0.0F,
				headerRect.bottom, HEADER_TOP, HEADER_BOTTOM,
				Shader.TileMode.CLAMP);
	}

	private void createSamples() {
		// Builds samples only after they were dropped. Each column steps secondsPerPixel rounded
		// to milliseconds: 163000 ms at 163 s/px.
		if (samples == null) {
			long millis;

			millis = currentTime.getMillis();
			samples = new ChartPoint[pointCount];
			sampleBackup = new ChartPoint[pointCount];

			for (int i = 0; i < pointCount; i++) {
				samples[i] = new ChartPoint();
				final SolarTime time = new SolarTime(millis,
						timeZoneId);
				samples[i].setTime(time);

				millis += (long) Math.round(getSecondsPerPixel() * 1000.0F);
			}
		}
	}

	/**
	 * Sets each invalid sample to the chart zone and compares its calendar fields with the
	 * previous column. Column 0 has no neighbour, so its flags are false and it is never marked
	 * valid, which means it is redone each frame.
	 */
	private void updateSampleFlags() {
		SolarTime previousTime, sampleTime;
		for (int i = 0; i < pointCount; i++) {
			if (samples[i].timesValid) {
				continue;
			}
			samples[i].getTime().setTimeZone(timeZoneId);
			if (i > 0) {
				previousTime = samples[i - 1].getTime();
				sampleTime = samples[i].getTime();
				samples[i].hourChanged = (previousTime.getHour() != sampleTime.getHour());
				samples[i].dayChanged = (previousTime.getDay() != sampleTime.getDay());
				samples[i].monthChanged = (previousTime.getMonth() != sampleTime.getMonth());
				samples[i].yearChanged = (previousTime.getYear() != sampleTime.getYear());
				samples[i].timesValid = true;
			} else {
				samples[i].hourChanged = false;
				samples[i].dayChanged = false;
				samples[i].monthChanged = false;
				samples[i].yearChanged = false;
			}
		}
	}

	/**
	 * Renders the diagram and the overscroll edge effects.
	 * 
	 * @param canvas
	 *            the canvas to render on
	 */
	public void draw(final Canvas canvas, boolean smoothedRendering,
			final EdgeEffectCompat topEdge,
			final EdgeEffectCompat bottomEdge) {
		boolean invalidated = false;
		if (!layoutDirty) {
			computeLayout();
		}

		// not ready for drawing
		if (viewWidth <= 0 || viewHeight <= 0) {
			return;
		}

		if (forcedRedraw) {
			drawDiagram(canvas, smoothedRendering);
		}

		// draw the top edge effect
		if (!topEdge.isFinished()) {
			// The translation and a 90 degree turn put the effect's top edge on the view's right
			// edge, with its width running down the view height.
			final int rt = canvas.save();
			canvas.translate(viewWidth, 0.0F);
			canvas.rotate(90.0F, 0.0F, 0.0F);
			topEdge.setSize(viewHeight, viewWidth);
			if (topEdge.draw(canvas)) {
				invalidated = true;
			}
			canvas.restoreToCount(rt);
		}

		// draw the bottom edge effect
		if (!bottomEdge.isFinished()) {
			// A 180 degree turn about the bottom right corner puts the effect's top edge on the
			// view's bottom edge.
			final int rt = canvas.save();
			canvas.translate(viewWidth, viewHeight);
			canvas.rotate(180.0F, 0.0F, 0.0F);
			bottomEdge.setSize(viewWidth, viewHeight);
			if (bottomEdge.draw(canvas)) {
				invalidated = true;
			}
			canvas.restoreToCount(rt);
		}
		// EdgeEffect.draw returns true while its animation goes on, so another frame is requested.
		if (invalidated) {
			ViewCompat.postInvalidateOnAnimation(view);
		}
	}

	/**
	 * Draws one frame. It adapts the detail level, lays out the header rows, fills samples and
	 * finds crossings, then paints grid, weather, curves, tracks, labels, glow and ruler and
	 * records the render time.
	 */
	private void drawDiagram(final Canvas canvas,
			final boolean smoothedRendering) {
		final long startMillis = System.currentTimeMillis();
		if (avgFull == null) {
			// initialize average
			avgFull = new MovingAverage(1);
		}
		// Smoothed frames always use FULL.
		if (smoothedRendering) {
			renderQuality = DetailLevel.FULL;
		} else {
			// adapt the detail level to the measured render times
			int lastMillis = (int) lastRenderMillis;
			// The running average of the current level decides. Each level restarts the averages
			// of the levels that follow it in this chain.
			if (renderQuality == DetailLevel.FULL) {
				lastMillis = avgFull.getAverage();
				avgAdvanced = new MovingAverage(3);
				avgMedium = new MovingAverage(3);
				avgEasy = new MovingAverage(3);
			} else if (renderQuality == DetailLevel.ADVANCED) {
				lastMillis = avgAdvanced.getAverage();
				avgMedium = new MovingAverage(3);
				avgEasy = new MovingAverage(3);
			} else if (renderQuality == DetailLevel.MEDIUM) {
				lastMillis = avgMedium.getAverage();
				avgEasy = new MovingAverage(3);
			} else if (renderQuality == DetailLevel.EASY) {
				lastMillis = avgEasy.getAverage();
			}
			// Above 100 ms, FULL goes to ADVANCED and ADVANCED to MEDIUM; above 80 ms, MEDIUM goes
			// to EASY. Below 40 ms, EASY returns to MEDIUM, and above 100 ms EASY drops to LIGHT.
			// No branch leaves LIGHT, so only a smoothed frame does.
			if (lastMillis > 100
					&& renderQuality == DetailLevel.FULL) {
				renderQuality = DetailLevel.ADVANCED;
			} else if (lastMillis > 100
					&& renderQuality == DetailLevel.ADVANCED) {
				renderQuality = DetailLevel.MEDIUM;
			} else if (lastMillis > 80
					&& renderQuality == DetailLevel.MEDIUM) {
				renderQuality = DetailLevel.EASY;
			} else if (lastMillis < 40
					&& renderQuality == DetailLevel.EASY) {
				renderQuality = DetailLevel.MEDIUM;
			} else if (lastMillis > 100) {
				renderQuality = DetailLevel.LIGHT;
			}
		}
		// Bitmaps recycled by setForcedRedraw(false) come back here.
		if (skyBitmap == null) {
			renderSkyBitmap();
		}
		if (headerBitmap == null) {
			renderHeaderBitmap();
		}
		if (skyBitmap != null) {
			// Sky first at headerBottom, then the header from the top.
			canvas.drawBitmap(skyBitmap, 0.0F, headerBottom, null);
		}
		if (headerBitmap != null) {
			canvas.drawBitmap(headerBitmap, 0.0F, 0.0F, null);
		}
		final SunSegmentTracker weekendTracker = new SunSegmentTracker();
		// At 60 s/px an hour is 60 px; numbers show when that is at least 1.2 times the width of
		// two digits.
		final boolean drawHourNumbers = 3600.0F / getSecondsPerPixel() >= hourNumberWidth * 1.2;

		BatchMap forecastBatch = null;
		if (forecast != null) {
			forecastBatch = forecast.getBucket(1);
		}

		// Start at astroY and the horizon; no segment is drawn at column 0, so these first values
		// only carry forward.
		float previousSunY = astroY;
		final Paint sunPaint = new Paint();
		sunPaint.setAntiAlias(true);
		sunPaint.setColor(Color.YELLOW);

		float previousMoonY = horizonY;
		final Paint moonPaint = new Paint();
		moonPaint.setStrokeWidth(thinStrokeWidth);
		moonPaint.setAntiAlias(true);
		moonPaint.setColor(Color.WHITE);
		moonPaint.setStyle(Paint.Style.STROKE);

		float hourNumberY = headerBottom;
		// Header rows stack upward from headerBottom: hour numbers, weather icons, then date
		// labels. Without hour numbers, day labels sit just above headerBottom and month labels
		// above the icons.
		int bandHeight = (int) Math.ceil(smallGap + hourNumberPaint.getTextSize());
		if (drawHourNumbers) {
			bandHeight = (int) (bandHeight + gapWidth);
			hourNumberY = hourNumberY - gapWidth - smallGap - hourNumberPaint.getTextSize();
		}
		weatherRowY = (int) Math.floor(hourNumberY);

		final int labelTextHeight = (int) Math.ceil(dayLabelPaint.getTextSize());
		float tickLabelY;
		float categoryLabelY;
		if (drawHourNumbers) {
			if (showDayIcons) {
				weatherRowY = (int) Math.floor(weatherRowY - iconHeight - smallGap);
			}
			categoryLabelY = tickLabelY = weatherRowY - smallGap
					- dayLabelPaint.getTextSize();
		} else {
			categoryLabelY = hourNumberY - smallGap - labelTextHeight;
			if (showDayIcons) {
				weatherRowY = (int) Math.ceil(categoryLabelY - iconHeight - smallGap);
				tickLabelY = weatherRowY - smallGap - labelTextHeight;
			} else {
				tickLabelY = categoryLabelY - smallGap - labelTextHeight;
			}
		}
		// Recomputed only after a zoom or forecast change dropped the batch. dayIconSpan is one
		// forecast step in pixels: 3 h at 90 s/px is 120 px, and a 48 px icon starts 36 px in.
		if (isWeatherEnabled() && iconBatch == null && forecast != null) {
			dayIconStep = forecast.stepFor(getSecondsPerPixel(), iconWidth);
			iconBatch = forecast.getBucket(dayIconStep);
			dayIconSpan = (int) Math
					.floor(dayIconStep * 60 * 60 / getSecondsPerPixel());
			dayIconStart = (int) Math.floor((dayIconSpan - iconWidth) / 2);
		}
		// Samples first, then calendar flags, then which track rows are on screen, which
		// computeTrackSegments reads later.
		createSamples();
		updateSampleFlags();
		final boolean tracksActive = areTracksActive();
		if (tracksActive) {
			updateTrackVisibility();
		}
		// Columns are split into THREAD_COUNT runs. 1080 columns over 32 threads give 31 runs of
		// 33 and a last run of 57. With fewer columns than threads, all runs but the last are
		// empty.
		if (isParallelEnabled()) {
			// split the samples among the worker threads
			final int chunk = pointCount / THREAD_COUNT;
			int start = 0;
			int end;
			final List workers = new ArrayList<>();
			Thread worker;
			for (int t = 0; t < THREAD_COUNT; t++) {
				end = start + (chunk - 1);
				if (t == THREAD_COUNT - 1) {
					end = pointCount - 1;
				}
				worker = new Thread(new SunDataWorker(samples, start, end, solarModel,
						showSun, showMoon, isReducedAccuracy(), rowCache[t], tracksActive,
						forecastBatch));
				workers.add(worker);
				worker.start();
				start = end + 1;
			}
			// Waits for every worker before reading samples; an interrupt just moves on to the
			// next join.
			for (int t = 0; t < workers.size(); t++) {
				try {
					((Thread) workers.get(t)).join();
				} catch (final InterruptedException e) {
				}
			}
		}

		// In LIGHT mode no worker runs, so the ruler column and, below, the end columns are filled
		// here on the main thread when they lack a position.
		if (isShowRuler() && (samples[centerIndex].getSunPosition() == null
				|| samples[centerIndex].getMoonPosition() == null)) {
			SunDataWorker.computeSunData(samples[centerIndex], solarModel, true, true, rowCache[0], tracksActive, forecastBatch);
		}
		if (isWeatherEnabled() || showDayIcons) {
			if (samples[0].getSunPosition() == null
					|| samples[0].getMoonPosition() == null) {
				SunDataWorker.computeSunData(samples[0], solarModel, true, true, rowCache[0], tracksActive, forecastBatch);
			}
			if (samples[samples.length - 1].getSunPosition() == null
					|| samples[samples.length - 1].getMoonPosition() == null) {
				SunDataWorker.computeSunData(samples[samples.length - 1],
						solarModel, true, true, rowCache[0], tracksActive, forecastBatch);
			}
		}
		final boolean graphAboveHeader = isGraphAboveHeader();
		// The clip starts half a hairline under headerBottom, so the header line stays visible.
		final RectF graphClip = new RectF(plotRect.left, headerBottom
				+ hairlineWidth / 2.0F, plotRect.right, plotRect.bottom);
		riseGapMoon = -1;
		fallGapMoon = -1;
		final float moonLabelSpan = spanOfLabels(moonWidthEarly, moonWidthLate);
		fallGapSun = -1;
		riseGapSun = -1;
		final float horizonLabelSpan = spanOfLabels(refractionWidthEarly, refractionWidthLate);
		fallGapCivil = -1;
		riseGapCivil = -1;
		final float civilLabelSpan = spanOfLabels(civilWidthEarly, civilWidthLate);
		fallGapNaut = -1;
		riseGapNaut = -1;
		final float nauticalLabelSpan = spanOfLabels(nauticalWidthEarly, nauticalWidthLate);
		fallGapAstro = -1;
		riseGapAstro = -1;
		final float astroLabelSpan = spanOfLabels(astroWidthEarly, astroWidthLate);
		// Label switches start from the detail level and are turned off in the loop once the gaps
		// show the labels cannot fit.
		boolean showMoonLabels = isLabelsEnabled();
		boolean showHorizonLabels = isLabelsEnabled();
		boolean showCivilLabels = isLabelsEnabled() && hasAstroBand;
		boolean showNauticalLabels = isLabelsEnabled() && hasAstroBand;
		boolean showAstroLabels = isLabelsEnabled() && hasAstroBand;
		// Latest crossing columns in this frame; -1 means none yet.
		int nauticalDuskIndex = -1;
		int nauticalDawnIndex = -1;
		int civilDuskIndex = -1;
		int civilDawnIndex = -1;
		int sunSetIndex = -1;
		int sunRiseIndex = -1;
		int moonSetIndex = -1;
		int moonRiseIndex = -1;
		// Last column with any position; columns without one are skipped when altitudes are
		// compared.
		int previous = -1;
		int astroDuskIndex = -1;
		int astroDawnIndex = -1;
		boolean moonRising = false;
		for (int i = 0; i < pointCount; i++) {
			samples[i].moonPeak = false;
			// mark the sample where the moon reaches its highest point
			if (previous != -1 && samples[i].getMoonPosition() != null
					&& showMoon && isMoonPhaseEnabled()) {
				final float previousAltitude = samples[previous].getMoonPosition().getHorizontal().getAltitude();
				final float altitude = samples[i].getMoonPosition().getHorizontal().getAltitude();

				// A column is a peak when the moon rose into it, falls after it and is above the
				// horizon: altitudes 40.1, 40.3 and 40.2 mark the 40.3 column.
				if (moonRising && altitude < previousAltitude
						&& samples[previous].getMoonPosition().getHorizontal().getAltitude() > 0.0F) {
					samples[previous].moonPeak = true;
				}
				moonRising = altitude > previousAltitude;
			}
			final int dayOfWeek = samples[i].getTime().getDayOfWeek();
			// Day-of-week values 6 and 7 count as weekend. The tracker collects runs of them for
			// drawWeekendBands.
			weekendTracker.updateState(dayOfWeek == 6 || dayOfWeek == 7, i);
			// Samples flagged crossingsFixed keep their crossing times; the others are cleared and
			// searched again.
			if (!samples[i].crossingsFixed) {

				samples[i].moonRise = null;
				samples[i].moonSet = null;
				samples[i].sunRise = null;
				samples[i].sunSet = null;
				samples[i].civilDawn = null;
				samples[i].civilDusk = null;
				samples[i].nauticalDawn = null;
				samples[i].nauticalDusk = null;
				samples[i].astroDawn = null;
				samples[i].astroDusk = null;
				if (isCrossingsEnabled() && i > 0 && previous > -1) {
					if (samples[i].getSunPosition() != null
							&& showSun) {
						final float fromAltitude = samples[previous].getSunPosition().getAltitude();
						final float toAltitude = samples[i].getSunPosition().getAltitude();
						if (showHorizonLabels) {
							// -0.83 degrees is the usual sunrise and sunset altitude. A rise needs
							// the altitude to go from below it to at or above it; a set is the
							// reverse.
							if (fromAltitude < -0.83F
									&& toAltitude >= -0.83F) {
								// From -1.5 to -0.5 degrees over 163 s, the crossing lies 0.67 of
								// the way, 109 s after the earlier column.
								final SolarTime crossing = interpolateTime(-0.83F, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
								sunRiseIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
								samples[sunRiseIndex].sunRise = crossing;
								if (sunSetIndex != -1) {
									// riseGapSun is the smallest pixel distance from a set to the
									// following rise in this frame. fallGapSun is the same from a
									// rise to the following set, and -1 means no such pair yet.
									// The civil, nautical, astronomical and moon gaps follow the
									// same scheme.
									final int gap = sunRiseIndex - sunSetIndex;
									if (riseGapSun == -1) {
										riseGapSun = gap;
									}
									riseGapSun = Math.min(riseGapSun, gap);
								}
							} else if (fromAltitude > -0.83F
									&& toAltitude <= -0.83F) {
								final SolarTime crossing = interpolateTime(-0.83F, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
								sunSetIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
								samples[sunSetIndex].sunSet = crossing;
								if (sunRiseIndex != -1) {
									final int gap = sunSetIndex - sunRiseIndex;
									if (fallGapSun == -1) {
										fallGapSun = gap;
									}
									fallGapSun = Math.min(fallGapSun, gap);
								}

							}
							// Once both kinds of gap exist, the labels stay on only if one gap
							// exceeds the room for two labels and three gaps.
							if (riseGapSun != -1 && fallGapSun != -1) {
								showHorizonLabels = riseGapSun > horizonLabelSpan || fallGapSun > horizonLabelSpan;
							}
						}
						// Twilight crossings at -6, -12 and -18 degrees follow the sunrise scheme,
						// but only when the -12 to -18 band can hold text.
						if (hasAstroBand) {
							if (showCivilLabels) {
								if (fromAltitude < -6.0F
										&& toAltitude >= -6.0F) {
									final SolarTime crossing = interpolateTime(-6.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									civilDawnIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[civilDawnIndex].civilDawn = crossing;
									if (civilDuskIndex != -1) {
										final int gap = civilDawnIndex - civilDuskIndex;
										if (riseGapCivil == -1) {
											riseGapCivil = gap;
										}
										riseGapCivil = Math.min(riseGapCivil, gap);
									}

								} else if (fromAltitude > -6.0F
										&& toAltitude <= -6.0F) {
									final SolarTime crossing = interpolateTime(-6.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									civilDuskIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[civilDuskIndex].civilDusk = crossing;
									if (civilDawnIndex != -1) {
										final int gap = civilDuskIndex - civilDawnIndex;
										if (fallGapCivil == -1) {
											fallGapCivil = gap;
										}
										fallGapCivil = Math.min(fallGapCivil, gap);
									}
								}
								if (riseGapCivil != -1 && fallGapCivil != -1) {
									showCivilLabels = riseGapCivil > civilLabelSpan
											|| fallGapCivil > civilLabelSpan;
								}
							}
							if (showNauticalLabels) {
								if (fromAltitude < -12.0F
										&& toAltitude >= -12.0F) {
									final SolarTime crossing = interpolateTime(-12.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									nauticalDawnIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[nauticalDawnIndex].nauticalDawn = crossing;
									if (nauticalDuskIndex != -1) {
										final int gap = nauticalDawnIndex - nauticalDuskIndex;
										if (riseGapNaut == -1) {
											riseGapNaut = gap;
										}
										riseGapNaut = Math.min(riseGapNaut, gap);
									}

								} else if (fromAltitude > -12.0F
										&& toAltitude <= -12.0F) {
									final SolarTime crossing = interpolateTime(-12.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									nauticalDuskIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[nauticalDuskIndex].nauticalDusk = crossing;
									if (nauticalDawnIndex != -1) {
										final int gap = nauticalDuskIndex - nauticalDawnIndex;
										if (fallGapNaut == -1) {
											fallGapNaut = gap;
										}
										fallGapNaut = Math.min(fallGapNaut, gap);
									}

								}
								if (riseGapNaut != -1 && fallGapNaut != -1) {
									showNauticalLabels = riseGapNaut > nauticalLabelSpan
											|| fallGapNaut > nauticalLabelSpan;
								}
							}
							if (showAstroLabels) {
								if (fromAltitude < -18.0F
										&& toAltitude >= -18.0F) {
									final SolarTime crossing = interpolateTime(-18.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									astroDawnIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[astroDawnIndex].astroDawn = crossing;
									if (astroDuskIndex != -1) {
										final int gap = astroDawnIndex - astroDuskIndex;
										if (riseGapAstro == -1) {
											riseGapAstro = gap;
										}
										riseGapAstro = Math.min(riseGapAstro, gap);
									}

								} else if (fromAltitude > -18.0F
										&& toAltitude <= -18.0F) {
									final SolarTime crossing = interpolateTime(-18.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
									astroDuskIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
									samples[astroDuskIndex].astroDusk = crossing;
									if (astroDawnIndex != -1) {
										final int gap = astroDuskIndex - astroDawnIndex;
										if (fallGapAstro == -1) {
											fallGapAstro = gap;
										}
										fallGapAstro = Math.min(fallGapAstro, gap);
									}

								}
								if (riseGapAstro != -1 && fallGapAstro != -1) {
									showAstroLabels = riseGapAstro > astroLabelSpan
											|| fallGapAstro > astroLabelSpan;
								}
							}
						}
					}
					if (samples[i].getMoonPosition() != null
							&& showMoon) {
						final float fromAltitude = samples[previous].getMoonPosition()
								.getHorizontal().getAltitude();
						final float toAltitude = samples[i].getMoonPosition()
								.getHorizontal().getAltitude();
						if (showMoonLabels) {
							// The moon rises and sets at 0 degrees here.
							if (fromAltitude < 0.0F && toAltitude >= 0.0F) {
								final SolarTime crossing = interpolateTime(0.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
								moonRiseIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
								samples[moonRiseIndex].moonRise = crossing;
								if (moonSetIndex != -1) {
									final int gap = moonRiseIndex - moonSetIndex;
									if (riseGapMoon == -1) {
										riseGapMoon = gap;
									}
									riseGapMoon = Math.min(riseGapMoon, gap);
								}

							} else if (fromAltitude > 0.0F && toAltitude <= 0.0F) {
								final SolarTime crossing = interpolateTime(0.0, samples[previous].getTime(), samples[i].getTime(), fromAltitude, toAltitude);
								moonSetIndex = crossingColumn(samples[previous].getTime(), crossing, samples[i].getTime(), previous, i);
								samples[moonSetIndex].moonSet = crossing;
								if (moonRiseIndex != -1) {
									final int gap = moonSetIndex - moonRiseIndex;
									if (fallGapMoon == -1) {
										fallGapMoon = gap;
									}
									fallGapMoon = Math.min(fallGapMoon, gap);
								}

							}
							if (riseGapMoon != -1 && fallGapMoon != -1) {
								showMoonLabels = riseGapMoon > moonLabelSpan || fallGapMoon > moonLabelSpan;
							}
						}
					}
				}
			}
			// previous moves only to columns that have a sun or moon position.
			previous = samples[i].getSunPosition() == null && samples[i].getMoonPosition() == null ? previous
					: i;
		}
		// Weekend runs collected above are drawn before the grid lines, so the lines lie on top.
		drawWeekendBands(canvas, weekendTracker, bandHeight);
		// Four floats per column for drawLines; column i writes only indices 4i to 4i+3.
		final float[] sunLowLines = new float[pointCount * 4];
		final float[] sunHighLines = new float[pointCount * 4];
		final float[] moonLines = new float[pointCount * 4];
		int save;

		// Hour rays are drawn only when hours are more than rayMinDensity px apart.
		if (3600.0F / getSecondsPerPixel() > rayMinDensity) {
			final float[] hourRays = new float[pointCount * 4];
			final float[] hourTicks = new float[pointCount * 4];
			float tickTop = headerBottom;
			if (drawHourNumbers) {
				tickTop = headerBottom - gapWidth;
			}
			for (int i = 0; i < pointCount; i++) {
				final int offset = i * 4;
				// Hour rays are skipped where a day, month or year line is drawn instead.
				if (samples[i].hourChanged && !samples[i].dayChanged
						&& !samples[i].monthChanged
						&& !samples[i].yearChanged) {
					hourRays[offset] = i;
					hourRays[offset + 1] = zenithY;
					hourRays[offset + 2] = i;
					hourRays[offset + 3] = horizonY;
					hourTicks[offset] = i;
					hourTicks[offset + 1] = tickTop;
					hourTicks[offset + 2] = i;
					hourTicks[offset + 3] = headerBottom;
				}
			}
			if (graphAboveHeader) {
				save = canvas.save();
				canvas.clipRect(graphClip);
			} else {
				save = -1;
			}
			canvas.drawLines(hourRays, hourLinePaint);
			if (graphAboveHeader) {
				canvas.restoreToCount(save);
			}
			if (drawHourNumbers) {
				canvas.drawLines(hourTicks, hourLinePaint);
			}
		} else {
			save = -1;
		}

		final float[] dayRays = new float[pointCount * 4];
		final float[] dayTicks = new float[pointCount * 4];
		for (int i = 0; i < pointCount; i++) {
			final int offset = i * 4;
			// Day lines run from zenith to horizon; their header ticks run from the day label row
			// to headerBottom.
			if (samples[i].dayChanged && !samples[i].monthChanged && !samples[i].yearChanged) {
				dayRays[offset] = i;
				dayRays[offset + 1] = zenithY;
				dayRays[offset + 2] = i;
				dayRays[offset + 3] = horizonY;
				dayTicks[offset] = i;
				dayTicks[offset + 1] = categoryLabelY;
				dayTicks[offset + 2] = i;
				dayTicks[offset + 3] = headerBottom;
			}
		}
		if (graphAboveHeader) {
			save = canvas.save();
			canvas.clipRect(graphClip);
		}
		canvas.drawLines(dayRays, dayLinePaint);
		if (graphAboveHeader) {
			canvas.restoreToCount(save);
		}
		canvas.drawLines(dayTicks, gridPaint);
		// The forecast icon and title sit at the forecast start in the weather row.
		if (showDayIcons && forecast != null && isWeatherEnabled()
				&& samples != null) {
			final Bitmap overlayImage = forecast.getIcon();
			final long overlayMillis = forecast.getStartMillis();
			final Rect overlayRect = getOverlayRect();
			if (overlayMillis != -1L && overlayRect != null) {
				drawOverlayBitmap(canvas, overlayImage, overlayRect.left, overlayRect.right,
						weatherRowY);
			}
		}

		// Per column: header texts and lines, weather labels, then sun and moon curve segments.
		int i = 0;
		boolean firstWeatherLabel = true;
		float previousMoonX = -1.0F;
		float previousSunX = -1.0F;
		int dayOfWeek = -1;
		while (i < pointCount) {
			final int offset = i * 4;
			// The first column's weekday is taken as it is; each hour change refreshes it for the
			// weekend colour.
			if (dayOfWeek == -1) {
				dayOfWeek = samples[i].getTime().getDayOfWeek();
			}
			final boolean hourChanged = samples[i].hourChanged;
			boolean showCategoryLabel;
			boolean showTimeLabel;
			if (hourChanged) {
				dayOfWeek = samples[i].getTime().getDayOfWeek();
				final boolean weekend = dayOfWeek == 6 || dayOfWeek == 7;
				// At a year boundary, a date label is drawn only if the tick and category rows
				// differ, which happens only without hour numbers; the long date comes from
				// showTimeLabel.
				if (samples[i].yearChanged) {
					showCategoryLabel = tickLabelY != categoryLabelY;
					// monthLabelPaint keeps this colour until the next month or year boundary
					// sets it again.
					monthLabelPaint.setColor(YEAR_TIME);
					canvas.drawLine(i, tickLabelY, i, headerBottom, yearLinePaint);
					if (graphAboveHeader) {
						save = canvas.save();
						canvas.clipRect(graphClip);
					}
					canvas.drawLine(i, zenithY, i, horizonY, yearLinePaint);
					if (graphAboveHeader) {
						canvas.restoreToCount(save);
					}
					showTimeLabel = true;
				} else if (!samples[i].monthChanged) {
					if (samples[i].dayChanged) {
						showCategoryLabel = true;
						showTimeLabel = false;
					} else {
						// Hour numbers on weekend days use the weekend colour.
						final Paint numberPaint = weekend ? weekendLabelPaint : hourNumberPaint;
						if (drawHourNumbers) {
							final String hourText = String.valueOf(samples[i].getTime().getHour());
							canvas.drawText(hourText, i - numberPaint.measureText(hourText) / 2.0F,
									numberPaint.getTextSize() + hourNumberY, numberPaint);
						}
						showTimeLabel = false;
						showCategoryLabel = false;
					}
				} else {
					showCategoryLabel = tickLabelY != categoryLabelY;
					monthLabelPaint.setColor(MONTH_TIME);
					canvas.drawLine(i, tickLabelY, i, headerBottom, melviLinPaint);
					if (graphAboveHeader) {
						save = canvas.save();
						canvas.clipRect(graphClip);
					}
					canvas.drawLine(i, zenithY, i, horizonY, melviLinPaint);
					if (graphAboveHeader) {
						canvas.restoreToCount(save);
					}
					showTimeLabel = true;
				}
			} else {
				showCategoryLabel = false;
				showTimeLabel = false;
			}
			// Weather labels are looked up at hour changes; a label is drawn only where the bucket
			// has an entry for the key.
			if (showDayIcons && hourChanged && isWeatherEnabled() && iconBatch != null) {
				// get the key for the selected time range
				final DateTime then = samples[i].getTime().getDateTime();
				// getOffsetMinutes modulo 60 is added to the full hour for the key and turned into
				// a pixel shift: 30 minutes at 60 s/px moves the label 30 px.
				final int minutes = samples[i].getTime().getOffsetMinutes() % 60;
				final DateTime hourStart = then.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0).plusMinutes(minutes);
				final int minuteOffset = (int) (minutes * 60 / getSecondsPerPixel());

				final Long time = hourStart.getMillis();
				final WeatherData breakdown = (WeatherData) iconBatch.get(time);
				if (breakdown != null) {
					boolean isDay;
					// An unset day phase is computed once from the sun and stored in the entry.
					if (breakdown.dayPhase == DayPhase.NOT_SET) {
						// check timestamp
						isDay = isDaytimeAt(i, samples);
						breakdown.setDaytime(isDay);
					} else {
						isDay = breakdown.dayPhase == DayPhase.DAY;
					}

					drawWeatherLabel(canvas, dayIconStart + i + minuteOffset, weatherRowY,
							breakdown, isDay);
					if (firstWeatherLabel) {
						// also draw the label that starts left of the visible area
						final DateTime previousTime = hourStart.plusHours(-dayIconStep);
						final int previousX = i - dayIconStart - iconWidth + minuteOffset;
						final WeatherData previousBreakdown = (WeatherData) iconBatch
								.get(previousTime.getMillis());
						if (previousBreakdown != null) {
							boolean previousIsDay;
							if (previousBreakdown.dayPhase == DayPhase.NOT_SET) {
								// check timestamp
								previousIsDay = isDaytimeAt(previousX, samples);
								previousBreakdown.setDaytime(previousIsDay);
							} else {
								previousIsDay = previousBreakdown.dayPhase == DayPhase.DAY;
							}

							drawWeatherLabel(canvas, previousX, weatherRowY, previousBreakdown,
									previousIsDay);
						}
						firstWeatherLabel = false;
					}
				}
			}
			if (showTimeLabel) {
				canvas.drawText(longDateFormat.format(samples[i].getTime().getDate()), i + gapWidth,
						monthLabelPaint.getTextSize() + tickLabelY, monthLabelPaint);
			}
			if (showCategoryLabel) {
				final String categoryLabel;
				// Full date, short date or day number, chosen by pixels per day: 163 s/px gives
				// 530 px, compared with fullDateWidth and shortDateWidth.
				if (86400.0F / getSecondsPerPixel() > fullDateWidth) {
					categoryLabel = fullDateFormat.format(samples[i].getTime().getDate());
				} else if (86400.0F / getSecondsPerPixel() > shortDateWidth) {
					categoryLabel = formatDateLabel(samples[i].getTime().getDate());
				} else {
					categoryLabel = String.valueOf(samples[i].getTime().getDay());
				}
				canvas.drawText(categoryLabel, i + gapWidth,
						dayLabelPaint.getTextSize() + categoryLabelY, dayLabelPaint);
			}
			if (showSun) {
				// The colour is stored per sample, so drawCenterMarker can reuse it below FULL
				// detail.
				samples[i].setSunColor(sunColorFor(samples[i].getSunPosition()));
			}
			HorizontalPosition sunPosition;
			float sunY;
			if (showSun && isCurvesEnabled() && (sunPosition = samples[i].getSunPosition()) != null) {
				final float[] sunLines;
				// Thick above -0.83 degrees, thin below; the segment goes into the matching batch.
				if (sunPosition.getAltitude() >= -0.83F) {
					sunPaint.setStrokeWidth(thickStrokeWidth);
					sunLines = sunHighLines;
				} else {
					sunPaint.setStrokeWidth(thinStrokeWidth);
					sunLines = sunLowLines;
				}
				sunPaint.setColor(samples[i].getSunColor());
				sunY = samples[i].getSunY();
				// -400000 marks a y not yet computed; the computed y is cached in the sample.
				if (sunY == -400000.0F) {
					sunY = (float) (horizonY - sunPosition.getAltitude() * pixelsPerDegree);
					samples[i].setSunY(sunY);
				}
				final float x = i;
				// Only segments with an end above the -18 degree line are drawn; y grows downward.
				if (i > plotRect.left
						&& (previousSunY < astroY || sunY < astroY)) {
					// Colour by azimuth: each segment is drawn at once in its own colour, clipped
					// above astroY and split at refractionY to change stroke.
					if (isSunColorEnabled()) {
						if (astroY > headerBottom) {
							final int clipSave = canvas.save();
							canvas.clipRect(plotRect.left, headerBottom,
									plotRect.right, astroY);
							if (previousSunY < refractionY && sunY >= refractionY) {
								// Linear crossing: from (99, 520) to (100, 530) with refractionY
								// 525 gives x 99.5.
								final float crossX = (refractionY - previousSunY)
										* (x - previousSunX) / (sunY - previousSunY)
										+ previousSunX;
								sunPaint.setStrokeWidth(thickStrokeWidth);
								canvas.drawLine(previousSunX, previousSunY, crossX, refractionY, sunPaint);
								sunPaint.setStrokeWidth(thinStrokeWidth);
								canvas.drawLine(crossX, refractionY, x, sunY, sunPaint);
							} else if (previousSunY > refractionY
									&& sunY < refractionY) {
								final float crossX = (refractionY - previousSunY)
										* (x - previousSunX) / (sunY - previousSunY)
										+ previousSunX;
								sunPaint.setStrokeWidth(thinStrokeWidth);
								canvas.drawLine(previousSunX, previousSunY, crossX, refractionY, sunPaint);
								sunPaint.setStrokeWidth(thickStrokeWidth);
								canvas.drawLine(crossX, refractionY, x, sunY, sunPaint);
							} else {
								canvas.drawLine(previousSunX, previousSunY, x, sunY, sunPaint);
							}
							canvas.restoreToCount(clipSave);
						}
					} else if (previousSunY < refractionY && sunY >= refractionY) {
						final float crossX = (refractionY - previousSunY)
								* (x - previousSunX) / (sunY - previousSunY)
								+ previousSunX;
						sunHighLines[offset] = previousSunX;
						sunHighLines[offset + 1] = previousSunY;
						sunHighLines[offset + 2] = crossX;
						sunHighLines[offset + 3] = refractionY;
						sunLowLines[offset] = crossX;
						sunLowLines[offset + 1] = refractionY;
						sunLowLines[offset + 2] = x;
						sunLowLines[offset + 3] = sunY;
					} else if (previousSunY > refractionY
							&& sunY < refractionY) {
						final float crossX = (refractionY - previousSunY)
								* (x - previousSunX) / (sunY - previousSunY)
								+ previousSunX;
						sunLowLines[offset] = previousSunX;
						sunLowLines[offset + 1] = previousSunY;
						sunLowLines[offset + 2] = crossX;
						sunLowLines[offset + 3] = refractionY;
						sunHighLines[offset] = crossX;
						sunHighLines[offset + 1] = refractionY;
						sunHighLines[offset + 2] = x;
						sunHighLines[offset + 3] = sunY;
					} else {
						sunLines[offset] = previousSunX;
						sunLines[offset + 1] = previousSunY;
						sunLines[offset + 2] = x;
						sunLines[offset + 3] = sunY;
					}
				}
				previousSunX = i;
			} else {
				// No position: y carries forward and no segment starts here.
				sunY = previousSunY;
			}
			if (showMoon) {
				samples[i].setMoonColor(moonColorFor(samples[i].getMoonPosition()));
			}
			float moonY;
			if (showMoon && isCurvesEnabled() && samples[i].getMoonPosition() != null) {
				final HorizontalPosition moonPosition = samples[i].getMoonPosition().getHorizontal();
				moonPaint.setColor(samples[i].getMoonColor());
				moonY = samples[i].getMoonY();
				if (moonY == -400000.0F) {
					moonY = (float) (horizonY - moonPosition.getAltitude() * pixelsPerDegree);
					samples[i].setMoonY(moonY);
				}
				final float x = i;
				// Moon segments are drawn only when an end is above the horizon.
				if (i > plotRect.left
						&& (previousMoonY < horizonY || moonY < horizonY)) {
					// COLOR_NO batches the segments; the other modes draw each one in its own
					// colour, clipped above the horizon.
					if (moonColorMode == ColorMode.COLOR_NO) {
						moonLines[offset] = previousMoonX;
						moonLines[offset + 1] = previousMoonY;
						moonLines[offset + 2] = x;
						moonLines[offset + 3] = moonY;
					} else if (horizonY > headerBottom) {
						final int clipSave = canvas.save();
						canvas.clipRect(plotRect.left, headerBottom,
								plotRect.right, horizonY);
						canvas.drawLine(previousMoonX, previousMoonY, x, moonY, moonPaint);
						canvas.restoreToCount(clipSave);
					}
				}
				previousMoonX = i;
			} else {
				moonY = previousMoonY;
			}
			i++;
			previousMoonY = moonY;
			previousSunY = sunY;
		}
		// Batched sun lines, clipped between the header and the -18 degree line.
		if (showSun && isCurvesEnabled() && !isSunColorEnabled() && astroY > headerBottom) {
			final int clipSave = canvas.save();
			canvas.clipRect(plotRect.left, headerBottom, plotRect.right, astroY);
			sunPaint.setStrokeWidth(thickStrokeWidth);
			canvas.drawLines(sunHighLines, sunPaint);
			sunPaint.setStrokeWidth(thinStrokeWidth);
			canvas.drawLines(sunLowLines, sunPaint);
			canvas.restoreToCount(clipSave);
		}
		if (showMoon && isCurvesEnabled() && moonColorMode == ColorMode.COLOR_NO && horizonY > headerBottom) {
			final int clipSave = canvas.save();
			canvas.clipRect(plotRect.left, headerBottom, plotRect.right, horizonY);
			canvas.drawLines(moonLines, moonPaint);
			canvas.restoreToCount(clipSave);
		}
		if (graphAboveHeader) {
			save = canvas.save();
			canvas.clipRect(graphClip);
		}
		// computeTrackSegments joins all its threads before returning, so drawTracks runs after
		// they finish.
		computeTrackSegments(isTrackDetailEnabled() && tracksVisible);
		drawTracks(canvas, isTrackDetailEnabled() && tracksVisible);
		int moonLabelState = 0;
		int astroLabelState = 0;
		int nauticalLabelState = 0;
		int civilLabelState = 0;
		if (showMoon && isLabelsEnabled() && showMoonLabels) {
			// Moon labels use the non-dominant rule, the sun and twilight labels the dominant one;
			// see labelState.
			moonLabelState = labelState(fallGapMoon, riseGapMoon, moonWidthLate, moonWidthEarly, false);
		}
		int horizonLabelState;
		if (showSun && isLabelsEnabled()) {
			if (hasAstroBand) {
				if (showCivilLabels) {
					civilLabelState = labelState(fallGapCivil, riseGapCivil, civilWidthLate, civilWidthEarly, true);
				}
				if (showNauticalLabels) {
					nauticalLabelState = labelState(fallGapNaut, riseGapNaut, nauticalWidthLate, nauticalWidthEarly, true);
				}
				if (showAstroLabels) {
					astroLabelState = labelState(fallGapAstro, riseGapAstro, astroWidthLate, astroWidthEarly, true);
				}
			}
			if (showHorizonLabels) {
				horizonLabelState = labelState(fallGapSun, riseGapSun, refractionWidthLate, refractionWidthEarly, true);
			} else {
				horizonLabelState = 0;
			}
		} else {
			horizonLabelState = 0;
		}
		if (isLabelsEnabled()) {
			// All five label rows share the column loop; each draws nothing while its state is 0.
			for (int index = 0; index < pointCount; index++) {
				drawTimeLabel(canvas, samples[index].moonRise, samples[index].moonSet,
						index, horizonY, horizonLinePaint,
						moonLabelPaint, moonLabelState, true);
				drawTimeLabel(canvas, samples[index].sunRise,
						samples[index].sunSet, index, horizonY,
						horizonLinePaint, refractionLabelPaint, horizonLabelState, false);
				drawTimeLabel(canvas, samples[index].civilDawn,
						samples[index].civilDusk, index, civilY, civilLinePaint,
						civilLabelPaint, civilLabelState, false);
				drawTimeLabel(canvas, samples[index].nauticalDawn,
						samples[index].nauticalDusk, index, nauticalY,
						nauticalLinePaint, nauticalLabelPaint, nauticalLabelState, false);
				drawTimeLabel(canvas, samples[index].astroDawn,
						samples[index].astroDusk, index, astroY, astroLinePaint,
						astroLabelPaint, astroLabelState, false);
				if (samples[index].moonPeak) {
					// The phase icon is centred on the peak column, moonIconSize + 10 px above the
					// moon.
					final int moonHeight = (int) Math.ceil(horizonY - samples[index].getMoonPosition().getHorizontal().getAltitude() * pixelsPerDegree);
					drawMoonPhase(canvas, moonShadowPaint, moonLitPaint,
							index - moonIconSize / 2, moonHeight - moonIconSize - 10, moonIconSize,
							samples[index].getMoonPosition().getPhaseAngle(),
							solarModel.getLatitude(), 0.0F, 0);
				}
			}
		}
		// Glow height is the graph's overlap with the header, capped at half minAboveHorizon.
		float overlayTopMargin = headerBottom - zenithY;

		if (overlayTopMargin > minAboveHorizon / 2.0F) {
			overlayTopMargin = minAboveHorizon / 2.0F;
		}
		if (overlayTopMargin > 0.0F) {
			// shadow below the header where the graph reaches into it
			final RectF glowRect = new RectF(plotRect.left, headerBottom,
					plotRect.right, overlayTopMargin + headerBottom);
			final LinearGradient glowGradient = new LinearGradient(0.0F, glowRect.top, 0.0F,
					glowRect.bottom, GLOW_TOP, GLOW_BOTTOM,
					Shader.TileMode.CLAMP);

			final Paint glowPaint = new Paint();
			glowPaint.setDither(true);
			glowPaint.setShader(glowGradient);
			glowPaint.setDither(true);
			canvas.drawRect(glowRect, glowPaint);

		}

		if (graphAboveHeader) {
			canvas.restoreToCount(save);
		}

		if (showRuler) {
			// Below FULL detail, the ruler reuses the colours stored on the column.
			drawCenterMarker(canvas, samples, renderQuality != DetailLevel.FULL);
		}
		final long renderMillis = System.currentTimeMillis() - startMillis;
		// LIGHT frames are not timed, so LIGHT keeps the last recorded time.
		if (renderQuality != DetailLevel.LIGHT) {
			lastRenderMillis = renderMillis;
			if (renderQuality == DetailLevel.FULL && hasRendered) {
				avgFull.add((int) lastRenderMillis);
			} else if (renderQuality == DetailLevel.ADVANCED) {
				avgAdvanced.add((int) lastRenderMillis);
			} else if (renderQuality == DetailLevel.MEDIUM) {
				avgMedium.add((int) lastRenderMillis);
			} else if (renderQuality == DetailLevel.EASY) {
				avgEasy.add((int) lastRenderMillis);
			}
			if (!hasRendered && !smoothedRendering) {
				hasRendered = true;
			}
		}
	}

	/**
	 * Draws the forecast icon when it overlaps the columns, and the title ending a third of the
	 * icon width past endX: endX 300, text 200 and icon 48 give x 116.
	 */
	private void drawOverlayBitmap(final Canvas canvas, final Bitmap overlayImage,
			final int startX, final int endX, final int top) {
		final int paddingWidth = iconWidth
				/ 3;
		if (overlayImage != null && endX > 0
				&& startX < pointCount) {
			canvas.drawBitmap(overlayImage, startX, top, null);

		}
		if (titleText != null) {
			final int offsetX = (int) (paddingWidth + (endX - labelPaint
					.measureText(titleText)));
			if (endX > 0 && offsetX < pointCount) {
				labelPaint.setColor(ChartColors.accentColor);
				canvas.drawText(titleText, offsetX, iconHeight + top,
						labelPaint);
			}
		}
	}

	/**
	 * Track segments need track detail, rows on screen, and both sun and moon shown.
	 */
	private boolean areTracksActive() {
		return isTrackDetailEnabled() && tracksVisible && showSun
				&& showMoon;
	}

	/**
	 * Uses a nearby column's sun position, or else computes this column on the main thread without
	 * forecast data.
	 */
	private HorizontalPosition sunPositionAt(final int i) {
		HorizontalPosition sunPosition = nearestSunPosition(i);
		if (sunPosition == null) {
			SunDataWorker.computeSunData(samples[i], solarModel, true, true, rowCache[0],
					areTracksActive(), null);
			sunPosition = samples[i].getSunPosition();
		}
		return sunPosition;
	}

	/**
	 * Scans columns i-2 to i+2, clamped to the array, from the left and takes the first with a
	 * position: i = 10 checks 8 to 12.
	 */
	private HorizontalPosition nearestSunPosition(final int i) {
		HorizontalPosition position = samples[i].getSunPosition();
		if (position == null) {
			int p = i - 2;
			int n = p + 4;
			if (p < 0) {
				p = 0;
			}
			if (n > samples.length - 1) {
				n = samples.length - 1;
			}
			for (; p <= n; p++) {
				position = samples[p].getSunPosition();
				if (position != null) {
					break;
				}
			}
		}
		return position;
	}

	/**
	 * Daytime when the sun is above 0.83 degrees at either end of the label's step: startX 100
	 * with span 120 checks columns 100 and 220.
	 */
	private boolean isDaytimeAt(final int startX,
			final ChartPoint[] points) {
		final boolean daytime;
		if (dayIconStep >= 12) {
			// long duration, always return true
			daytime = true;
		} else {
			int rightEdge = dayIconSpan + startX;
			if (rightEdge < 0) {
				rightEdge = 0;
			}
			if (rightEdge >= points.length) {
				rightEdge = points.length - 1;
			}
			final HorizontalPosition sunPosition = sunPositionAt((startX < 0) ? 0
					: startX);
			final HorizontalPosition sunPosition2 = sunPositionAt(rightEdge);
			final boolean edge1 = sunPosition != null
					&& sunPosition.getAltitude() > 0.83;
			final boolean edge2 = sunPosition2 != null
					&& sunPosition2.getAltitude() > 0.83;
			if (edge1 || edge2) {
				daytime = true;
			} else {
				daytime = false;
			}
		}
		return daytime;
	}

	/**
	 * Draws the icon and, under it, the temperature centred on the icon, with cloud cover only for
	 * one-hour steps that fit.
	 */
	private void drawWeatherLabel(final Canvas canvas, final int labelX, final int labelY,
			final WeatherData labelWeather, final boolean labelDaytime) {
		int percentWidth = 0;
		final Drawable labelIcon = weatherIcons.getIcon(labelWeather.state,
				labelDaytime);
		if (labelIcon != null) {
			WeatherIconSet.drawAt(canvas, labelIcon, labelX, labelY);
			final int centerX = labelX + iconWidth / 2;

			final float drawTemp = (float) labelWeather.temperature
					.getValue();
			// 32 is compared with the Fahrenheit value, the freezing point, before any Celsius
			// conversion.
			final int tempColor = drawTemp >= 32.0F ? COLOR_WARM_GOLD : COLOR_TEAL;
			final int drawTempRounded = Math.round(tempUnit == TemperatureUnit.CELSIUS
					? (float) Forecast.fahrenheitToCelsius(drawTemp) : drawTemp);
			final boolean showCover = dayIconStep == 1 && weatherLabelFits;
			final String tempText = String.format(Locale.US, "%+d\u00B0",
					drawTempRounded);
			final int cover = (int) labelWeather.cloudCover.getValue();
			final int tempWidth = (int) Math.ceil(labelPaint.measureText(tempText));
			final String coverText;
			if (showCover) {
				coverText = String.format(Locale.US, "/%d%%", cover);
				percentWidth = (int) Math.ceil(labelPaint
						.measureText(coverText));
			} else {
				coverText = "";
			}
			// The text is centred on the icon: centerX 124 with widths 40 and 44 gives x 82.
			final int textX = centerX - (percentWidth + tempWidth) / 2;
			final float textY = iconHeight + labelY;
			labelPaint.setColor(tempColor);
			canvas.drawText(tempText, textX, textY, labelPaint);
			if (showCover) {
				labelPaint.setColor(COVER_TEXT);
				canvas.drawText(coverText, textX + tempWidth, textY,
						labelPaint);
			}
		}
	}

	/**
	 * Fills each weekend run as a band 2 x verticalOffset tall above the header line, fading from
	 * the header colour at its top to SKY_FADE. headerBitmap must exist and the band top must lie
	 * inside it.
	 */
	private void drawWeekendBands(final Canvas canvas,
			final SunSegmentTracker segmentTracker, final int verticalOffset) {
		final int bandTop = verticalOffset * 2;
		final int gradientTopColor = headerBitmap.getPixel(0, headerBottom - bandTop);
		final LinearGradient gradient = new LinearGradient(0.0F, headerBottom - bandTop, 0.0F,
				headerBottom, gradientTopColor, SKY_FADE, Shader.TileMode.CLAMP);
		weekendBandPaint.setShader(gradient);
		// finish closes a run still open at the last column.
		segmentTracker.finish();
		for (SunSegment currentSegment : (List<SunSegment>) segmentTracker.getSegments()) {
			canvas.drawRect(currentSegment.getStartX(), headerBottom - bandTop,
					currentSegment.getEndX(), headerBottom - hairlineWidth / 2.0F,
					weekendBandPaint);
		}
	}

	/**
	 * Draws each enabled row at its own y, stepping curveHeight plus curveSpacing even past
	 * disabled rows, and resets every tracker for the next frame.
	 */
	private void drawTracks(final Canvas canvas, final boolean visible) {
		if (!visible || !isShowTracks()) {
			return;
		}
		// Time texts beside segments appear only when rows are taller than the text.
		final boolean extendedTracker = curveHeight > trackTimePaint.getTextSize();

		float y = tracksStartY + curveSpacing;
		int row = 0;
		for (SunSegmentTracker segmentTracker : (List<SunSegmentTracker>) segmentTrackers) {
			if (segmentTracker.isEnabled()) {
				segmentTracker.finish();
				// The text baseline sits half a row plus half a text size below the row top.
				final float textY = (float) (y + (curveHeight / 2.0 + trackTimePaint.getTextSize() / 2.0));
				bandPaint.setColor(rowCache[0][row].getColor());
				drawTrackBand(canvas, bandPaint, segmentTracker, y, textY, extendedTracker);
			}
			segmentTracker.reset();
			y += curveHeight + curveSpacing;
			row++;
		}
	}

	/**
	 * The start time is drawn right-aligned before the segment and the end time after it; a time
	 * of 0 means none.
	 */
	private void drawTrackBand(final Canvas canvas, final Paint trackPaint,
			final SunSegmentTracker segmentTracker, final float y, final float textY,
			final boolean extendedTracker) {
		SunSegment currentSegment;
		for (int s = 0; s < segmentTracker.getSegments().size(); s++) {
			currentSegment = (SunSegment) segmentTracker.getSegments().get(s);
			canvas.drawRect(currentSegment.getStartX(), y, currentSegment.getEndX(),
					y + curveHeight, bandPaint);
			if (extendedTracker) {
				if (currentSegment.getStartMillis() != 0L) {
					final String leftText = timeFormat.format(new Date(
							currentSegment.getStartMillis()));
					canvas.drawText(leftText, currentSegment.getStartX()
							- trackTimePaint.measureText(leftText) - gapWidth,
							textY, trackTimePaint);
				}
				if (currentSegment.getEndMillis() != 0L) {
					canvas.drawText(timeFormat.format(new Date(currentSegment
							.getEndMillis())), currentSegment.getEndX() + gapWidth,
							textY, trackTimePaint);
				}
			}
		}
	}

	// enables only the tracks that are inside the visible area
	private void updateTrackVisibility() {
		// A row is on when its top or bottom edge lies between headerBottom and the plot bottom.
		// From tracksStartY, the rows follow as spacing, height, spacing, height and so on.
		if (areTracksActive() && showSun
				&& showMoon) {
			float y = tracksStartY;
			for (SunSegmentTracker segmentTracker : (List<SunSegmentTracker>) segmentTrackers) {
				final float y1 = curveSpacing + y;
				final float y2 = curveHeight + y1;
				segmentTracker
						.setEnabled((y1 > headerBottom && y1 < plotRect.bottom)
								|| (y2 > headerBottom && y2 < plotRect.bottom));
				y = y2;
			}
		}
	}

	/**
	 * Starts one SunEdgeRefiner thread per enabled tracker, each with its own DateTimeRecord
	 * holding only latitude and longitude, and waits for all of them.
	 */
	private void computeTrackSegments(final boolean visible) {
		if (!visible || !showSun || !showMoon) {
			return;
		}
		// Room for two time labels and three gaps.
		final float maxWidth = gapWidth
				+ trackTimeWidth
				+ gapWidth
				+ trackTimeWidth + gapWidth;

		Thread worker;
		final List workers = new ArrayList<>();
		for (int t = 0; t < segmentTrackers.size(); t++) {
			final SunSegmentTracker tracker = (SunSegmentTracker) segmentTrackers.get(t);
			if (tracker.isEnabled()) {
				final DateTimeRecord model = new DateTimeRecord();
				model.setLatitude(latitude);
				model.setLongitude(longitude);
				BatchMap forecastBatchMap = null;
				if (forecast != null) {
					forecastBatchMap = forecast.getBucket(1);
				}
				worker = new Thread(new SunEdgeRefiner(tracker, samples, t, rowCache[0][t],
						maxWidth, model, gapWidth, isFullQuality()
								&& curveHeight > trackTimePaint.getTextSize(), forecastBatchMap));
				workers.add(worker);
				worker.start();
			}
		}
		for (int w = 0; w < workers.size(); w++) {
			try {
				worker = (Thread) workers.get(w);
				worker.join(); // wait for this thread to terminate
			} catch (final InterruptedException e) {
			}
		}

		workers.clear();
	}

	/**
	 * Draws the full-height ruler at centerIndex, the sun text right-aligned left of it and the
	 * moon text right of it. Both positions at centerIndex must be set, as drawDiagram ensures.
	 */
	private void drawCenterMarker(Canvas canvas, ChartPoint[] points,
			boolean lowQualityLabel) {

		final Paint ruler = new Paint();
		ruler.setColor(RULER_COLOR);
		ruler.setStrokeWidth(thinStrokeWidth);
		ruler.setStyle(Paint.Style.STROKE);

		final int rulerX = plotRect.left
				+ centerIndex;
		canvas.drawLine(rulerX, plotRect.top, rulerX, plotRect.bottom,
				ruler);
		final int sunColor;
		if (lowQualityLabel && showSun) {
			// we can display the slow label
			sunColor = points[centerIndex].getSunColor();
		} else {
			// we need to recompute the color in order to be fast
			sunColor = sunColorFor(points[centerIndex].getSunPosition());
		}

		if (showSun) {
			// Locale.US keeps a dot as the decimal separator.
			final String sunInfoText = String.format(Locale.US, sunLabelFormat,
					Float.valueOf(points[centerIndex].getSunPosition().getAltitude()),
					Double.valueOf(points[centerIndex].getSunPosition().getAzimuth()));
			sunInfoPaint.setColor(sunColor);
			final int leftTextWidth = (int) Math.ceil(sunInfoPaint
					.measureText(sunInfoText));
			canvas.drawText(sunInfoText, rulerX - gapWidth - tinyGap - leftTextWidth,
					plotRect.top + sunInfoPaint.getTextSize(), sunInfoPaint);
		}
		if (showMoon) {
			final int moonColor;
			if (lowQualityLabel && showMoon) {
				// we can display the slow label
				moonColor = points[centerIndex].getMoonColor();
			} else {
				moonColor = moonColorFor(points[centerIndex].getMoonPosition());
			}
			final String moonInfoText = String.format(Locale.US, moonLabelFormat,
					Float.valueOf(points[centerIndex].getMoonPosition().getHorizontal().getAltitude()),
					Double.valueOf(points[centerIndex].getMoonPosition().getHorizontal().getAzimuth()),
					Float.valueOf(Almanac.percentIlluminated(points[centerIndex].getMoonPosition().getPhaseAngle())));
			moonInfoPaint.setColor(moonColor);
			canvas.drawText(moonInfoText, rulerX + gapWidth + tinyGap,
					plotRect.top + moonInfoPaint.getTextSize(), moonInfoPaint);
		}
	}

	/**
	 * Paints a moon disc into a new bitmap d plus twice outline wide and copies it to x, y. A dark
	 * disc gets a lit half on the side set by phaseAngle, then an ellipse narrows that to a
	 * crescent or widens it to gibbous.
	 */
	public static void drawMoonPhase(final Canvas canvas, final Paint shadowed,
			final Paint illuminated, final float x, final float y, final float d, final float phaseAngle,
			final float latitude, final float outline, final int mainColor) {
		final int size = (int) Math.ceil(2.0F * outline + d);
		final Bitmap seed = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);
		final Canvas seedCanvas = new Canvas(seed);
		final RectF circle = new RectF(outline, outline, d + outline, d + outline);
		final float centerX = d / 2.0F + outline;
		final float centerY = d / 2.0F + outline;

		// southern hemisphere sees the moon upside down
		float rotation = 0.0F;
		if (latitude < 0.0F) {
			rotation = 180.0F;
		}
		if (rotation != 0.0F) {
			final Matrix rotated = new Matrix();
			rotated.setRotate(rotation, centerX, centerY);
			seedCanvas.setMatrix(rotated);
		}
		final int phasePercent = Math.round(Almanac.percentIlluminated(phaseAngle));

		if (outline > 0.0F) {
			final Paint base = new Paint();
			base.setStrokeWidth(outline);
			base.setColor(mainColor);
			base.setStyle(Paint.Style.STROKE);
			base.setAntiAlias(true);
			seedCanvas.drawOval(circle, base);
		}

		if (phasePercent == 100) {
			seedCanvas.drawOval(circle, illuminated);

		} else {
			seedCanvas.drawOval(circle, shadowed);
			if (phasePercent != 0) {
				// drawArc without the centre, on a filled paint, fills a half disc; phase angles
				// above 180 start at 90 degrees, others at 270.
				seedCanvas.drawArc(circle, phaseAngle > 180.0F ? 90.0F : 270.0F, 180.0F, false, illuminated);
				if (phasePercent != 50) {
					final Paint outerPaint = phasePercent <= 50 ? shadowed : illuminated;
					// The ellipse's half-width grows with the distance from half lit: 25 percent
					// at d 16 gives 4 px, an ellipse 8 px wide. It is shadow below 50 percent and
					// light above.
					final float radiusX = Math.abs(phasePercent - 50) * (d / 2.0F) / 50.0F;
					seedCanvas.drawOval(new RectF(centerX - radiusX, circle.top, radiusX + centerX,
							circle.bottom), outerPaint);
				}
			}
		}
		canvas.drawBitmap(seed, x, y, null);
	}

	/**
	 * Maps a crossing time to a column between lowIndex and highIndex. For adjacent
	 * columns it picks the one nearer in time, the higher on a tie. Otherwise it places the crossing
	 * by its share of the time from start to end and clamps the result into that range.
	 */
	private int crossingColumn(final SolarTime start, final SolarTime crossing, final SolarTime end, int lowIndex,
			final int highIndex) {
		// Adjacent columns: a crossing 10 ms after the earlier and 20 ms before the later picks
		// the earlier; equal distances pick highIndex.
		if (highIndex - lowIndex == 1) {
			// take the neighbour nearer to the crossing
			if (Math.abs(start.getMillis() - crossing.getMillis())
					>= Math.abs(end.getMillis() - crossing.getMillis())) {
				lowIndex = highIndex;
			}
		} else {
			// Otherwise, low 10, high 14 and a crossing 60 percent of the way give 10 + round(2.4)
			// = 12. BigDecimal with DECIMAL128 keeps the millisecond ratio to 34 digits.
			final int probeIndex = lowIndex + (int) Math.round(new BigDecimal(crossing.getMillis()
					- start.getMillis()).divide(new BigDecimal(end.getMillis() - start.getMillis()),
					MathContext.DECIMAL128).doubleValue() * (highIndex - lowIndex));
			if (probeIndex < lowIndex) {
				return lowIndex;
			}
			if (probeIndex > highIndex) {
				return highIndex;
			}
			lowIndex = probeIndex;
		}
		return lowIndex;
	}

	// linear interpolation of the time at which the altitude reaches the target
	private SolarTime interpolateTime(final double target,
			final SolarTime start, final SolarTime end, final double fromAltitude,
			final double toAltitude) {
		// Callers call this only with one side strictly past the target, so the altitudes differ
		// and the division is defined. The zone comes from end.
		return new SolarTime((long) ((end.getMillis() - start.getMillis()) * (target - fromAltitude)
				/ (toAltitude - fromAltitude) + start.getMillis()), end.getZone());
	}

	/**
	 * labelState 0 draws nothing. With 1, a left time is drawn right of the column and a right time
	 * left of it; 2 is the reverse. Only one time is used, left first. timeFormat keeps the zone
	 * set here.
	 */
	private void drawTimeLabel(final Canvas canvas, final SolarTime left, final SolarTime right,
			final int x, final float y, final Paint linePaint, final Paint textPaint, final int labelState, final boolean textAbove) {
		if (labelState == 0) {
			return;
		}
		SolarTime applicableTime = null;
		if (left != null) {
			applicableTime = left;
		} else if (right != null) {
			applicableTime = right;
		}
		if (applicableTime != null) {
			final float p = gapWidth;

			timeFormat.setTimeZone(applicableTime.getZone().toTimeZone());
			final String drawText = timeFormat.format(applicableTime.getDateTime().toDate());
			final float x2;
			if ((applicableTime == left && labelState == 1)
					|| (applicableTime == right && labelState == 2)) {
				x2 = x + p;
			} else {
				x2 = x - (textPaint.measureText(drawText) + p);
			}
			final float y2;
			// Above: the text ends tinyGap over the line. Below: it starts one text size under it.
			if (textAbove) {
				y2 = y - tinyGap;
			} else {
				y2 = textPaint.getTextSize() + y;
			}

			canvas.drawText(drawText, x2, y2, textPaint);
		}
	}

	private float spanOfLabels(float firstWidth, float secondWidth) {
		// Room for two labels with gaps on both sides and between them: widths 60 and 70 with 5 px
		// gaps need 145 px.
		return gapWidth
				+ firstWidth + gapWidth +
				secondWidth + gapWidth;
	}

	// 0: no label, 1: label at the first time, 2: label at the second time
	private int labelState(int firstGap, int secondGap,
			float firstLabelSize, float secondLabelSize, boolean dominant) {
		// Dominant: state 1 if the first gap fits or is unknown, else 2 if the second fits, else
		// 0. Non-dominant: 2 unless the second gap is known and too small; then 1 if the first
		// fits, else 0. With span 145, gaps 100 and 200 give 2 in both cases.
		int labelState = 2;
		float spanOfLabels = spanOfLabels(firstLabelSize, secondLabelSize);
		if (dominant) {
			if (firstGap >= spanOfLabels || firstGap == -1) {
				labelState = 1;
			} else if (!(secondGap >= spanOfLabels)) {
				labelState = 0;
			}

		} else {
			if (!(secondGap >= spanOfLabels) && secondGap != -1) {
				labelState = firstGap >= spanOfLabels ? 1 : 0;
			}

		}
		return labelState;
	}

	public boolean isSunColorEnabled() {
		return sunColorEnabled;
	}

	public void setSunColorEnabled(boolean sunColorEnabled) {
		if (this.sunColorEnabled == sunColorEnabled) {
			return;
		}
		this.sunColorEnabled = sunColorEnabled;
		invalidateView();
	}

	public void setShowMoon(final boolean shouldShow) {
		if (showMoon != shouldShow) {
			showMoon = shouldShow;
			invalidateView();
		}
	}

	public void setShowSun(final boolean showState) {
		if (showSun != showState) {
			showSun = showState;
			invalidateView();
		}
	}

	/**
	 * Converts dp and sp sizes to pixels, derives the zoom limits, builds the paints and measures
	 * texts; the constructor runs it once.
	 */
	private void init() {
		baseTextSize = AnalyticsApplication.spToPx(11.0F);
		smallTextSize = AnalyticsApplication.spToPx(10.0F);

		thickStrokeWidth = AnalyticsApplication.dpToPx(2.3F);
		thinStrokeWidth = AnalyticsApplication.dpToPx(1.0F);
		hairlineWidth = AnalyticsApplication.dpToPx(1.0F);
		rayStrokeWidth = AnalyticsApplication.dpToPx(0.6F);
		rayMinDensity = AnalyticsApplication.dpToPx(5.0F);
		smallGap = AnalyticsApplication.dpToPx(3.0F);
		curveHeightDefault = AnalyticsApplication.dpToPx(12.0F);
		curveHeight = curveHeightDefault;
		curveSpacingDefault = AnalyticsApplication.dpToPx(6.0F);
		curveSpacing = curveSpacingDefault;
		curveHeightMin = AnalyticsApplication.dpToPx(3.0F);

		curveSpacingMin = AnalyticsApplication.dpToPx(1.5F);
		curveHeightMax = AnalyticsApplication.dpToPx(15.0F);
		curveSpacingMax = AnalyticsApplication.dpToPx(7.5F);
		gapWidth = AnalyticsApplication.dpToPx(5.0F);
		tinyGap = AnalyticsApplication.dpToPx(2.0F);
		moonIconSize = Math
				.round(AnalyticsApplication.dpToPx(16.0F));
		// An even size keeps moonIconSize / 2 exact when centring on a column.
		if (moonIconSize % 2 != 0) {
			moonIconSize++;
		}

		currentTime = currentTime.withMillisOfSecond(0);

		iconWidth = weatherIcons.getIconWidth();
		iconHeight = weatherIcons.getIconHeight();
		// At most a day across 1.7 moon icons, at least an hour across three weather icons. A 42
		// px moon icon gives about 1210 s/px; a 144 px weather icon gives 3600 / 432 = 8 s/px by
		// integer division.
		maxSecondsPerPixel = 86400.0F
				/ (moonIconSize * 1.7F);
		minSecondsPerPixel = 3600
				/ (iconWidth * 3);
		plotRect = new Rect();
		moonShadowPaint = new Paint();
		moonShadowPaint.setAntiAlias(true);
		moonShadowPaint.setStrokeWidth(0.0F);
		moonShadowPaint.setColor(COLOR_DEEP_BLUE);

		moonLitPaint = new Paint();
		moonLitPaint.setAntiAlias(true);
		moonLitPaint.setStrokeWidth(0.0F);
		moonLitPaint.setColor(COLOR_WHITE);
		weekendBandPaint = new Paint();
		weekendBandPaint.setDither(true);
		weekendBandPaint.setStyle(Paint.Style.FILL);
		weekendBandPaint.setStrokeWidth(hairlineWidth);
		bandPaint = new Paint();
		bandPaint.setStrokeWidth(0.0F);

		labelPaint.setAntiAlias(true);
		// Weather text is the icon height over 3.5, but not below smallTextSize.
		final float scaledSize = weatherIcons.getIconHeight() / 3.5F;
		final float textSize = scaledSize < smallTextSize ? smallTextSize : scaledSize;
		labelPaint.setTextSize(textSize);

		isNarrowScreen = MainActivity.isPortrait(view.getContext());

		sunInfoPaint.setTextSize(baseTextSize);
		sunInfoPaint.setAntiAlias(true);
		moonInfoPaint.setTextSize(baseTextSize);
		moonInfoPaint.setAntiAlias(true);
		monthLabelPaint.setColor(MONTH_TIME);
		monthLabelPaint.setTextSize(baseTextSize);
		monthLabelPaint.setAntiAlias(true);
		dayLabelPaint.setColor(DAY_LABEL);
		dayLabelPaint.setTextSize(baseTextSize);
		dayLabelPaint.setAntiAlias(true);
		hourNumberPaint.setColor(HOUR_LABEL);
		hourNumberPaint.setTextSize(smallTextSize);
		hourNumberPaint.setAntiAlias(true);
		weekendLabelPaint.setColor(WEEKEND_LABEL);
		weekendLabelPaint.setTextSize(smallTextSize);
		weekendLabelPaint.setAntiAlias(true);
		trackTimePaint.setColor(TRACK_TIME);
		trackTimePaint.setTextSize(AnalyticsApplication.spToPx(11.0F));
		trackTimePaint.setAntiAlias(true);

		astroLabelPaint.setColor(LABEL_ASTRO);
		astroLabelPaint.setTextSize(baseTextSize);
		astroLabelPaint.setAntiAlias(true);
		nauticalLabelPaint.setColor(LABEL_NAUTICAL);
		nauticalLabelPaint.setTextSize(baseTextSize);
		nauticalLabelPaint.setAntiAlias(true);
		civilLabelPaint.setColor(LABEL_CIVIL);
		civilLabelPaint.setTextSize(baseTextSize);
		civilLabelPaint.setAntiAlias(true);
		refractionLabelPaint.setColor(SUNRISE_LABEL);
		refractionLabelPaint.setTextSize(baseTextSize);
		refractionLabelPaint.setAntiAlias(true);

		moonLabelPaint.setColor(MOONRISE_LABEL);
		moonLabelPaint.setTextSize(baseTextSize);
		moonLabelPaint.setAntiAlias(true);
		moonLabelPaint.setStyle(Paint.Style.STROKE);
		horizonLinePaint = new Paint();
		horizonLinePaint.setStrokeWidth(hairlineWidth);
		horizonLinePaint.setAntiAlias(true);
		horizonLinePaint.setColor(HORIZON_COLOR);
		civilLinePaint = new Paint();
		civilLinePaint.setColor(DASH_CIVIL);
		civilLinePaint.setStrokeWidth(hairlineWidth);
		civilLinePaint.setStyle(Paint.Style.STROKE);
		civilLinePaint.setAntiAlias(true);
		civilLinePaint.setPathEffect(new DashPathEffect(new float[] {
				5.0F, 7.0F }, 6.0F));

		nauticalLinePaint = new Paint();
		nauticalLinePaint.setColor(DASH_NAUTICAL);
		nauticalLinePaint.setStrokeWidth(hairlineWidth);
		nauticalLinePaint.setStyle(Paint.Style.STROKE);
		nauticalLinePaint.setAntiAlias(true);
		nauticalLinePaint.setPathEffect(new DashPathEffect(
				new float[] { 5.0F, 7.0F }, 3.0F));

		astroLinePaint = new Paint();
		astroLinePaint.setColor(DASH_ASTRO);
		astroLinePaint.setStrokeWidth(hairlineWidth);
		astroLinePaint.setStyle(Paint.Style.STROKE);
		astroLinePaint.setAntiAlias(true);
		astroLinePaint.setPathEffect(new DashPathEffect(new float[] {
				5.0F, 7.0F }, 0.0F));
		yearLinePaint = new Paint();
		yearLinePaint.setColor(YEAR_LINE);
		yearLinePaint.setAntiAlias(true);
		yearLinePaint.setStrokeWidth(hairlineWidth);
		melviLinPaint = new Paint();
		melviLinPaint.setColor(MONTH_LINE);
		melviLinPaint.setAntiAlias(true);
		melviLinPaint.setStrokeWidth(hairlineWidth);
		dayLinePaint = new Paint();
		dayLinePaint.setColor(DAY_LINE);
		dayLinePaint.setAntiAlias(true);
		dayLinePaint.setStrokeWidth(hairlineWidth);
		gridPaint = new Paint();
		gridPaint.setColor(GRID_COLOR);
		gridPaint.setAntiAlias(true);
		gridPaint.setStrokeWidth(hairlineWidth);
		hourLinePaint = new Paint();
		hourLinePaint.setColor(HOUR_LINE);
		hourLinePaint.setStrokeWidth(rayStrokeWidth);
		hourLinePaint.setAntiAlias(true);
		sunRayGlowPaint = new Paint(hourLinePaint);
		sunRayGlowPaint.setColor(CHART_ASTRO);
		sunRayGlowPaint.setAntiAlias(true);
		sunRayGlowPaint.setStrokeWidth(hairlineWidth);
		hourNumberWidth = hourNumberPaint.measureText("00");

		// Date widths are measured on one fixed example date in both formats.
		final LocalDate exampleDate = new LocalDate(2000, 10, 20);
		fullDateWidth = dayLabelPaint.measureText(DateUtils.formatDateTime(
				view.getContext(), exampleDate.toDateTimeAtStartOfDay().getMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR))
				+ tinyGap + gapWidth;
		shortDateWidth = dayLabelPaint.measureText(formatDateLabel(exampleDate.toDateTimeAtStartOfDay()
				.toDate())) + tinyGap + gapWidth;
		// Loads the saved horizon percentage for this orientation.
		loadAxisPosition();
	}

	/**
	 * Order matters: moveAxis sets horizon and scale, the percentage is stored, the gradients use
	 * the new lines, the rows fit the new track start, and the sky bitmap repaints with the
	 * gradients. The header bitmap stays as it is.
	 */
	public void moveAxisBy(final float verticalMove) {
		if (Math.abs(verticalMove) > 0.0F) {
			moveAxis(verticalMove);
			storeAxisPercent();
			updateSkyGradients();
			fitTrackSize();
			renderSkyBitmap();
			invalidateView();

		}
	}

	private void storeAxisPercent() {
		hasSavedAxis = true;
		// Integer division in the divisor: horizon 400, header 100 and bottom 600 give 300 / 5 =
		// 60 percent.
		savedAxisPercent = (horizonY - headerBottom)
				/ ((plotRect.bottom - headerBottom) / 100);
	}

	/**
	 * Shifts the chart by pixels, reusing samples when the shift is smaller than the plot.
	 * Positive moves go back in time and negative ones forward, as limited by limitPixels.
	 */
	public void scrollByPixels(final int horizontalMove) {
		final int steps = limitPixels(horizontalMove, true);
		if (steps == 0) {
			return;
		}
		if (Math.abs(steps) < pointCount && samples != null) {
			invalidateSampleTimes();
			final int mid = Math.abs(steps);
			final int j = pointCount
					- mid;
			if (steps < 0) {

				// Forward: samples move left by mid, and the freed right end gets new samples,
				// each secondsPerPixel rounded to whole seconds after the one before. With 1080
				// columns and steps -3, columns 3..1079 become 0..1076 and 1077..1079 are new.
				// System.arraycopy handles the overlapping ranges as if through a temporary copy.
				System.arraycopy(samples, mid, samples, 0, j);
				System.arraycopy(sampleBackup, 0, samples, j, mid);

				DateTime interimTime = samples[j - 1].getTime()
						.getDateTime();
				for (int i = j; i < pointCount; i++) {
					samples[i] = new ChartPoint();
					interimTime = interimTime.plusSeconds(Math
							.round(getSecondsPerPixel()));
					samples[i].setTime(new SolarTime(interimTime));
				}
			} else {

				// Backward: samples move right, and the freed left end is filled backward from
				// samples[mid].
				System.arraycopy(samples, 0, samples, mid, j);
				System.arraycopy(sampleBackup, 0, samples, 0, mid);

				DateTime interimTime = samples[mid].getTime().getDateTime();
				for (int i = mid - 1; i >= 0; i--) {
					samples[i] = new ChartPoint();
					interimTime = interimTime.plusSeconds(-Math
							.round(getSecondsPerPixel()));
					samples[i].setTime(new SolarTime(interimTime));
				}
			}
			// Column 0 is the new chart start.
			currentTime = samples[0].getTime().getDateTime();
			notifyTimeChangedIfNeeded();
		} else {
			// Shifts of a plot width or more rebuild all samples from the moved start.
			scrollBySeconds(Math.round(-steps * getSecondsPerPixel()));
		}
	}

	/**
	 * Moves the start by the limited number of seconds and drops samples.
	 */
	public void scrollBySeconds(final int seconds) {
		final int delta = limitSeconds(seconds, true);

		if (delta == 0) {
			return;
		}

		currentTime = currentTime.plusSeconds(delta);
		samples = null;
		notifyTimeChangedIfNeeded();
	}

	public int limitPixels(final int pixels, final boolean showLimitMessage) {
		// Converts pixels to seconds of opposite sign, limits them, and converts back: at 60 s/px,
		// -10 px is 600 s, and if that is limited to 300 s it returns -5.
		return (int) -(limitSeconds((int) (getSecondsPerPixel() * -pixels),
				showLimitMessage) / getSecondsPerPixel());
	}

	/**
	 * Only forward moves are limited. With less than one pixel of time left before FIRST_TIME the
	 * move is blocked; a move past it is cut to the seconds left, with an optional message. 1000 s
	 * left and 1800 asked gives 1000.
	 */
	public int limitSeconds(final int seconds, final boolean showLimitMessage) {
		final DateTime now = new DateTime(getCurrentTime());

		int adjusted = seconds;
		if (seconds >= 0) {
			final long forwardLimit = FIRST_TIME.getMillis() - now.getMillis();
			if (forwardLimit < getSecondsPerPixel() * 1000.0F) {
				// ignore change
				adjusted = 0;
			} else if (now.getMillis() + seconds
					* 1000 > FIRST_TIME.getMillis())  {
				adjusted = (int) ((FIRST_TIME.getMillis() - now.getMillis()) / 1000L);
				if (showLimitMessage) {
					// show a message
					if (view.getContext() instanceof MainActivity) {
						AdsDialogFragment.show(StringIds.message_year_limit, ((MainActivity) view.getContext()).getSupportFragmentManager());
					} else {
						Toast.makeText(view.getContext(), StringIds.message_year_limit, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return adjusted;
	}

	public static long clampToLimit(final Context context, final DateTime min,
			final boolean showLimitMessage) {
		long then;
		// Returns min's millis while min.compareTo(FIRST_TIME) is negative. Otherwise it returns
		// FIRST_TIME's millis, after the optional message.
		if (min.compareTo(FIRST_TIME) < 0) {
			then = min.getMillis();
		} else {
			// show a message
			if (showLimitMessage && context != null) {
				if (context instanceof MainActivity) {
					AdsDialogFragment.show(StringIds.message_year_limit, ((MainActivity) context).getSupportFragmentManager());
				} else {
					Toast.makeText(context, StringIds.message_year_limit, Toast.LENGTH_SHORT).show();
				}
			}
			then = FIRST_TIME.getMillis();
		}
		return then;
	}

	public float getSecondsPerPixel() {
		return secondsPerPixel;
	}

	/**
	 * Takes the absolute value, clamps it to the zoom range and, on change, drops the icon batch
	 * and the samples.
	 */
	public void setSecondsPerPixel(final float target) {
		float value = Math.abs(target);
		if (value > maxSecondsPerPixel) {
			value = maxSecondsPerPixel;
		}
		if (value < minSecondsPerPixel) {
			value = minSecondsPerPixel;
		}
		if (secondsPerPixel != value) {
			secondsPerPixel = value;
			iconBatch = null;
			samples = null;
			updateLabelFit();
		}
	}

	/**
	 * Keeps anchorTime at pixel anchorX by starting anchorX * target seconds before it, with target
	 * clamped to the zoom range: 300 px at 60 s/px starts 5 hours earlier.
	 */
	public void zoomAnchored(final float target, long anchorTime, final float anchorX) {

		if (samples != null) {
			setSecondsPerPixel(target);
			final float millisDiff = 1000.0F * getSecondsPerPixel();
			long oldTime = anchorTime - (long) (millisDiff * anchorX);
			currentTime = new DateTime(oldTime, timeZoneId);
		} else {
			setSecondsPerPixel(target);
		}
	}

	/**
	 * Inside the plot, the nearest column's time; outside or without samples, it is extrapolated
	 * from column 0: x 120 at 60 s/px is 7200 s after currentTime.
	 */
	public long getTimeAt(float xPosition) {

		if (samples != null && xPosition >= 0.0F && xPosition < pointCount) {
			return samples[Math.min(Math.round(xPosition), pointCount - 1)].getTime().getMillis();
		} else {
			return currentTime.getMillis() + (long) (getSecondsPerPixel() * xPosition * 1000.0F);
		}
	}

	public void setMoonColorMode(final ColorMode colorMode) {
		if (moonColorMode == colorMode) {
			return;
		}
		moonColorMode = colorMode;
		invalidateView();
	}

	public boolean isShowRuler() {
		return showRuler;
	}

	/**
	 * The ruler's text row changes the header height, so a new layout is forced.
	 */
	public void setShowRuler(final boolean showRuler) {
		if (this.showRuler == showRuler) {
			return;
		}
		this.showRuler = showRuler;
		layoutDirty = false;
		invalidateView();
	}

	/**
	 * Stores the view switches, location, zoom, start time and zone id under fixed keys that
	 * restoreState reads back.
	 */
	public void saveState(final Bundle icicle) {
		icicle.putBoolean("SHOW_SUN", showSun);
		icicle.putBoolean("SHOW_MOON", showMoon);
		icicle.putBoolean("SUN_COLOR", sunColorEnabled);
		icicle.putString("MOON_COLOR", moonColorMode.toString());
		icicle.putBoolean("SHOW_RULER", showRuler);
		icicle.putFloat("LOC_LAT", latitude);
		icicle.putFloat("LOC_LON", longitude);
		icicle.putFloat("SEC_PER_PIC", secondsPerPixel);
		icicle.putLong("TIME_LONG", currentTime.getMillis());
		icicle.putString("TIME_ZONE_ID", timeZoneId.getID());
	}

	/**
	 * Sets fields only; samples, layout and solarModel stay as they are. MOON_COLOR has no
	 * fallback, so the bundle must come from saveState.
	 */
	public void restoreState(final Bundle icicle) {
		showSun = icicle.getBoolean("SHOW_SUN",
				showSun);
		showMoon = icicle.getBoolean("SHOW_MOON",
				showMoon);
		sunColorEnabled = icicle.getBoolean("SUN_COLOR",
				sunColorEnabled);
		moonColorMode = ColorMode.valueOf(icicle
				.getString("MOON_COLOR"));
		showRuler = icicle.getBoolean("SHOW_RULER",
				showRuler);
		latitude = icicle.getFloat("LOC_LAT", latitude);
		longitude = icicle.getFloat("LOC_LON", longitude);
		secondsPerPixel = icicle.getFloat("SEC_PER_PIC",
				secondsPerPixel);
		timeZoneId = DateTimeZone.forID(icicle
				.getString("TIME_ZONE_ID"));
		currentTime = new DateTime(icicle.getLong("TIME_LONG"),
				timeZoneId);
	}

	protected static String formatDateLabel(final Date l) {
		return DAY_MONTH_FORMAT.format(l);
	}

	/**
	 * Yellow unless colouring is on and a position exists; otherwise a hue from the azimuth.
	 */
	private int sunColorFor(final HorizontalPosition position) {
		final int color;
		if (!sunColorEnabled || position == null) {
			color = Color.YELLOW;
		} else {
			color = ColorRamp.colorForHue((float) position.getAzimuth());
		}
		return color;
	}

	/**
	 * By azimuth or distance when the mode and data allow it, white otherwise.
	 */
	private int moonColorFor(final EclipticPosition position) {
		final int color;
		if (this.moonColorMode == ColorMode.COLOR_BY_AZIMUTH && position != null
				&& position.getHorizontal() != null) {
			color = ColorRamp.colorForHue((float) position.getHorizontal().getAzimuth());
		} else if (this.moonColorMode == ColorMode.COLOR_BY_DISTANCE && position != null) {
			color = ColorRamp.colorForValue(position.getDistance());
		} else {
			color = Color.WHITE;
		}
		return color;
	}

	public boolean isShowTracks() {
		return showTracks;
	}

	/**
	 * The track rows change the layout, so a new one is forced.
	 */
	public void setShowTracks(final boolean showTracks) {
		if (this.showTracks == showTracks) {
			return;
		}
		this.showTracks = showTracks;
		layoutDirty = false;
		invalidateView();
	}

	/**
	 * Samples are dropped so the workers recompute with this forecast's batch.
	 */
	public void setForecast(final Forecast forecast) {
		samples = null;
		this.forecast = forecast;
		updateTitleText();
		iconBatch = null;

		invalidateView();

	}

	/**
	 * The title shows the forecast base time in a long date-time format; it is null without a
	 * forecast or base time.
	 */
	private void updateTitleText() {
		if (forecast != null && forecast.getBaseTime() != null) {
			titleText = String.format(Locale.US, Labels.labelWeatherDisplayUpdate,
					TimeFormats.formatDateTimeLong(forecast.getBaseTime()
							.toDate()));
		} else {
			titleText = null;
		}
	}

	public TemperatureUnit getTempUnit() {
		return tempUnit;
	}

	public void setTempUnit(final TemperatureUnit tempUnit) {
		if (this.tempUnit == tempUnit)
			return;

		this.tempUnit = tempUnit;

		updateTitleText();

		invalidateView();
	}

	/**
	 * Places the forecast icon so it ends half an icon width before the forecast start column. A
	 * start 3 hours after column 0 at 60 s/px with iconWidth 48 gives right 156 and, for a 100 px
	 * icon, left 56.
	 */
	private Rect getOverlayRect() {
		Rect rect;
		if (showDayIcons && forecast != null
				&& forecast.getIcon() != null && samples != null && samples[0] != null
				&& samples[0].getTime() != null) {
			final int timeOffset = (int) ((double) ((forecast.getStartMillis() - samples[0]
					.getTime().getDateTime().getMillis()) / 1000.0F) / getSecondsPerPixel() - iconWidth / 2.0);
			final int startX = timeOffset - forecast.getIcon().getWidth();
			final int startY = weatherRowY;
			rect = new Rect(startX, startY, timeOffset, startY
					+ forecast.getIcon().getHeight());

		} else {
			rect = null;
		}
		return rect;
	}

	/**
	 * The bounds are strict, so the rect's edges miss.
	 */
	public boolean isOverlayHit(float x, float y) {
		boolean contains;
		Rect rect = getOverlayRect();
		if (rect == null) {
			contains = false;
		} else if (rect.left < x && rect.right > x
				&& rect.top < y && rect.bottom > y) {
			contains = true;
		} else {
			contains = false;
		}
		return contains;
	}

	/**
	 * True only inside the weather row when the one-hour batch has an entry for the key built from
	 * column x, taken as the nearest column within the samples.
	 */
	public boolean isOverlayLabelHit(float x, float y) {
		boolean contains = true;
		if (showDayIcons && forecast != null
				&& samples != null && samples[0] != null
				&& samples[0].getTime() != null && weatherIcons != null
				&& y >= weatherRowY && y <= weatherRowY + iconHeight) {
			// this label is at the top
			final MutableDateTime hourStart = new MutableDateTime(
					samples[Math.max(0, Math.min(Math.round(x), pointCount - 1))].getTime()
							.getMillis(), DateTimeZone.UTC);
			// The hour key is built in UTC: a column at 10:40 UTC gives 10:00 UTC.
			hourStart.setMillisOfSecond(0);
			hourStart.setSecondOfMinute(0);
			hourStart.setMinuteOfHour(0);
			if (forecast.getBucket(1).get(hourStart.getMillis()) == null) {
				contains = false;
			}
		} else {
			contains = false;
		}
		return contains;
	}

	/**
	 * Returns the one-hour forecast entry for column x, clamped to the plot, with its UTC hour
	 * start shown in the sample's zone and a day or night flag; null when there is none.
	 */
	public TapTarget getTapTarget(final float x) {
		int ix = Math.max(0, Math.min(Math.round(x), pointCount - 1));
		if (forecast != null && samples != null && samples[ix] != null
				&& samples[ix].getTime() != null) {
			final MutableDateTime hourStart = new MutableDateTime(
					samples[ix].getTime()
							.getMillis(), DateTimeZone.UTC);
			hourStart.setMillisOfSecond(0);
			hourStart.setSecondOfMinute(0);
			hourStart.setMinuteOfHour(0);
			final Long time = hourStart.getMillis();
			final DateTime actualTime = hourStart
					.toDateTime(samples[ix].getTime()
							.getZone());

			final WeatherData data = (WeatherData) forecast.getBucket(1).get(time);
			if (data != null && actualTime != null) {
				final boolean isDay = data.dayPhase == DayPhase.NOT_SET ? isDaytimeAt(ix, samples)
						: data.dayPhase == DayPhase.DAY;
				return new TapTarget(data, actualTime, isDay, getTempUnit());
			}
		}
		return null;
	}

	/**
	 * The icon row changes the header height, so a new layout is forced.
	 */
	public void setShowDayIcons(final boolean overlayEnabled) {
		if (showDayIcons == overlayEnabled) {
			return;
		}
		showDayIcons = overlayEnabled;
		layoutDirty = false;
		invalidateView();
	}

	private String axisPrefKey() {
		return isNarrowScreen ? "KEY_DIAGRAM_MAINAXISPOS_PORTRAIT"
				: "KEY_DIAGRAM_MAINAXISPOS_LANDSCAPE";
	}

	/**
	 * Only an existing key marks the position as saved; otherwise computeLayout uses the default
	 * horizon.
	 */
	public void loadAxisPosition() {
		final String key = axisPrefKey();
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(view.getContext());
		hasSavedAxis = false;
		if (settings.contains(key)) {
			savedAxisPercent = settings.getFloat(key, -9999.0F);
			hasSavedAxis = true;
		}
	}

	public void saveAxisPosition() {
		// savedAxisPercent means nothing until the horizon was moved or restored.
		if (!hasSavedAxis) {
			return;
		}
		final String key = axisPrefKey();
		final SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(view.getContext()).edit();
		e.putFloat(key, savedAxisPercent);
		// commit writes synchronously on the calling thread.
		e.commit();
	}

	public boolean isShowOverlayTimes() {
		return showOverlayTimes;
	}

	// y of the 18 degree altitude line, not above the header
	public float getEighteenDegreeY() {
		return Math.max((float) (horizonY - pixelsPerDegree * 18.0), headerBottom);
	}

	/**
	 * LIGHT turns off weather, worker threads, crossings and curves; MEDIUM and EASY reduce
	 * accuracy. Labels and moon phases need at least MEDIUM's ordinal, and track detail needs
	 * ADVANCED's.
	 */
	public boolean isWeatherEnabled() {
		return renderQuality != DetailLevel.LIGHT;
	}

	public boolean isParallelEnabled() {
		return renderQuality != DetailLevel.LIGHT;
	}

	public boolean isReducedAccuracy() {
		return renderQuality == DetailLevel.MEDIUM
				|| renderQuality == DetailLevel.EASY;
	}

	public boolean isLabelsEnabled() {
		return renderQuality.ordinal() >= DetailLevel.MEDIUM.ordinal();
	}

	public boolean isCrossingsEnabled() {
		return renderQuality != DetailLevel.LIGHT;
	}

	public boolean isMoonPhaseEnabled() {
		return renderQuality.ordinal() >= DetailLevel.MEDIUM.ordinal();
	}

	public boolean isCurvesEnabled() {
		return renderQuality != DetailLevel.LIGHT;
	}

	public boolean isTrackDetailEnabled() {
		return renderQuality.ordinal() >= DetailLevel.ADVANCED.ordinal();
	}

	public boolean isFullQuality() {
		return renderQuality == DetailLevel.FULL;
	}

	/**
	 * Turning it on rebuilds the per-thread rows and needs dataSource. Turning it off clears
	 * weatherIcons, bitmaps, rows and samples, leaving draw with only the edge effects.
	 */
	public void setForcedRedraw(final boolean forcedRedraw) {
		this.forcedRedraw = forcedRedraw;
		if (forcedRedraw) {
			rebuildRowCache();
			invalidateView();
		} else {
			// The bitmaps come back lazily in drawDiagram once forcedRedraw is on again.
			weatherIcons.clearIcons();
			recycleSkyBitmap();
			recycleHeaderBitmap();
			segmentTrackers.clear();
			rowCache = null;
			samples = null;
		}
	}

}
