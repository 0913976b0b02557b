/*
 * Bundles five criterion groups (sun, moon, date, time, weather) into one named, colored scenario.
 * It matches a ChartPoint only when at least one group is enabled and every group is satisfied.
 * applyValue passes values to the enabled groups only, and interval searches use evaluators built
 * in addEvaluators, each given its solver from this scenario. A shared ItemState caches the found
 * interval: storeInterval fills it, resolveInterval reuses it while active, and deactivation
 * clears it. Settings load from JSON or a 35-entry string array, and a ScenarioListener hears
 * summary and diagram toggles.
 */
package app.condition;

import android.graphics.Color;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import app.criteria.solver.ConditionSeries;
import app.criteria.solver.EventSolver;
import app.criteria.solver.ForecastSeries;
import app.criteria.solver.OperatorSolver;
import app.criteria.solver.SolverException;
import app.criteria.solver.Span;
import app.criteria.solver.TruncatedSeries;
import app.solvitix.view.ChartPoint;

public class Scenario extends Condition {
	
	private int color = Color.parseColor("#ff0066cc");
	private String name = "";	
	private String description = "";
	private boolean showSummary = true;
	private boolean showDiagram = true;
	
	/**
	 * Called by setShowSummary and setShowDiagram, and only when a flag really changes.
	 */
	private ScenarioListener listener = null;
	
	/**
	 * Linked by the ItemState constructor; reads and writes of this field go through lock.
	 */
	private ItemState state = null; 
	
	/**
	 * Each instance builds its own view lock, so unlike lock it is not shared with copies.
	 */
	private final ReentrantLock viewLock = new ReentrantLock();
	
	private SunlightCondition sunSettings = new SunlightCondition();
	private MoonCriterion moonSettings = new MoonCriterion();
	private DualDateCondition dateSettings = new DualDateCondition();
	private DualTimeCondition timeSettings = new DualTimeCondition();
	private WeatherCondition weatherSettings = new WeatherCondition();
	
	private ConditionTask observer = null;
	
	/**
	 * Guards state; it is either passed in or shared with the scenario this one was copied from.
	 */
	private ReentrantLock lock;
	/**
	 * The solvers are handed to the matching groups in addEvaluators and stay null until their
	 * setters run.
	 */
	private OperatorSolver dateSolver;
	private ForecastSeries sunSolver;
	private TruncatedSeries timeSolver;

	private ConditionSeries weatherSolver;
	
	private EventSolver moonSolver;
	
	public Scenario() {
		super();
	}

	/**
	 * The copy shares state, lock, listener, observer and the solvers with a, so cached
	 * intervals and locking stay common to both. The five criterion groups are new objects built
	 * from a's.
	 */
	public Scenario(Scenario a) {
		super(a);
		
		this.state = a.state;
		this.lock = a.lock;
		this.color = a.color;
		this.description = a.description;
		this.name = a.name;
		this.listener = a.listener;
		this.showDiagram = a.showDiagram;
		this.showSummary = a.showSummary;
		this.observer = a.observer;
		this.dateSolver = a.dateSolver;
		this.sunSolver = a.sunSolver;
		this.timeSolver = a.timeSolver;
		this.weatherSolver = a.weatherSolver;
		this.moonSolver = a.moonSolver;
		
		this.sunSettings = new SunlightCondition(a.sunSettings);
		this.moonSettings = new MoonCriterion(a.moonSettings);
		this.dateSettings = new DualDateCondition(a.dateSettings);
		this.timeSettings = new DualTimeCondition(a.timeSettings);
		this.weatherSettings = new WeatherCondition(a.weatherSettings);		
	}

	public Scenario(ReentrantLock lock) {
		super();

		this.lock = lock;		
	}

	public ReentrantLock getViewLock() {
		return viewLock;
	}

	public ReentrantLock getLock() {
		return lock;
	}
	
	public ItemState getState() {
		this.lock.lock();
		try {
			return state;
		} finally {
			this.lock.unlock();
		}
	}
	
	public void setState(ItemState state) {
		this.lock.lock();
		try {
			this.state = state;
		} finally {
			this.lock.unlock();
		}		
	}
	
	/**
	 * 
	 * Load configuration
	 */
	public void loadFromStrings(String values[]) {
		// The array is positional: 0 name, 1 color string, 2 enabled, and 3 to 10 the sun altitude
		// and azimuth operator/target pairs. 11 to 18 hold the moon altitude and azimuth pairs and
		// 19 the moon phase name. 20 to 25 hold date operator, month and day twice, and 26 to 31
		// time operator, hour and minute twice. 32 to 34 hold summary, diagram and description.
		// Weather is not read, and a short array or an unparsable entry throws.
		this.setName(values[0]);
		this.setColor(Color.parseColor(values[1]));
		this.setEnabled(Boolean.parseBoolean(values[2]));		
		// Goes through the setters, so a changed flag already notifies the listener while loading.
		this.setShowSummary(Boolean.parseBoolean(values[32]));
		this.setShowDiagram(Boolean.parseBoolean(values[33]));
		this.setDescription(values[34]);
		
		{
			SunlightCondition c = this.getSunSettings();
			
			DualDecimalCondition p = c.getAltitudeRange();
			
			DecimalCondition d = p.getFirst();
			// The operator is set before the target, and setOperator also switches the bound on or
			// off; the range combines both bounds below.
			d.setOperator(ComparisonOperator.valueOf(values[3]));
			d.setTargetValue(Float.parseFloat(values[4]));
						
			d = p.getSecond();
			d.setOperator(ComparisonOperator.valueOf(values[5]));
			d.setTargetValue(Float.parseFloat(values[6]));
			
			// A range is on when either bound is; for example, GREATER 10 with OFF gives an
			// enabled range that tests only its first bound.
			p.setEnabled(p.getFirst().isEnabled() || p.getSecond().isEnabled());

			p = c.getAzimuthRange();
			
			d = p.getFirst();
			d.setOperator(ComparisonOperator.valueOf(values[7]));
			d.setTargetValue(Float.parseFloat(values[8]));
			
			d = p.getSecond();
			d.setOperator(ComparisonOperator.valueOf(values[9]));
			d.setTargetValue(Float.parseFloat(values[10]));
			
			p.setEnabled(p.getFirst().isEnabled() || p.getSecond().isEnabled());
						
			c.setEnabled(c.getAltitudeRange().isEnabled() || c.getAzimuthRange().isEnabled());			
		}
		
		{
			MoonCriterion c = this.getMoonSettings();
			
			{
				DualDecimalCondition p = c.getAltitudeRange();
				
				DecimalCondition d = p.getFirst();
				d.setOperator(ComparisonOperator.valueOf(values[11]));
				d.setTargetValue(Float.parseFloat(values[12]));
				
				d = p.getSecond();
				d.setOperator(ComparisonOperator.valueOf(values[13]));
				d.setTargetValue(Float.parseFloat(values[14]));
				
				p.setEnabled(p.getFirst().isEnabled() || p.getSecond().isEnabled());
			}
			
			{
				DualDecimalCondition p = c.getAzimuthRange();
				
				DecimalCondition d = p.getFirst();
				d.setOperator(ComparisonOperator.valueOf(values[15]));
				d.setTargetValue(Float.parseFloat(values[16]));
				
				d = p.getSecond();
				d.setOperator(ComparisonOperator.valueOf(values[17]));
				d.setTargetValue(Float.parseFloat(values[18]));
				
				p.setEnabled(p.getFirst().isEnabled() || p.getSecond().isEnabled());
			}
						
			{
				MoonPhaseCriterion p = c.getMoonPhase();
				// setPhase runs applyPhase, so the phase criterion's bounds and enabled flag are
				// set here; only OFF leaves it disabled.
				p.setPhase(MoonPhase.valueOf(values[19]));
			}
			
			c.setEnabled(c.getAltitudeRange().isEnabled() 
					|| c.getAzimuthRange().isEnabled()
					|| c.getMoonPhase().isEnabled());			
		}
		
		{
			DualDateCondition c = this.getDateSettings();
			
			{
				DateCondition a = c.getFirst();
				a.setOperator(ComparisonOperator.valueOf(values[20]));
				a.setMonth(Integer.parseInt(values[21]));
				a.setDay(Integer.parseInt(values[22]));
			}
			
			{
				DateCondition a = c.getSecond();
				a.setOperator(ComparisonOperator.valueOf(values[23]));
				a.setMonth(Integer.parseInt(values[24]));
				a.setDay(Integer.parseInt(values[25]));
			}
			
			c.setEnabled(c.getFirst().isEnabled() 
					|| c.getSecond().isEnabled());			
		}
		
		{
			DualTimeCondition c = this.getTimeSettings();

			{
				TimeCondition a = c.getFirst();
				a.setOperator(ComparisonOperator.valueOf(values[26]));
				a.setHour(Integer.parseInt(values[27]));
				a.setMinute(Integer.parseInt(values[28]));
			}
			
			{
				TimeCondition a = c.getSecond();
				a.setOperator(ComparisonOperator.valueOf(values[29]));
				a.setHour(Integer.parseInt(values[30]));
				a.setMinute(Integer.parseInt(values[31]));
			}
						
			c.setEnabled(c.getFirst().isEnabled() 
					|| c.getSecond().isEnabled());
		}
		
		// Clears any cached interval so that the next resolveInterval searches with the new
		// settings; this needs state to be set.
		getState().setActive(false);
	}
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SunlightCondition getSunSettings() {
		return sunSettings;
	}

	public MoonCriterion getMoonSettings() {
		return moonSettings;
	}

	public DualDateCondition getDateSettings() {
		return dateSettings;
	}
	
	public WeatherCondition getWeatherSettings() {
		return weatherSettings;
	}

	public DualTimeCondition getTimeSettings() {
		return timeSettings;
	}
	
	@Override
	protected boolean evaluate() {
		// A scenario with every group disabled never matches; otherwise every group must be
		// satisfied.
		return (sunSettings.isEnabled() 
				|| moonSettings.isEnabled() 
				|| dateSettings.isEnabled() 
				|| timeSettings.isEnabled() 
				|| weatherSettings.isEnabled()) 
				&& sunSettings.isSatisfied() 
				&& moonSettings.isSatisfied() 
				&& dateSettings.isSatisfied() 
				&& timeSettings.isSatisfied()
				&& weatherSettings.isSatisfied();
	}
	
	@Override
	public void applyValue(Object value) {
		// The value must be a ChartPoint, and only enabled groups get their part. Date and time
		// both take the point's time. The moon position must be an EclipticPosition, because
		// MoonCriterion casts it.
		ChartPoint point = (ChartPoint) value;
		
		if (sunSettings.isEnabled()) {
			sunSettings.applyValue(point.getSunPosition());
		}
		if (moonSettings.isEnabled()) {
			moonSettings.applyValue(point.getMoonPosition());
		}
		if (dateSettings.isEnabled()) {
			dateSettings.applyValue(point.getTime());
		}
		if (timeSettings.isEnabled()) {
			timeSettings.applyValue(point.getTime());
		}
		if (weatherSettings.isEnabled()) {
			weatherSettings.applyValue(point.getIconInfo());
		}
	}
	
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jo = super.toJson();
		
		// putOpt skips null values, so a null name or description writes no key. Keys such as
		// show_diagramm and weather34 must match fromJson exactly.
		jo.putOpt("name", this.name);
		jo.putOpt("color",this.color);
		jo.putOpt("description", this.description);
		jo.putOpt("show_summary", this.showSummary);
		jo.putOpt("show_diagramm", this.showDiagram);
		
		jo.putOpt("sun", sunSettings.toJson());		    
		jo.putOpt("moon", moonSettings.toJson());
	    jo.putOpt("date", dateSettings.toJson());
	    jo.putOpt("time", timeSettings.toJson());
	    
	    jo.putOpt("weather34", weatherSettings.toJson());

	    return jo;
	}
	
	@Override
	public void fromJson(JSONObject object) throws JSONException {
		super.fromJson(object);
		
		// Every key except weather34 is required, and a missing one throws JSONException. Without
		// weather34, the current weather settings are kept.
		this.name = object.getString("name");
		this.color =object.getInt("color");
		this.description = object.getString("description");
		this.showSummary = object.getBoolean("show_summary");
		this.showDiagram = object.getBoolean("show_diagramm");
				
		this.sunSettings.fromJson(object.getJSONObject("sun"));
		this.moonSettings.fromJson(object.getJSONObject("moon"));
		this.dateSettings.fromJson(object.getJSONObject("date"));
		this.timeSettings.fromJson(object.getJSONObject("time"));	
		if(object.has("weather34")) {
			this.weatherSettings.fromJson(object.getJSONObject("weather34"));
		}
	}
	
	public void setSunSolver(ForecastSeries solver) {
		this.sunSolver = solver;
	}
	
	public void setMoonSolver(EventSolver solver) {
		this.moonSolver = solver;
	}
	
	public void setDateSolver(OperatorSolver solver) {
		this.dateSolver = solver;
	}
	
	public void setTimeSolver(TruncatedSeries solver) {
		this.timeSolver = solver;
	}
	
	public ConditionSeries getWeatherSolver() {
		return weatherSolver;
	}

	public void setWeatherSolver(ConditionSeries weatherSolver) {
		this.weatherSolver = weatherSolver;
	}
	
	/**
	 * Each enabled group gets its solver just before it is added, so a solver set later
	 * applies from the next collection. Disabled groups add no evaluator.
	 */
	@Override
	protected void addEvaluators(List list) {
		// Groups are listed in the order date, time, sun, moon, weather.
		if(this.dateSettings.isEnabled()) {
			this.dateSettings.setCalculator(dateSolver);
			list.add(this.dateSettings);
		}
		
		if(this.timeSettings.isEnabled()) {
			this.timeSettings.setCalculator(timeSolver);
			list.add(this.timeSettings);
		}
		
		if(this.sunSettings.isEnabled()) {
			this.sunSettings.setCalculator(sunSolver);
			list.add(this.sunSettings);
		}
		
		if(this.moonSettings.isEnabled()) {
			this.moonSettings.setCalculator(moonSolver);
			list.add(this.moonSettings);
		}
		
		if(this.weatherSettings.isEnabled()) {
			this.weatherSettings.setCalculator(weatherSolver);
			list.add(this.weatherSettings);
		}
	}

	@Override
	public Span searchInterval(long timestamp) throws SolverException {
		// Delegates to Condition without touching the cached state; resolveInterval decides
		// whether this runs.
		return super.searchInterval(timestamp);
	}
	
	public void storeInterval(Span interval, long timestamp) {
		// Caches the span for resolveInterval. setActive(true) keeps the interval and timestamp
		// set here, since only setActive(false) clears them.
		ItemState state = this.getState();
		
		state.setInterval(interval);
		state.setActive(true);
		state.setTimestamp(timestamp);
	}
	
	public Span resolveInterval(long timestamp) throws SolverException {
		Span span;
		
		// While the state is active, the cached span is returned and timestamp is ignored. A fresh
		// search result is not cached, so the caller has to store it with storeInterval.
		if(this.getState().isActive()) {
			span = this.getState().getInterval();
		} else {
			span = this.searchInterval(timestamp);
		}
		
		return span;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isShowSummary() {
		return showSummary;
	}

	public void setShowSummary(boolean showSummary) {
		if(this.showSummary != showSummary) {
			this.showSummary = showSummary;
			
			if (this.listener != null) {
				this.listener.onSummaryChanged(this, this.showSummary);
			}
		}
	}

	public boolean isShowDiagram() {
		return showDiagram;
	}

	public void setShowDiagram(boolean showDiagram) {
		if(this.showDiagram != showDiagram) {
			this.showDiagram = showDiagram;
			
			if (this.listener != null) {
				this.listener.onDiagramChanged(this, this.showDiagram);
			}
		}
	}
	
	/**
	 * Observer access synchronizes on this object, not on lock.
	 */
	public synchronized ConditionTask getObserver() {
		return observer;
	}

	public synchronized void setObserver(ConditionTask observer) {
		this.observer = observer;
	}

	public String getLabel() {
		// Picks one of four labels as they stand: Batoka when both flags are set, Smoka for
		// summary only, Groka for diagram only, Otoka for neither.
		String label = "Otoka";
		if (isShowSummary() && isShowDiagram()) label = "Batoka";
		else if (isShowSummary()) label = "Smoka";
		else if (isShowDiagram()) label = "Groka";
		
		return label;
	}
	
	@Override
	protected void appendDescription(StringBuilder sb) {
		// Starts with the name and then adds each enabled group's non-empty text after a
		// semicolon, with D: for date and V: for time. For example, name Walk with date text X
		// gives Walk; D: X.
		sb.append(getName());

		if (this.dateSettings.isEnabled()) {
			String date = this.dateSettings.describe();
			if (date != null && date.length() > 0) sb.append("; D: " + date);
		}

		if (this.timeSettings.isEnabled()) {
			String time = this.timeSettings.describe();
			if (time != null && time.length() > 0) sb.append("; V: " + time);
		}

		if (this.sunSettings.isEnabled()) {
			String sun = this.sunSettings.describe();
			if (sun != null && sun.length() > 0) sb.append("; " + sun);
		}
			
		if (this.moonSettings.isEnabled()) {
			String moon = this.moonSettings.describe();
			if (moon != null && moon.length() > 0) sb.append("; " + moon);
		}
		if (this.weatherSettings.isEnabled()) {
			String weather = this.weatherSettings.describe();
			if (weather != null && weather.length() > 0) sb.append("; " + weather);
		}
	}
	
	@Override
	public String describe() {
		try {
			// Any exception while describing is turned into its message, which can be null,
			// instead of propagating.
			return super.describe();
		} catch(Exception ex) {
			return ex.getMessage();
		}
	}
}
