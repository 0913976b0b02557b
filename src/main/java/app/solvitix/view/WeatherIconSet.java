/*
 * Supplies weather icons for chart drawing. Icon drawables are read lazily from theme attributes
 * and sized to the pixel size of one reference bitmap. getIcon maps a WeatherState plus a day or
 * night choice to one of them, loading the whole set on first use. iconResourceFor gives the
 * matching drawable resource id for a WeatherData without loading anything, and drawAt paints a
 * drawable at a canvas offset. clearIcons drops the loaded drawables, so the next getIcon reloads
 * them.
 */
package app.solvitix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.weather.WeatherData;
import app.weather.WeatherState;
import zalletor.goldenhourapp.DrawableResources;
import zalletor.goldenhourapp.Styles;

public class WeatherIconSet
{
    /**
     * Accent color parsed from an ARGB hex string at class load; the same string as
     * ChartColors.accentColor.
     */
    final static public int iconAccentColor = Color.parseColor( "#AA38689a" );

    /**
     * Used for resources and theme attributes for as long as this object lives.
     */
    private final Context context;

    /**
     * Cached drawables, null until loadIcons runs and again after clearIcons; day and night
     * variants exist only for clear, the four cloudy levels, windy-cloudy and cloudy-fog.
     */
    private Drawable clearDayIcon;
    private Drawable clearNightIcon;
    private Drawable cloudyWindDayIcon;
    private Drawable cloudyWindNightIcon;
    private Drawable cloudy1DayIcon;
    private Drawable cloudy1NightIcon;
    private Drawable cloudy2DayIcon;
    private Drawable cloudy2NightIcon;
    private Drawable cloudy3DayIcon;
    private Drawable cloudy3NightIcon;
    private Drawable cloudy4DayIcon;
    private Drawable cloudy4NightIcon;
    private Drawable fogCloudyDayIcon;
    private Drawable fogCloudyNightIcon;
    private Drawable fogOvercastIcon;
    private Drawable hailIcon;
    private Drawable hailWindIcon;
    private Drawable overcastIcon;
    private Drawable rainWindIcon;
    private Drawable rain1Icon;
    private Drawable rain2Icon;
    private Drawable rain3Icon;
    private Drawable rain4Icon;
    private Drawable sleetIcon;
    private Drawable sleetWindIcon;
    private Drawable snowWindIcon;
    private Drawable snow1Icon;
    private Drawable snow2Icon;
    private Drawable snow3Icon;
    private Drawable snow4Icon;
    private Drawable thunderIcon;
    private Drawable tornadoIcon;

    /**
     * Pixel size of the reference bitmap, 0 until loadIcons runs; each loaded drawable takes it as
     * its bounds.
     */
    private int iconWidth = 0;
    private int iconHeight = 0;

    public WeatherIconSet( final Context context )
    {
        this.context = context;
    }

    /**
     * Sizes are not reset here, so getIconWidth and getIconHeight keep returning the old values
     * without reloading, while getIcon reloads every drawable on its next call because
     * clearDayIcon is null.
     */
    public void clearIcons()
    {
        clearDayIcon = null;
        clearNightIcon = null;
        cloudyWindDayIcon = null;
        cloudyWindNightIcon = null;
        cloudy1DayIcon = null;
        cloudy1NightIcon = null;
        cloudy2DayIcon = null;
        cloudy2NightIcon = null;
        cloudy3DayIcon = null;
        cloudy3NightIcon = null;
        cloudy4DayIcon = null;
        cloudy4NightIcon = null;
        fogCloudyDayIcon = null;
        fogCloudyNightIcon = null;
        fogOvercastIcon = null;
        hailIcon = null;
        hailWindIcon = null;
        overcastIcon = null;
        rainWindIcon = null;
        rain1Icon = null;
        rain2Icon = null;
        rain3Icon = null;
        rain4Icon = null;
        sleetIcon = null;
        sleetWindIcon = null;
        snowWindIcon = null;
        snow1Icon = null;
        snow2Icon = null;
        snow3Icon = null;
        snow4Icon = null;
        thunderIcon = null;
        tornadoIcon = null;
    }

    public void loadIcons()
    {
        // The reference bitmap is decoded only for its size and is not kept; this must come before
        // the loadDrawable calls, which read iconWidth and iconHeight.
        final Bitmap bitmap = BitmapFactory.decodeResource( context.getResources(), DrawableResources.weather_check );
        iconWidth = bitmap.getWidth();
        iconHeight = bitmap.getHeight();

        // The styled attribute array comes from the context's theme; the index n given to
        // loadDrawable is a position in this array, not a resource id.
        final TypedArray a = context.obtainStyledAttributes( Styles.AppTheme );
        try
        {
            // Indexes do not follow field order: the windy variants sit at 26 to 31, and overcast
            // is at 13 while fog-overcast is at 14, so each assignment must keep its own index.
            clearDayIcon = loadDrawable( a, 0 );
            clearNightIcon = loadDrawable( a, 1 );
            cloudyWindDayIcon = loadDrawable( a, 26 );
            cloudyWindNightIcon = loadDrawable( a, 27 );
            cloudy1DayIcon = loadDrawable( a, 2 );
            cloudy1NightIcon = loadDrawable( a, 3 );
            cloudy2DayIcon = loadDrawable( a, 4 );
            cloudy2NightIcon = loadDrawable( a, 5 );
            cloudy3DayIcon = loadDrawable( a, 6 );
            cloudy3NightIcon = loadDrawable( a, 7 );
            cloudy4DayIcon = loadDrawable( a, 8 );
            cloudy4NightIcon = loadDrawable( a, 9 );
            fogCloudyDayIcon = loadDrawable( a, 10 );
            fogCloudyNightIcon = loadDrawable( a, 11 );
            fogOvercastIcon = loadDrawable( a, 14 );
            hailIcon = loadDrawable( a, 12 );
            hailWindIcon = loadDrawable( a, 28 );
            overcastIcon = loadDrawable( a, 13 );
            rainWindIcon = loadDrawable( a, 29 );
            rain1Icon = loadDrawable( a, 15 );
            rain2Icon = loadDrawable( a, 16 );
            rain3Icon = loadDrawable( a, 17 );
            rain4Icon = loadDrawable( a, 18 );
            sleetIcon = loadDrawable( a, 19 );
            sleetWindIcon = loadDrawable( a, 30 );
            snowWindIcon = loadDrawable( a, 31 );
            snow1Icon = loadDrawable( a, 20 );
            snow2Icon = loadDrawable( a, 21 );
            snow3Icon = loadDrawable( a, 22 );
            snow4Icon = loadDrawable( a, 23 );
            thunderIcon = loadDrawable( a, 24 );
            tornadoIcon = loadDrawable( a, 25 );
        }
        finally
        {
            // In finally so the TypedArray is returned even when a load throws.
            a.recycle();
        }
    }

    private Drawable loadDrawable( final TypedArray a, final int n )
    {
        final Drawable drawable = a.getDrawable( n );
        // For a 48×48 bitmap the bounds are (0,0)-(48,48), right and bottom exclusive.
        drawable.setBounds( new Rect( 0, 0, iconWidth, iconHeight ) );
        return drawable;
    }

    public int getIconHeight()
    {
        // A height of 0 means the icons were never loaded, so asking for a size loads every
        // drawable, not just the bitmap.
        if( iconHeight <= 0 )
        {
            loadIcons();
        }
        return iconHeight;
    }

    public int getIconWidth()
    {
        // Same lazy load as getIconHeight.
        if( iconWidth <= 0 )
        {
            loadIcons();
        }
        return iconWidth;
    }

    /**
     * Static and independent of the cached drawables, for callers that need a resource id. States
     * with a case split into day and night just as in getIcon; a state with no case throws
     * IllegalArgumentException, and a null data or null state fails at the switch.
     */
    public static int iconResourceFor( final WeatherData data, final boolean day )
    {
        switch( data.state )
        {
            case CLEAR:
                return day ? DrawableResources.w_icon_clear_d : DrawableResources.w_icon_clear_n;
            case CLOUDY1:
                return day ? DrawableResources.w_icon_cloudy1_d : DrawableResources.w_icon_cloudy1_n;
            case CLOUDY2:
                return day ? DrawableResources.w_icon_cloudy2_d : DrawableResources.w_icon_cloudy2_n;
            case CLOUDY3:
                return day ? DrawableResources.w_icon_cloudy3_d : DrawableResources.w_icon_cloudy3_n;
            case CLOUDY4:
                return day ? DrawableResources.w_icon_cloudy4_d : DrawableResources.w_icon_cloudy4_n;
            case OVERCAST:
                // Overcast has one drawable, so day is ignored, as for every rain, snow, hail,
                // sleet, fog-overcast, thunder and tornado state below.
                return DrawableResources.w_icon_overcast;
            case WINDCLOUDY:
                return day ? DrawableResources.w_icon_cloudy_wind_d : DrawableResources.w_icon_cloudy_wind_n;
            case RAIN1:
                return DrawableResources.w_icon_rain1;
            case RAIN2:
                return DrawableResources.w_icon_rain2;
            case RAIN3:
                return DrawableResources.w_icon_rain3;
            case RAIN4:
                return DrawableResources.w_icon_rain4;
            case WINDRAINY:
                return DrawableResources.w_icon_rain_wind;
            case SNOW1:
                return DrawableResources.w_icon_snow1;
            case SNOW2:
                return DrawableResources.w_icon_snow2;
            case SNOW3:
                return DrawableResources.w_icon_snow3;
            case SNOW4:
                return DrawableResources.w_icon_snow4;
            case WINDSNOWY:
                return DrawableResources.w_icon_snow_wind;
            case HAIL:
                return DrawableResources.w_icon_hail;
            case WINDHAILY:
                return DrawableResources.w_icon_hail_wind;
            case SLEET:
                return DrawableResources.w_icon_sleet;
            case WINDSLEETY:
                return DrawableResources.w_icon_sleet_wind;
            case CLOUDYFOG:
                return day ? DrawableResources.w_icon_fog_cloudy_d : DrawableResources.w_icon_fog_cloudy_n;
            case OVERCASTFOG:
                return DrawableResources.w_icon_fog_overcast;
            case THUNDER:
                return DrawableResources.w_icon_thunder;
            case TORNADO:
                return DrawableResources.w_icon_tornado;
            default:
                throw new IllegalArgumentException();
        }
    }

    static public void drawAt( final Canvas canvas, final Drawable drawable, final float x, final float y )
    {
        // Restoring to the saved count in finally keeps the translation from leaking into later
        // drawing even if draw throws.
        final int save = canvas.save();
        try
        {
            // The drawable's own bounds decide where it lands relative to (x, y); with bounds
            // (0,0)-(48,48) it covers x to x + 48 and y to y + 48.
            canvas.translate( x, y );
            drawable.draw( canvas );
        }
        finally
        {
            canvas.restoreToCount( save );
        }
    }

    public Drawable getIcon( final WeatherState state, final boolean day )
    {
        // A null state returns null without loading anything; a state with no case below also
        // leaves null, since there is no default branch.
        Drawable icon = null;

        if( state != null )
        {
            // Only clearDayIcon is checked, which relies on loadIcons and clearIcons always
            // setting every field together.
            if( clearDayIcon == null )
                loadIcons();

            // Covers the same 25 states as iconResourceFor, with day and night variants for the
            // same seven, but returns the themed drawable instead of a resource id.
            switch( state )
            {
                case CLEAR:
                {
                    // The returned drawable is the shared cached instance, so bounds or state
                    // changed by a caller affect every later draw of it.
                    icon = day ? clearDayIcon : clearNightIcon;
                    break;
                }
                case CLOUDY1:
                {
                    icon = day ? cloudy1DayIcon : cloudy1NightIcon;
                    break;
                }
                case CLOUDY2:
                {
                    icon = day ? cloudy2DayIcon : cloudy2NightIcon;
                    break;
                }
                case CLOUDY3:
                {
                    icon = day ? cloudy3DayIcon : cloudy3NightIcon;
                    break;
                }
                case CLOUDY4:
                {
                    icon = day ? cloudy4DayIcon : cloudy4NightIcon;
                    break;
                }
                case OVERCAST:
                {
                    // Single drawable whatever day is.
                    icon = overcastIcon;
                    break;
                }
                case WINDCLOUDY:
                {
                    // Windy-cloudy is the only wind state with a day and a night drawable.
                    icon = day ? cloudyWindDayIcon : cloudyWindNightIcon;
                    break;
                }
                case RAIN1:
                {
                    icon = rain1Icon;
                    break;
                }
                case RAIN2:
                {
                    icon = rain2Icon;
                    break;
                }
                case RAIN3:
                {
                    icon = rain3Icon;
                    break;
                }
                case RAIN4:
                {
                    icon = rain4Icon;
                    break;
                }
                case WINDRAINY:
                {
                    // The other wind states (rain, snow, hail, sleet) each have one drawable.
                    icon = rainWindIcon;
                    break;
                }
                case SNOW1:
                {
                    icon = snow1Icon;
                    break;
                }
                case SNOW2:
                {
                    icon = snow2Icon;
                    break;
                }
                case SNOW3:
                {
                    icon = snow3Icon;
                    break;
                }
                case SNOW4:
                {
                    icon = snow4Icon;
                    break;
                }
                case WINDSNOWY:
                {
                    icon = snowWindIcon;
                    break;
                }
                case HAIL:
                {
                    icon = hailIcon;
                    break;
                }
                case WINDHAILY:
                {
                    icon = hailWindIcon;
                    break;
                }
                case SLEET:
                {
                    icon = sleetIcon;
                    break;
                }
                case WINDSLEETY:
                {
                    icon = sleetWindIcon;
                    break;
                }
                case CLOUDYFOG:
                {
                    // Cloudy fog has day and night drawables, while overcast fog below has one.
                    icon = day ? fogCloudyDayIcon : fogCloudyNightIcon;
                    break;
                }
                case OVERCASTFOG:
                {
                    icon = fogOvercastIcon;
                    break;
                }
                case THUNDER:
                {
                    icon = thunderIcon;
                    break;
                }
                case TORNADO:
                {
                    icon = tornadoIcon;
                    break;
                }
            }
        }
        // null here means either a null state or a state without a case.
        return icon;
    }
}
