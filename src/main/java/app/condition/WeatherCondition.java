/*
 * Combines eleven weather sub-conditions, one per ConditionSnapshot field, into a single test.
 * applyValue hands each snapshot field to its sub-condition and records whether data came, and
 * evaluate then needs data plus every sub-condition satisfied. addEvaluators passes only the
 * enabled sub-conditions, each given this condition's calculator, on to the search. The JSON form
 * keeps one nested object per sub-condition.
 */
package app.condition;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherCondition extends Condition {

    /**
     * False until a non-null snapshot is applied, and again after a null one; evaluate fails while
     * it is false, whatever the sub-conditions hold.
     */
    private boolean complete = false;

    private DualDecimalCondition temperature;
    private DualDecimalCondition cloudCover;
    private DualDecimalCondition wind;
    private DualDecimalCondition pressure;
    private DualDecimalCondition humidity;
    private WindCondition windDirection;
    private DualDecimalCondition precipIntensity;
    private PrecipitationCondition precipitation;
    private BooleanCondition fog;
    private BooleanCondition thunder;
    private BooleanCondition tornado;

    /**
     * Both bounds of each range sub-condition get the same criterion type; windDirection and
     * precipitation get no type here.
     */
    public WeatherCondition() {
        temperature = new DualDecimalCondition();
        temperature.getFirst().setType(CriterionType.TEMP);
        temperature.getSecond().setType(CriterionType.TEMP);
        cloudCover = new DualDecimalCondition();
        cloudCover.getFirst().setType(CriterionType.CLOUDS);
        cloudCover.getSecond().setType(CriterionType.CLOUDS);
        wind = new DualDecimalCondition();
        wind.getFirst().setType(CriterionType.WIND_SPEED);
        wind.getSecond().setType(CriterionType.WIND_SPEED);
        pressure = new DualDecimalCondition();
        pressure.getFirst().setType(CriterionType.PRESS);
        pressure.getSecond().setType(CriterionType.PRESS);
        humidity = new DualDecimalCondition();
        humidity.getFirst().setType(CriterionType.HUM);
        humidity.getSecond().setType(CriterionType.HUM);
        windDirection = new WindCondition();
        precipIntensity = new DualDecimalCondition();
        precipIntensity.getFirst().setType(CriterionType.PRECIP_INT);
        precipIntensity.getSecond().setType(CriterionType.PRECIP_INT);
        precipitation = new PrecipitationCondition();
        fog = new BooleanCondition();
        fog.setType(CriterionType.FOG);
        thunder = new BooleanCondition();
        thunder.setType(CriterionType.THUNDER);
        tornado = new BooleanCondition();
        tornado.setType(CriterionType.TORNADO);
    }

    /**
     * Each sub-condition is rebuilt through its own copy constructor rather than shared. complete
     * is not copied, so a copy fails evaluate until a snapshot is applied to it.
     */
    public WeatherCondition(WeatherCondition source) {
        super(source);
        temperature = new DualDecimalCondition(source.temperature);
        cloudCover = new DualDecimalCondition(source.cloudCover);
        wind = new DualDecimalCondition(source.wind);
        pressure = new DualDecimalCondition(source.pressure);
        humidity = new DualDecimalCondition(source.humidity);
        windDirection = new WindCondition(source.windDirection);
        precipIntensity = new DualDecimalCondition(source.precipIntensity);
        precipitation = new PrecipitationCondition(source.precipitation);
        fog = new BooleanCondition(source.fog);
        thunder = new BooleanCondition(source.thunder);
        tornado = new BooleanCondition(source.tornado);
    }

    @Override
    protected boolean evaluate() {
        return complete
                && temperature.isSatisfied()
                && cloudCover.isSatisfied()
                && wind.isSatisfied()
                && pressure.isSatisfied()
                && humidity.isSatisfied()
                && windDirection.isSatisfied()
                && precipIntensity.isSatisfied()
                && precipitation.isSatisfied()
                && fog.isSatisfied()
                && thunder.isSatisfied()
                && tornado.isSatisfied()
                ;
    }

    @Override
    public void applyValue(Object value) {
        // A null value leaves the sub-conditions holding their previous values, but evaluate fails
        // through complete.
        if(value != null) {
            ConditionSnapshot snapshot = (ConditionSnapshot)value;
            temperature.applyValue(snapshot.temperature);
            cloudCover.applyValue(snapshot.cloudCover);
            wind.applyValue(snapshot.wind);
            pressure.applyValue(snapshot.pressure);
            humidity.applyValue(snapshot.humidity);
            windDirection.applyValue(snapshot.windDirection);
            precipIntensity.applyValue(snapshot.precipIntensity);
            precipitation.applyValue(snapshot.precipitationType);
            fog.applyValue(snapshot.fog);
            thunder.applyValue(snapshot.thunder);
            tornado.applyValue(snapshot.tornado);
            complete = true;
        } else
            complete = false;
    }

    @Override
    protected void addEvaluators(List list) {
        if(temperature.isEnabled()) {
            temperature.setCalculator(getCalculator());
            list.add(temperature);
        }
        if(cloudCover.isEnabled()) {
            cloudCover.setCalculator(getCalculator());
            list.add(cloudCover);
        }
        if(wind.isEnabled()) {
            wind.setCalculator(getCalculator());
            list.add(wind);
        }
        if(pressure.isEnabled()) {
            pressure.setCalculator(getCalculator());
            list.add(pressure);
        }
        if(humidity.isEnabled()) {
            humidity.setCalculator(getCalculator());
            list.add(humidity);
        }
        if(windDirection.isEnabled()) {
            windDirection.setCalculator(getCalculator());
            list.add(windDirection);
        }
        if(precipIntensity.isEnabled()) {
            precipIntensity.setCalculator(getCalculator());
            list.add(precipIntensity);
        }
        if(precipitation.isEnabled()) {
            precipitation.setCalculator(getCalculator());
            list.add(precipitation);
        }
        if(fog.isEnabled()) {
            fog.setCalculator(getCalculator());
            list.add(fog);
        }
        if(thunder.isEnabled()) {
            thunder.setCalculator(getCalculator());
            list.add(thunder);
        }
        if(tornado.isEnabled()) {
            tornado.setCalculator(getCalculator());
            list.add(tornado);
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // Key names carry unit words, and fromJson reads the same keys, so a rename has to change
        // both.
        json.put("temperatureInFahrenheit", temperature.toJson());
        json.put("cloudCoverInPercent", cloudCover.toJson());
        json.put("windInMph", wind.toJson());
        json.put("pressureInHpa", pressure.toJson());
        json.put("humidityInPercent", humidity.toJson());
        json.put("windDirection", windDirection.toJson());
        json.put("precipitationIntensityInMmph", precipIntensity.toJson());
        json.put("precipitation", precipitation.toJson());
        json.put("fog", fog.toJson());
        json.put("thunder", thunder.toJson());
        json.put("tornado", tornado.toJson());
        return json;
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
        temperature.fromJson(json.getJSONObject("temperatureInFahrenheit"));
        cloudCover.fromJson(json.getJSONObject("cloudCoverInPercent"));
        wind.fromJson(json.getJSONObject("windInMph"));
        pressure.fromJson(json.getJSONObject("pressureInHpa"));
        humidity.fromJson(json.getJSONObject("humidityInPercent"));
        windDirection.fromJson(json.getJSONObject("windDirection"));
        precipIntensity.fromJson(json.getJSONObject("precipitationIntensityInMmph"));
        precipitation.fromJson(json.getJSONObject("precipitation"));
        fog.fromJson(json.getJSONObject("fog"));
        thunder.fromJson(json.getJSONObject("thunder"));
        tornado.fromJson(json.getJSONObject("tornado"));
    }

    @Override
    protected void appendDescription(StringBuilder builder) {
        // Fixed text; the sub-conditions' own descriptions are not included.
        builder.append("WNI");
    }

    public DualDecimalCondition getCloudCover() {
        return cloudCover;
    }

    public DualDecimalCondition getTemperature() {
        return temperature;
    }

    public DualDecimalCondition getWind() {
        return wind;
    }

    public DualDecimalCondition getPressure() {
        return pressure;
    }

    public DualDecimalCondition getHumidity() {
        return humidity;
    }

    public WindCondition getWindDirection() {
        return windDirection;
    }

    public DualDecimalCondition getPrecipIntensity() {
        return precipIntensity;
    }

    public PrecipitationCondition getPrecipitation() {
        return precipitation;
    }

    public BooleanCondition getFog() {
        return fog;
    }

    public BooleanCondition getThunder() {
        return thunder;
    }

    public BooleanCondition getTornado() {
        return tornado;
    }
}
