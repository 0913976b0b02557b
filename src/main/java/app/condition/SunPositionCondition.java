/*
 * Combines an azimuth range and an altitude range of the sun into one condition that holds only
 * when both ranges are satisfied. A horizontal position fed in through applyValue is split into
 * its two angles, and for interval search each enabled range receives this condition's solver and
 * becomes a separate evaluator, so the base search intersects their spans.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.astro.HorizontalPosition;

/**
 * Implements a compound criterion for sun position (azimuth and altitude angles).
 */
public class SunPositionCondition extends Condition
{
	private DualDecimalCondition	azimuthRange	= new DualDecimalCondition();
	private DualDecimalCondition	altitudeRange	= new DualDecimalCondition();
	
	public SunPositionCondition()
	{
		this.azimuthRange.getFirst().setType(CriterionType.AZIMUTH);
		this.azimuthRange.getSecond().setType(CriterionType.AZIMUTH);
		this.altitudeRange.getFirst().setType(CriterionType.ALTITUDE);
		this.altitudeRange.getSecond().setType(CriterionType.ALTITUDE);
	}
	public SunPositionCondition(SunPositionCondition source)
	{
		super(source);
		this.altitudeRange = new DualDecimalCondition(source.altitudeRange);
		this.azimuthRange = new DualDecimalCondition(source.azimuthRange);
	}
	@Override
	protected boolean evaluate()
	{
		return this.azimuthRange.isSatisfied() && this.altitudeRange.isSatisfied();
	}
	@Override
	public void applyValue(Object value)
	{
		final HorizontalPosition position = (HorizontalPosition) value;
		// Angles are boxed as Double, matching the cast in DecimalCondition.applyValue.
		this.azimuthRange.applyValue(Double.valueOf(position.getAzimuth()));
		this.altitudeRange.applyValue(Double.valueOf(position.getAltitude()));
	}
	public DualDecimalCondition getAzimuthRange()
	{
		return this.azimuthRange;
	}
	public DualDecimalCondition getAltitudeRange()
	{
		return this.altitudeRange;
	}
	@Override
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		json.put("azimuth", this.azimuthRange.toJson());
		json.put("altitude", this.altitudeRange.toJson());
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		super.fromJson(json);
		this.azimuthRange.fromJson(json.getJSONObject("azimuth"));
		this.altitudeRange.fromJson(json.getJSONObject("altitude"));
	}
	@Override
	protected void addEvaluators(List evaluators)
	{
		// The ranges are handed this condition's solver each time they are collected, so a solver
		// set later on the parent still reaches them.
		if (this.azimuthRange.isEnabled()) {
			this.azimuthRange.setCalculator(getCalculator());
			evaluators.add(this.azimuthRange);
		}
		if (this.altitudeRange.isEnabled()) {
			this.altitudeRange.setCalculator(getCalculator());
			evaluators.add(this.altitudeRange);
		}
	}
	@Override
	protected void appendDescription(StringBuilder msg)
	{
		if (isEnabled()) {
			final String azimuthDescription = this.azimuthRange.describe();
			final String altitudeDescription = this.altitudeRange.describe();
			// Produces "at: <azimuth> vs: <altitude>", dropping either part whose description is
			// empty and adding the separating space only when both are present.
			if ((azimuthDescription != null) && (azimuthDescription.length() > 0)) {
				msg.append("at: " + azimuthDescription);
			}
			if ((azimuthDescription != null) && (azimuthDescription.length() > 0)
				&& (altitudeDescription != null) && (altitudeDescription.length() > 0)) {
				msg.append(" ");
			}
			if ((altitudeDescription != null) && (altitudeDescription.length() > 0)) {
				msg.append("vs: " + altitudeDescription);
			}
		}
	}
}
