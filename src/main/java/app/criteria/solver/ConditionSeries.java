/*
 * Finds the first unbroken run of forecast hours, from the hour holding startTime onward, in which
 * the condition holds. solveInto takes the capability filter and hourly bucket 1 from the forecast
 * and walks the hour keys in ascending order. For each hour it picks the WeatherData field that
 * matches the condition's kind and passes it to satisfiedBy, which stores the value in the
 * condition before asking whether it holds. A null forecast, no matching hour, or a condition kind
 * outside the listed ones yields null.
 */
package app.criteria.solver;

import app.condition.Condition;
import app.condition.CriterionType;
import app.condition.FilterProvider;
import app.condition.PrecipitationCondition;
import app.condition.TypedCriterion;
import app.weather.BatchMap;
import app.weather.ConditionFilter;
import app.weather.Forecast;
import app.weather.WeatherData;

import java.util.Arrays;
import java.util.Set;

public class ConditionSeries extends AbstractSolver {
		
	/**
	 * Replaced through setForecast; while it is null, solveInto returns null for every condition.
	 */
	private Forecast forecast;
	
	public ConditionSeries(FilterProvider settings,
						   Forecast forecast) {
		super(settings);
		this.forecast = forecast;
	}
	
	public void setForecast(Forecast forecast) {
		this.forecast = forecast;
	}

	@Override
	protected Span solveInto(Condition condition, long startTime, Span tempSpan) {
		if (forecast != null) {
			ConditionFilter filter = forecast.getCapabilities();
			BatchMap bucket = forecast.getBucket(1);
			Set keySet = bucket.keySet();
			// The keys are sorted so hours are scanned in time order; the run logic below relies
			// on each key following the one before it.
			Long[] keys = new Long[keySet.size()];
			keys = (Long[])keySet.toArray(keys);
			Arrays.sort(keys);
	 
			// The passed tempSpan is discarded and a fresh Span is filled instead; a start of 0 is
			// read below as meaning no hour has matched yet.
			tempSpan = new Span();
			for(Long key : keys) {
				// Keeping keys above startTime minus one hour admits the hour that already
				// contains startTime. For example, with startTime at 10:30 the 10:00 key is kept
				// but 09:00 is not.
				if (key > (startTime - 3600000l)) {
					WeatherData value = bucket.get(key);
					boolean ok;
					if (condition instanceof PrecipitationCondition) {
						// The value is tested only when the matching is...Supported() returns
						// true; otherwise the scan stops, which gives no result unless earlier
						// hours matched.
						ok = filter.isPrecipitationTypeSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.precipitation);
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.WIND_DIR) {
						ok = filter.isWindDirectionSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.windDirection.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.FOG) {
						ok = filter.isFogSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.fogForced.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.THUNDER) {
						ok = filter.isThunderSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.thunder.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.TORNADO) {
						ok = filter.isTornadoSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.tornado.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.TEMP) {
						ok = filter.isTemperatureSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.temperature.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.CLOUDS) {
						ok = filter.isCloudsCoverSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.cloudCover.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.WIND_SPEED) {
						ok = filter.isWindSpeedSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.windSpeed.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.PRESS) {
						ok = filter.isPressureSupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.pressure.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.PRECIP_INT) {
						ok = filter.isPrecipitationIntensitySupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.precipitationIntensity.getValue());
					} else if (condition instanceof TypedCriterion && ((TypedCriterion)condition).getType() == CriterionType.HUM) {
						ok = filter.isHumiditySupported();
						if (!ok) break;
						ok = satisfiedBy(condition, value.humidity.getValue());
					}else ok = false;
		
					if (ok) {
						// Example: keys 10:00, 11:00 and 12:00 with startTime 10:30, where the
						// first two match and 12:00 does not. The start becomes 10:30 here, the
						// end settles at 12:00, and the miss at 12:00 stops the scan.
						if (tempSpan.getStart() == 0) {
							// hour contains current time, so show it right now
							if (key < startTime) {
								tempSpan.setStart(startTime);
							} else {
								tempSpan.setStart(key);
							}
						}
						// Each matching hour moves the end to the close of that hour, so
						// consecutive matches extend a single run.
						tempSpan.setEnd(key + 3600000l);
					} else if (tempSpan.getStart() != 0 && tempSpan.getEnd() != 0) {
						// A miss after a run ends the search, so only the first run is returned;
						// misses before any match are skipped.
						break;
					}
				}
			}
			if (tempSpan.getStart() != 0 && tempSpan.getEnd() != 0) {
				return tempSpan;
			}
		}
		tempSpan = noResult();
		return tempSpan;
	}
	
	/**
	 * Mutates the condition: applyValue stores the value before isSatisfied is read, so after the
	 * scan the condition holds the last hour tested.
	 */
	private boolean satisfiedBy(Condition condition, Object val) {
		condition.applyValue(val);
		return condition.isSatisfied();
	}

	private Span noResult() {
		return null;
	}
}
