/*
 * Tests the last applied precipitation type against the selected mode as one part of
 * WeatherCondition, which feeds the type from a ConditionSnapshot. setMode ties the enabled flag
 * to the mode, only the mode is saved to JSON, and the interval search goes to the calculator.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrecipitationCondition extends Condition implements IntervalProvider {

    /**
     * Starts as no precipitation, so before any value arrives mode NO passes and the other modes
     * fail.
     */
    private app.weather.Precipitation precipType = app.weather.Precipitation.NO;
    private PrecipitationMode mode = PrecipitationMode.OFF;

    public PrecipitationCondition() {
    }

    public PrecipitationCondition(PrecipitationCondition source) {
        super(source);
        precipType = source.precipType;
        mode = source.mode;
    }

    public PrecipitationMode getMode() {
        return mode;
    }

    /**
     * OFF disables the condition and any other mode enables it.
     */
    public void setMode(PrecipitationMode value) {
        mode = value;
        setEnabled(value != PrecipitationMode.OFF);
    }

    @Override
    public void applyValue(Object value) {
        precipType = (app.weather.Precipitation)value;
    }

    @Override
    protected boolean evaluate() {
        boolean flag = true;
        if(isEnabled())
            switch(mode) {
                case NO:
                    if(precipType != app.weather.Precipitation.NO)
                        flag = false;
                    break;

                case ANY:
                    if(precipType == null || precipType == app.weather.Precipitation.NO)
                        flag = false;
                    break;

                case RAIN:
                    if(precipType != app.weather.Precipitation.RAIN)
                        flag = false;
                    break;

                case SNOW:
                    if(precipType != app.weather.Precipitation.SNOW)
                        flag = false;
                    break;

                case SLEET:
                    if(precipType != app.weather.Precipitation.SLEET)
                        flag = false;
                    break;

                case HAIL:
                    if(precipType != app.weather.Precipitation.HAIL)
                        flag = false;
                    break;

                default:
                    flag = false;
                    break;
            }
        return flag;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Stored by enum name; fromJson reads it back with valueOf, which throws
        // IllegalArgumentException for an unknown name.
        json.put("precip", mode);
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        // Runs after super.fromJson, so the enabled flag ends up derived from the mode.
        setMode(PrecipitationMode.valueOf(json.getString("precip")));
    }

    @Override
    protected void appendDescription(StringBuilder builder) {
        if(!isEnabled() || mode == PrecipitationMode.OFF)
            return;
        // Writes the bare constant name, for example RAIN.
        builder.append(mode.name());
    }

    @Override
    protected void addEvaluators(List list) {
        if(isEnabled())
            list.add(this);
    }

    @Override
    public app.criteria.solver.Span findInterval(long timestamp) throws app.criteria.solver.SolverException {
        // Passes this condition and the starting timestamp to the calculator that
        // WeatherCondition.addEvaluators set on it.
        return getCalculator().solve(this, timestamp);
    }
}
