/*
 * Keeps one process-wide SQLiteOpenHelper for the app database at schema version 10 and defines
 * its two tables: "location" for saved places and "WEATHERCACHE" for cached weather rows. onCreate
 * builds the current schema in one transaction. onUpgrade replays the steps that bring an older
 * file to the same shape, and it passes any error to the analytics logger instead of throwing it.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import zalletor.goldenhourapp.AnalyticsApplication;

public class WeatherDbHelper extends SQLiteOpenHelper
{
    /**
     * Written only inside the class-locked getInstance.
     */
    private static WeatherDbHelper instance = null;
    
    private WeatherDbHelper( final Context context )
    {
        // The stored version of an existing file is compared with 10; a lower stored version makes
        // the framework call onUpgrade before the database is handed out.
        super(context,"ZalletorMelviLin",null,10);
    }

    /**
     * Synchronized so concurrent first callers get one instance; the context passed by the first
     * caller is the one kept.
     */
    public static synchronized WeatherDbHelper getInstance( final Context context )
    {
        if( instance == null )
            instance = new WeatherDbHelper(context);

        return instance;
    }

    /**
     * Called when the database is created for the FIRST time. If a database already exists on disk with the same name, this method will NOT be
     * called. Therefore, you should do some initialization here (everything that should be done, ONCE, when the database is created for the first time).
     */
    @Override
    public void onCreate( final SQLiteDatabase db )
    {
        db.beginTransaction();
        try
        {
            db.execSQL( "create table location (_id integer primary key autoincrement,name text,lat real,lon real,tz integer,dst integer,tzname text);" );
            db.execSQL( "create table WEATHERCACHE (_id integer primary key autoincrement, timestamp integer, pos integer, src text, lat real, lon real, data text)" );
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade( final SQLiteDatabase db, final int oldVersion, final int newVersion )
    {
        try
        {
            // Steps are cumulative: a version 7 file gets WEATHERCACHE already holding pos, then
            // tzname on location; a version 8 file skips the create, gets tzname, then gets pos
            // added below.
            if( oldVersion < 8 )
            {
                db.execSQL( "create table WEATHERCACHE (_id integer primary key autoincrement, timestamp integer, pos integer, src text, lat real, lon real, data text)" );
            }

            if( oldVersion < 9 )
            {
                db.execSQL( "alter table location add column tzname text;" );
            }

            // Runs only for files at version 8 or 9; pos is added and set to 0 for existing rows
            // in one transaction, so both happen or neither does.
            if( oldVersion >= 8 && oldVersion < 10 )
            {
                db.beginTransaction();
                try
                {
                    db.execSQL( "alter table WEATHERCACHE add column pos integer;" );
                    db.execSQL( "update WEATHERCACHE SET pos = 0;" );
                    db.setTransactionSuccessful();
                }
                finally
                {
                    db.endTransaction();
                }
            }
        }
        catch( final Exception exe )
        {
            // The exception is logged with both versions and not rethrown, so the framework still
            // records the file as upgraded to version 10.
            AnalyticsApplication.logError( "Error INST0UPD0056611 old: " + oldVersion + " new: " + newVersion + " " + exe.getMessage() );
        }
    }
}
