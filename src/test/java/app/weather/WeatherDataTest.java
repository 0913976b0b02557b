/*
 * Checks two weather behaviours: WeatherData.merge folds several records into one that keeps every
 * flag any record had and reports the thunder state, and AerisForecastProvider.parseForecast
 * starts a forecast at the timestamp of its first period.
 */
package app.weather;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WeatherDataTest {

    @Test
    public void aMergedBucketKeepsFogAndThunder() {
        WeatherData thunder = new WeatherData();
        thunder.timestamp = 0L;
        thunder.thunder.setValue(true);
        WeatherData fog = new WeatherData();
        fog.fogForced.setValue(true);
        // The third, empty record sets no flag, so tornado stays false after the merge while
        // thunder and fogForced carry over from their own records.
        WeatherData merged = WeatherData.merge(Arrays.asList(thunder, fog, new WeatherData()));
        assertTrue(merged.thunder.isTrue());
        assertTrue(merged.fogForced.isTrue());
        assertFalse(merged.tornado.isTrue());
        assertEquals(WeatherState.THUNDER, merged.state);
    }

    @Test
    public void aForecastStartsAtItsFirstHour() {
        // Midnight tomorrow is a whole second, so dividing by 1000 for the JSON seconds field
        // loses nothing and the start must come back exactly.
        long tomorrow = new DateTime().withTimeAtStartOfDay().plusDays(1).getMillis();
        Forecast forecast = new AerisForecastProvider().parseForecast(new String[]{
                "{\"response\":[{\"periods\":[{\"timestamp\":" + tomorrow / 1000 + ",\"sky\":10,\"tempF\":50}]}]}"});
        assertEquals(tomorrow, forecast.getStartMillis());
    }
}
