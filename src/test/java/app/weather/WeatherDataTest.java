package app.weather;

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
        WeatherData merged = WeatherData.merge(Arrays.asList(thunder, fog, new WeatherData()));
        assertTrue(merged.thunder.isTrue());
        assertTrue(merged.fogForced.isTrue());
        assertFalse(merged.tornado.isTrue());
        assertEquals(WeatherState.THUNDER, merged.state);
    }
}
