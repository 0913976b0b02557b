/*
 * Immutable carrier of one weather reading, with one field per WeatherCondition sub-condition;
 * fromReading copies the values out of a WeatherData, and WeatherCondition.applyValue hands each
 * field to its sub-condition. The boxed types let any value be null.
 */
package app.condition;

public class ConditionSnapshot {

    public final Double temperature;
    public final Double cloudCover;
    public final Double wind;
    public final Double pressure;
    public final Double humidity;
    public final Double windDirection;
    public final Double precipIntensity;
    public final app.weather.Precipitation precipitationType;
    public final Boolean fog;
    public final Boolean thunder;
    public final Boolean tornado;

    public ConditionSnapshot(
            Double temperature, Double cloudCover,
            Double wind, Double pressure,
            Double humidity, Double windDirection,
            Double precipIntensity, app.weather.Precipitation precip,
            Boolean fog, Boolean thunder, Boolean tornado)
    {
        this.temperature = temperature;
        this.cloudCover = cloudCover;
        this.wind = wind;
        this.pressure = pressure;
        this.humidity = humidity;
        this.windDirection = windDirection;
        this.precipIntensity = precipIntensity;
        this.precipitationType = precip;
        this.fog = fog;
        this.thunder = thunder;
        this.tornado = tornado;
    }

    /**
     * A null reading gives a null snapshot, which WeatherCondition.applyValue treats as no data. A
     * non-null reading needs every field object present, since getValue is called on each.
     */
    public static ConditionSnapshot fromReading(app.weather.WeatherData reading) {
        if(reading != null)
            return new ConditionSnapshot(
                    reading.temperature.getValue(),
                    reading.cloudCover.getValue(),
                    reading.windSpeed.getValue(),
                    reading.pressure.getValue(),
                    reading.humidity.getValue(),
                    reading.windDirection.getValue(),
                    reading.precipitationIntensity.getValue(),
                    reading.precipitation,
                    reading.fogForced.getValue(),
                    reading.thunder.getValue(),
                    reading.tornado.getValue()
            );
        else
            return null;
    }
}
