/*
 * With no active network, findTimeZone still answers from coordinates alone. Points in Paris and
 * Sydney give their named zones, and open-ocean points fall back to a fixed whole-hour offset.
 */
package app.melvilin.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatsTest {

    @Test
    public void withoutNetworkTheShapesThenTheEstimateGiveTheZone() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Europe/Paris", TimeFormats.findTimeZone(context, 48.857f, 2.352f).getID());
        assertEquals("Australia/Sydney", TimeFormats.findTimeZone(context, -33.87f, 151.21f).getID());
        // Longitude -30 at 15 degrees per hour gives -2 hours.
        assertEquals(DateTimeZone.forOffsetHours(-2), TimeFormats.findTimeZone(context, 0f, -30f));
        // -125 / 15 ≈ -8.33, which comes out as -8.
        assertEquals(DateTimeZone.forOffsetHours(-8), TimeFormats.findTimeZone(context, 40f, -125f));
    }
}
