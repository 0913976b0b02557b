/*
 * Turns a chosen compass direction into angle limits on the observed wind direction and checks the
 * wind against them. Each direction except ANY maps to a 45-degree sector, open at its lower bound
 * and closed at its upper one; NORTH spans zero degrees, so a second range covering 0 to 22.5
 * works alongside the main one from 337.5 to 360. ANY disables the condition. Only the enabled
 * flag, direction and main range go to JSON, and loading rebuilds all limits from the direction.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WindCondition extends Condition
{
	private WindDirection	windDir	= WindDirection.ANY;
	private DualDecimalCondition	mainRange;
	// Additional range for northern wind (if the angle of observed wind is less
	// than start of main range because the range crosses over zero angle)
	private DualDecimalCondition	altRange;
	
	public WindCondition()
	{
		this.mainRange = new DualDecimalCondition();
		this.mainRange.getFirst().setType(CriterionType.WIND_DIR);
		this.mainRange.getSecond().setType(CriterionType.WIND_DIR);
		// Zero tolerance makes the inclusive operators exact, so neighbouring sectors meet at a
		// single boundary: 67.5 belongs to NORTHEAST, not EAST.
		this.mainRange.getFirst().setTolerance(0.0f);
		this.mainRange.getSecond().setTolerance(0.0f);
		this.altRange = new DualDecimalCondition();
		this.altRange.getFirst().setType(CriterionType.WIND_DIR);
		this.altRange.getSecond().setType(CriterionType.WIND_DIR);
		this.altRange.getFirst().setTolerance(0.0f);
		this.altRange.getSecond().setTolerance(0.0f);
	}
	public WindCondition(WindCondition source)
	{
		super(source);
		this.mainRange = new DualDecimalCondition(source.mainRange);
		this.altRange = new DualDecimalCondition(source.altRange);
		this.windDir = source.windDir;
	}
	
	public WindDirection getWindDir()
	{
		return this.windDir;
	}
	public void setWindDir(WindDirection windDir)
	{
		this.windDir = windDir;
		applyWindDir(windDir);
	}
	private void applyWindDir(WindDirection windDir)
	{
		// Enables everything first; ANY falls to the default branch, which switches the condition
		// and main range off again.
		setEnabled(true);
		this.mainRange.setEnabled(true);
		final DecimalCondition first = this.mainRange.getFirst();
		final DecimalCondition second = this.mainRange.getSecond();
		switch (windDir)
		{
			case NORTH:
				first.setTargetValue(337.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(360.0f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				// Example: an observed 10 degrees fails the main range but satisfies this one,
				// since 10 <= 22.5 and 10 >= 0.
				this.altRange.setEnabled(true);
				this.altRange.getFirst().setTargetValue(22.5f);
				this.altRange.getFirst().setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.getSecond().setTargetValue(0.0f);
				this.altRange.getSecond().setOperator(ComparisonOperator.GREATEROREQUAL);
				break;
			case NORTHEAST:
				first.setTargetValue(22.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(67.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case EAST:
				first.setTargetValue(67.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(112.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case SOUTHEAST:
				first.setTargetValue(112.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(157.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case SOUTH:
				first.setTargetValue(157.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(202.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case SOUTHWEST:
				first.setTargetValue(202.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(247.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case WEST:
				first.setTargetValue(247.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(292.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			case NORTHWEST:
				first.setTargetValue(292.5f);
				first.setOperator(ComparisonOperator.GREATER);
				second.setTargetValue(337.5f);
				second.setOperator(ComparisonOperator.LESSOREQUAL);
				this.altRange.setEnabled(false);
				break;
			default:
				// ANY leaves altRange in whatever state it had; with the condition disabled it is
				// never consulted.
				this.mainRange.setEnabled(false);
				setEnabled(false);
				break;
		}
	}
	@Override
	public void applyValue(Object value)
	{
		// Both ranges receive the same observation, whichever direction is set.
		this.mainRange.applyValue(value);
		this.altRange.applyValue(value);
	}
	@Override
	protected boolean evaluate()
	{
		boolean satisfied = true;
		if (isEnabled()) {
			// NORTH holds when either side of the zero crossing matches; every other sector needs
			// only the main range, and ANY always passes.
			if (this.windDir.equals(WindDirection.NORTH)) {
				satisfied = this.mainRange.isSatisfied() || this.altRange.isSatisfied();
			} else if (!this.windDir.equals(WindDirection.ANY)) {
				satisfied = this.mainRange.isSatisfied();
			}
		}
		return satisfied;
	}
	@Override
	protected void appendDescription(StringBuilder msg)
	{
		msg.append("Wind dir: " + this.windDir.toString());
	}
	@Override
	protected void addEvaluators(List evaluators)
	{
		// Only the main range is collected for interval search; the zero-crossing range takes part
		// in evaluate only.
		if (this.mainRange.isEnabled()) {
			this.mainRange.setCalculator(getCalculator());
			evaluators.add(this.mainRange);
		}
	}
	@Override
	public JSONObject toJson()
		throws JSONException
	{
		final JSONObject json = super.toJson();
		json.put("range", this.mainRange.toJson());
		json.put("value", this.windDir);
		return json;
	}
	@Override
	public void fromJson(JSONObject json)
		throws JSONException
	{
		super.fromJson(json);
		this.mainRange.fromJson(json.getJSONObject("range"));
		// applyWindDir runs after the main range is loaded and overwrites its limits, operators
		// and enabled flag from the direction; valueOf throws IllegalArgumentException on an
		// unknown name.
		this.windDir = WindDirection.valueOf(json.getString("value"));
		applyWindDir(this.windDir);
	}
}
