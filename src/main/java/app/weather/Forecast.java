/*
 * Keeps one weather source's forecast as nine BatchMaps, one for each step size from 1 to 48
 * hours, keyed by epoch milliseconds. Alongside them it holds the location, base time, logo icon,
 * source id and the source's capability filter. Providers fill the 1-hour bucket and copy it
 * batched into the others, and hasData and the start/end range read only the 1-hour bucket.
 * stepFor turns a visible time span into one of the nine step sizes, and getBucket maps that size
 * back to its map. Static helpers convert temperature, precipitation, wind speed and pressure
 * between units.
 */
package app.weather;

import app.melvilin.data.DistanceUnit;
import app.melvilin.data.TemperatureUnit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zalletor.goldenhourapp.StringResources;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * Holds a collection of forecast (all hours, 3 hours periods, ...)
 */
public class Forecast {
    /**
     * Public and not set by the constructor, so they stay 0 until a caller assigns them.
     */
    public float latitude;
    public float longitude;

    private DateTime baseTime = null;
    private String description = null;
    private int logoResId = 0;
    private Bitmap icon = null;

    /**
     * Earliest and latest key of the 1-hour bucket. -1 means not yet computed, and both stay -1
     * while that bucket is empty.
     */
    private long startMillis=-1;
    private long endMillis=-1;

    /**
     * One map per step size. The number passed to each constructor matches the field name and the
     * ids that getBucket accepts and stepFor returns.
     */
    private BatchMap  bucket1h;
    private BatchMap  bucket2h;
    private BatchMap  bucket3h;
    private BatchMap  bucket4h;
    private BatchMap  bucket6h;
    private BatchMap  bucket9h;
    private BatchMap  bucket12h;
    private BatchMap  bucket24h;
    private BatchMap  bucket48h;

    public static double kelvinToCelsius(double t) {
        return t - 273.15;
    }

    public static double fahrenheitToCelsius(double f) {
        // Example: 212 °F gives 180 * 5 / 9 = 100 °C.
        return (f-32)*5/9;
    }

    public static double celsiusToFahrenheit(double c) {
        return 9*c/5+32;
    }

    public static double kelvinToFahrenheit(double k) {
        // Example: 273.15 K gives 0 °C and then 32 °F.
        return celsiusToFahrenheit(kelvinToCelsius(k));
    }

    public static double mmToInches(double mm) {
        return mm / 25.4;
    }

    public static double inchesToMm(double inches) {
        return inches * 25.4;
    }

    /**
     * Example: 10 m/s divided by the factor gives about 22.37 mph.
     */
    public static double mpsToMph(double mps) {return mps / 0.4470372222; }

    public static double mphToMps(double mph) {
        return mph * 0.4470372222;
    }

    public static double hPaToMmHg(double hPa) {
        // Example: 1013.25 hPa gives about 760 mmHg.
        return hPa * 0.750061561303;
    }

    public static double hPaToInHg(double hPa) {
        // Example: 1013.25 hPa gives about 29.92 inHg.
        return hPa * 0.0295299830714;
    }

    public static double convertDistance(double distance, DistanceUnit fromUnit, DistanceUnit toUnit)
    {
        // Equal units return the value unchanged. Otherwise the direction depends only on whether
        // fromUnit is MILES, so any other source unit takes the opposite conversion.
        if(!fromUnit.equals(toUnit))
        {
            if(fromUnit.equals(DistanceUnit.MILES))
            {
                distance = Forecast.inchesToMm(distance);
            }
            else
            {
                distance = Forecast.mmToInches(distance);
            }
        }
        return distance;
    }

    public static double convertTemperature(double temperature, TemperatureUnit fromUnit, TemperatureUnit toUnit)
    {
        // FAHRENHEIT as the source goes to Celsius, and any other source unit goes to Fahrenheit.
        // Example: 20 from a non-FAHRENHEIT unit to FAHRENHEIT gives 68.
        if(!fromUnit.equals(toUnit))
        {
            if(fromUnit.equals(TemperatureUnit.FAHRENHEIT))
            {
                temperature = Forecast.fahrenheitToCelsius(temperature);
            }
            else
            {
                temperature = Forecast.celsiusToFahrenheit(temperature);
            }
        }
        return temperature;
    }

    public static double convertSpeed(double speed, DistanceUnit fromUnit, DistanceUnit toUnit)
    {
        // Same pattern as convertDistance, using the mph and m/s factor. From MILES, 10 becomes
        // about 4.47; otherwise 10 becomes about 22.37.
        if(!fromUnit.equals(toUnit))
        {
            if(fromUnit.equals(DistanceUnit.MILES))
            {
                speed = Forecast.mphToMps(speed);
            }
            else
            {
                speed = Forecast.mpsToMph(speed);
            }
        }
        return speed;
    }

    /**
     * Starts as a new ConditionFilter with that class's defaults until setCapabilities replaces
     * it.
     */
    private ConditionFilter capabilities;

    public Forecast() {
        // All nine buckets are created up front, so getBucket returns a non-null map for each
        // supported step size.
        setCapabilities(new ConditionFilter());

        bucket1h=new BatchMap(1);
        bucket2h=new BatchMap(2);
        bucket3h=new BatchMap(3);
        bucket4h=new BatchMap(4);
        bucket6h=new BatchMap(6);
        bucket9h=new BatchMap(9);
        bucket12h=new BatchMap(12);
        bucket24h=new BatchMap(24);
        bucket48h=new BatchMap(48);
    }

    // Picks the bucket size in hours for the shown time span; 0 when no bucket fits
    public int stepFor(float zoom, int dateRangeSeconds)
    {
        // The span is zoom times the date range in seconds, rounded up. Each threshold is the
        // bucket length in seconds, and the first bucket longer than the span wins. Example: zoom
        // 0.5 over 86400 s gives 43200, which fails < 43200 but passes < 86400, so 24 is returned.
        int winSelected=(int)Math.ceil(zoom * dateRangeSeconds);
        if(winSelected<1*60*60)
        {
            return 1;
        }
        if(winSelected<2*60*60)
        {
            return 2;
        }
        if(winSelected<3*60*60)
        {
            return 3;
        }
        if(winSelected<4*60*60)
        {
            return 4;
        }
        if(winSelected<6*60*60)
        {
            return 6;
        }
        if(winSelected<9*60*60)
        {
            return 9;
        }
        if(winSelected<12*60*60)
        {
            return 12;
        }
        if(winSelected<24*60*60)
        {
            return 24;
        }
        if(winSelected<48*60*60)
        {
            return 48;
        }
        // Spans of 48 hours or more reach here, and getBucket(0) then returns null, so callers
        // must handle that.
        return 0;
    }

    public BatchMap getBucket(int bucketId)
    {
        // Only the nine non-zero values stepFor can return are matched. Any other id, including 0,
        // gives null.
        switch (bucketId)
        {
            case 1:
                return bucket1h;
            case 2:
                return bucket2h;
            case 3:
                return bucket3h;
            case 4:
                return  bucket4h;
            case 6:
                return bucket6h;
            case 9:
                return bucket9h;
            case 12:
                return bucket12h;
            case 24:
                return bucket24h;
            case 48:
                return bucket48h;
        }
        return null;
    }

    
    public DateTime getBaseTime() {
        return baseTime;
    }
    
    public void setBaseTime(DateTime baseTime) {
        if(this.baseTime == null || !this.baseTime.equals(baseTime))
        {
            this.baseTime = baseTime;
        }
    }

    public int getLogoResId() {
        return logoResId;
    }

    public void setLogoResId(int logoResId) {
        this.logoResId = logoResId;
    }

    /**
     * The previous bitmap is recycled before decoding. The logo is a drawable resource id, and
     * 0 means no icon.
     */
    public void loadIcon(Context context) {
        if(icon != null) {
            icon.recycle();
            icon = null;
        }

        if(getLogoResId()!=0) {
            icon = BitmapFactory.decodeResource(context.getResources(), getLogoResId());
        }
    }

    public void computeRange()
    {
        // Copies and sorts the 1-hour keys to take the smallest and largest. On an empty bucket
        // both fields keep their current values.
        List<Long> keys=new ArrayList<Long>(bucket1h.keySet());
        if(keys.size()>0)
        {
            Collections.sort(keys);
            startMillis=keys.get(0);
            endMillis=keys.get(keys.size() - 1);
        }
    }
    
    public long getStartMillis()
    {
        // Computed lazily. Because an empty bucket leaves startMillis at -1, the range is
        // recomputed on every call until data arrives.
        if(startMillis==-1)
        {
            computeRange();
        }

        if(startMillis!=-1)
        {
            return startMillis;
        }
        // Without data this falls back to the start of the current hour in the default time zone,
        // e.g. 14:37:12.500 becomes 14:00:00.000.
        MutableDateTime hourStart = new MutableDateTime();
        hourStart.setMinuteOfHour(0);
        hourStart.setSecondOfMinute(0);
        hourStart.setMillisOfSecond(0);
        return hourStart.getMillis();
    }

    public boolean hasData()
    {
        // Only the 1-hour bucket counts, since every other bucket is built from it.
        return bucket1h.size()>0;
    }

    public Bitmap getIcon() {
        // Null until loadIcon has decoded a non-zero logo.
        return icon;
    }

    public ConditionFilter getCapabilities()
    {
        return  capabilities;
    }

    public void setCapabilities(ConditionFilter value) {
        capabilities = value;
    }

    private String sourceId = null;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String value) {
        sourceId = value;
    }

    public String getSourceName(Context context)
    {
        // Values and names are parallel string arrays: the index of the source id among the values
        // selects the display name, e.g. an id at index 2 returns the third name. A null or
        // unlisted id gives an empty string.
        if(getSourceId() == null)
            return "";
        String[] values = context.getResources().getStringArray(StringResources.weatherSourceValues);
        int i = Arrays.asList(values).indexOf(getSourceId());
        if(i<0)
            return "";
        return context.getResources().getStringArray(StringResources.weatherSourceNames)[i];
    }
}
