/*
 * Exercises the location content provider through the application's ContentResolver. Two places
 * are inserted at the collection URI and listed; one is then updated and read back by its id URI,
 * and deleted, leaving only the other. Rows carry a name, latitude, longitude and time zone name,
 * and each insert returns a URI ending in the new row id.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalletor.providers.location.LocationContract;

@RunWith(RobolectricTestRunner.class)
public class WeatherContentProviderTest {

    private static ContentValues place(String name, float lat, float lon, String zone) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("tzname", zone);
        return values;
    }

    @Test
    public void savedPlaceIsInsertedListedUpdatedAndDeleted() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The returned URI is kept only for the id in its last segment.
        Uri paris = resolver.insert(LocationContract.CONTENT_URI, place("Paris", 48.8566f, 2.3522f, "Europe/Paris"));
        resolver.insert(LocationContract.CONTENT_URI, place("Sydney", -33.8688f, 151.2093f, "Australia/Sydney"));

        // Try-with-resources closes each cursor when its checks are done.
        try (Cursor all = resolver.query(LocationContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(2, all.getCount());
            assertTrue(all.getColumnIndex("_id") >= 0);
        }

        long id = ContentUris.parseId(paris);
        // Update and delete by id URI each report one affected row, so the id narrows the change
        // to that single row.
        assertEquals(1, resolver.update(ContentUris.withAppendedId(LocationContract.CONTENT_URI, id),
                place("Paris, France", 48.8566f, 2.3522f, "CET"), null, null));
        try (Cursor one = resolver.query(ContentUris.withAppendedId(LocationContract.CONTENT_URI, id), null, null, null, null)) {
            assertTrue(one.moveToFirst());
            assertEquals(1, one.getCount());
            assertEquals("Paris, France", one.getString(one.getColumnIndexOrThrow("name")));
            assertEquals("CET", one.getString(one.getColumnIndexOrThrow("tzname")));
            // Compared with a tolerance because the value is stored and read back as a float.
            assertEquals(2.3522f, one.getFloat(one.getColumnIndexOrThrow("lon")), 1e-4f);
        }

        assertEquals(1, resolver.delete(ContentUris.withAppendedId(LocationContract.CONTENT_URI, id), null, null));
        try (Cursor rest = resolver.query(LocationContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, rest.getCount());
            assertTrue(rest.moveToFirst());
            assertEquals("Sydney", rest.getString(rest.getColumnIndexOrThrow("name")));
            // Only one row remains, so there is no next row.
            assertFalse(rest.moveToNext());
        }
    }
}
