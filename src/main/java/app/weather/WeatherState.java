/*
 * Summary chosen by WeatherData.updateState; ordinals index Labels.weatherConditions, so
 * declaration order must match that array.
 */
package app.weather;

public enum WeatherState {
    UNKNOWN,
    CLEAR,
    CLOUDY1,
    CLOUDY2,
    CLOUDY3,
    CLOUDY4,
    OVERCAST,
    WINDCLOUDY,
    RAIN1,
    RAIN2,
    RAIN3,
    RAIN4,
    WINDRAINY,
    SNOW1,
    SNOW2,
    SNOW3,
    SNOW4,
    WINDSNOWY,
    HAIL,
    WINDHAILY,
    SLEET,
    WINDSLEETY,
    CLOUDYFOG,
    OVERCASTFOG,
    THUNDER,
    TORNADO
}
