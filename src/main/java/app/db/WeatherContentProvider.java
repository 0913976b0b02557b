/*
 * Exposes the "location" table of the shared WeatherDbHelper database through a content provider
 * with a collection uri and a single-row uri. The static UriMatcher sorts incoming uris into those
 * two kinds. For a single-row uri, where and whereArgs add an "_id = ?" clause and the uri's last
 * path segment as its argument, so query, update and delete share one path. Each write notifies
 * observers of the given uri, and query registers its cursor for that uri, so open cursors hear of
 * later changes.
 */
package app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The saved places: table "location" of WeatherDbHelper, as content://AUTHORITY/location and
 * content://AUTHORITY/location/ID.
 */
public class WeatherContentProvider extends ContentProvider
{
    /**
     * Match codes returned by matcher; a uri fitting neither pattern yields UriMatcher.NO_MATCH.
     */
    private static final int LOCATIONS = 1;
    private static final int LOCATION_ID = 2;

    private static final UriMatcher matcher = new UriMatcher( UriMatcher.NO_MATCH );

    static
    {
        matcher.addURI( getAuthority(), "location", LOCATIONS );
        // "#" matches only a numeric segment, so a uri like location/abc is unmatched and where
        // rejects it.
        matcher.addURI( getAuthority(), "location/#", LOCATION_ID );
    }

    /**
     * The authority string is used both to register the uri patterns and by callers that build
     * uris; the resolver routes to this provider only when it equals the authority the provider is
     * declared with.
     */
    public static String getAuthority()
    {
        return "com.zalletor.providers.ZalletorMelviLin";
    }

    @Override
    public boolean onCreate()
    {
        // Returning true reports a successful start; the database is opened lazily by database()
        // on first use.
        return true;
    }

    private SQLiteDatabase database()
    {
        // Each call goes through the helper singleton; getWritableDatabase hands back the already
        // open database after the first call.
        return WeatherDbHelper.getInstance( getContext() ).getWritableDatabase();
    }

    /**
     * For an item uri the row id is added to the selection as a parameter.
     */
    private String where( final Uri uri, final String selection )
    {
        switch( matcher.match( uri ) )
        {
            case LOCATIONS:
                return selection;
            case LOCATION_ID:
                // concatenateWhere joins the two parts with AND in parentheses, so selection "name
                // = ?" with uri location/7 becomes "(name = ?) AND (_id = ?)"; with an empty
                // selection only the id clause remains.
                return DatabaseUtils.concatenateWhere( selection, "_id = ?" );
            default:
                // Unknown uris fail here, before query, update or delete touch the database.
                throw new IllegalArgumentException( "Unknown uri " + uri );
        }
    }

    private String[] whereArgs( final Uri uri, final String[] selectionArgs )
    {
        // The id goes after the caller's arguments, matching the "_id = ?" placeholder that where
        // puts last; e.g. args {"Paris"} with location/7 become {"Paris", "7"}.
        if( matcher.match( uri ) == LOCATION_ID )
            return DatabaseUtils.appendSelectionArgs( selectionArgs, new String[] { uri.getLastPathSegment() } );
        return selectionArgs;
    }

    @Override
    public Cursor query( final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder )
    {
        // No grouping or having clause is used; the selection is already narrowed for row uris.
        final Cursor cursor = database().query( "location", projection, where( uri, selection ), whereArgs( uri, selectionArgs ), null, null, sortOrder );
        cursor.setNotificationUri( getContext().getContentResolver(), uri );
        return cursor;
    }

    @Override
    public String getType( final Uri uri )
    {
        // Any uri that is not a single-row uri, unknown ones included, gets the directory type.
        return matcher.match( uri ) == LOCATION_ID ? "vnd.android.cursor.item/vnd.zalletor.location" : "vnd.android.cursor.dir/vnd.zalletor.location";
    }

    @Override
    public Uri insert( final Uri uri, final ContentValues values )
    {
        // Inserts are accepted only on the collection uri; a row uri is rejected.
        if( matcher.match( uri ) != LOCATIONS )
            throw new IllegalArgumentException( "Unknown uri " + uri );
        // insert returns the new row id, or -1 when SQLite reports failure; that value is appended
        // to the collection uri, e.g. id 12 gives .../location/12.
        final long id = database().insert( "location", null, values );
        getContext().getContentResolver().notifyChange( uri, null );
        return ContentUris.withAppendedId( uri, id );
    }

    @Override
    public int update( final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs )
    {
        final int count = database().update( "location", values, where( uri, selection ), whereArgs( uri, selectionArgs ) );
        // Observers are notified whatever count is, zero included.
        getContext().getContentResolver().notifyChange( uri, null );
        return count;
    }

    @Override
    public int delete( final Uri uri, final String selection, final String[] selectionArgs )
    {
        final int count = database().delete( "location", where( uri, selection ), whereArgs( uri, selectionArgs ) );
        getContext().getContentResolver().notifyChange( uri, null );
        return count;
    }
}
