/*
 * Builds the forecast URL and parses the XML reply into a Forecast. parseForecast reads each time
 * element of the first product. Point entries, where from equals to, become hourly WeatherData,
 * and the hours between consecutive points are filled by interpolation. Interval entries only
 * contribute precipitation and symbol details; these are collected per hour and applied afterwards
 * from the shortest covering interval. The finished 1-hour bucket is then copied batched into
 * every larger bucket, and any failure yields null instead of a partial forecast.
 */
package app.weather;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.melvilin.data.ApiConfig;
import zalletor.goldenhourapp.AnalyticsApplication;
import zalletor.goldenhourapp.DrawableResources;
import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MetNoProvider implements WeatherSource {
    /**
     * Read once when the class loads and inserted into every URL by buildUrl.
     */
    private static final String apiKey = ApiConfig.getReservedKey();

    public String getUrlTemplate(int forecastNumber)
    {
        // Only forecastNumber 0 or below is accepted, matching the single query that getQueryCount
        // reports. Positive numbers throw IllegalArgumentException.
        if(forecastNumber>0)
            throw new IllegalArgumentException("n: " + forecastNumber);
        return "http://api.met.no/weatherapi/locationforecastlts/1.3/?lat=%s;lon=%s%s";
    }

    @Override
    public int getQueryCount() { return 1; }

    public String getApiKey()
    {
        return apiKey;
    }

    /**
     * Throws like getUrlTemplate for a positive forecastNumber.
     */
    @Override
    public String buildUrl(int forecastNumber, float latitude, float longitude)
    {
        // The third %s receives getApiKey() right after the longitude. Locale.US and the comma
        // replacement keep the coordinates with a dot separator.
        return String.format(Locale.US, getUrlTemplate(forecastNumber), Float.toString(latitude).replace(",", "."), Float.toString(longitude).replace(",", "."), getApiKey());
    }

    @Override
    public String getSourceId() {
        return "MET";
    }

    @Override
    public int getLogoResId() {
        return DrawableResources.weather_met_logo;
    }

    /**
     * Only data[0] is read, so data must hold at least one element. Any exception, such as a point
     * entry without temperature or cloudiness, abandons the whole parse and returns null.
     */
    @Override
    public Forecast parseForecast(String[] data) {
        try
        {
            Forecast result = new Forecast();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Do not resolve external entities; parsers without these features go on as before
            try
            {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch(ParserConfigurationException ignored)
            {
            }

            DocumentBuilder db;
            db = dbf.newDocumentBuilder();

            InputStream inputStream = new ByteArrayInputStream(data[0].getBytes("UTF-8"));
            try
            {
                Document doc
                    = db.parse(inputStream);
                Element docEle
                    = doc.getDocumentElement();

                // Only the first product element is used. With none, item(0) is null, the next
                // call throws, and the result is null.
                NodeList products
                    = docEle.getElementsByTagName("product");
                Element productElement
                    = (Element) products.item(0);
                NodeList times
                    = productElement.getElementsByTagName("time");

                // Point entries go straight into the 1-hour bucket, and the larger buckets are
                // built from it at the end.
                BatchMap dest=result.getBucket(1);
                // dateStart is the start of the current hour in the default time zone. It bounds
                // which entries are stored and anchors the reliability windows. Example: at 14:37,
                // dateStart is 14:00 today, oneDayAhead is 14:00 tomorrow and threeDaysAhead is
                // 14:00 three days from now.
                MutableDateTime hourStart = new MutableDateTime();
                hourStart.setMillisOfSecond(0);
                hourStart.setSecondOfMinute(0);
                hourStart.setMinuteOfHour(0);
                DateTime dateStart = new DateTime(hourStart);
                DateTime oneDayAhead = dateStart.plusDays(1);
                DateTime threeDaysAhead = oneDayAhead.plusDays(2);

                // previous is the last point entry, kept so the gap up to the current point can be
                // filled hour by hour.
                WeatherData previous = null;
                WeatherData current;
                List<Long> seenDates=new ArrayList<Long>();
                // Maps an hour start in epoch millis to the info of every interval that covers
                // that hour.
                Map<Long, List<PrecipitationInfo>> precipitation=new HashMap<Long, List<PrecipitationInfo>>();
                // Step through all time windows
                for(int i=0;i<times.getLength();++i)
                {
                    Element time = (Element)times.item(i);

                    // Point entries (from == to) hold the values, interval entries hold precipitation and symbol
                    if (time.getAttribute("from").equals(time.getAttribute("to")))
                    {
                        Node locationNode = time.getElementsByTagName("location").item(0);

                        current = new WeatherData();

                        // The from attribute is parsed as ISO-8601. timestamp copies epochMillis
                        // and serves as the bucket key.
                        current.epochMillis = ISODateTimeFormat.dateTimeParser().parseDateTime(time.getAttribute("from")).getMillis();
                        current.timestamp = current.epochMillis;
                        seenDates.add(current.timestamp);

                        // Temperature is required and its value is treated as Celsius, then stored
                        // in Fahrenheit, e.g. 20 becomes 68. The optional dew point below is
                        // converted the same way.
                        current.temperature.setValue(Forecast.celsiusToFahrenheit(Double.parseDouble(((Element)((Element)locationNode)
                                .getElementsByTagName("temperature").item(0)).getAttribute("value"))));
                        NodeList dewPoint = ((Element)locationNode).getElementsByTagName("dewpointTemperature");
                        if(dewPoint.getLength()>0)
                        {
                            current.dewPoint.setValue(Forecast.celsiusToFahrenheit(Double.parseDouble(((Element)dewPoint.item(0)).getAttribute("value"))));
                        }
                        // Cloudiness is also required. Unlike the optional elements, it is read
                        // without a length check, so its absence throws.
                        current.cloudCover.setValue(Double.parseDouble(((Element)((Element)locationNode).getElementsByTagName("cloudiness").item(0)).getAttribute("percent")));
                        NodeList windSpeedNode = ((Element)locationNode).getElementsByTagName("windSpeed");
                        // Speed comes from the mps attribute and is stored in mph, e.g. 5 m/s
                        // becomes about 11.18 mph.
                        if(windSpeedNode.getLength() > 0)
                            current.windSpeed.setValue(Forecast.mpsToMph(Double.parseDouble(((Element)windSpeedNode.item(0)).getAttribute("mps"))));
                        NodeList windDirection = ((Element)locationNode).getElementsByTagName("windDirection");
                        if(windDirection.getLength() > 0)
                            current.windDirection.setValue(Double.parseDouble(((Element)windDirection.item(0)).getAttribute("deg")));
                        NodeList clouds = ((Element)locationNode).getElementsByTagName("highClouds");
                        if(clouds.getLength() > 0)
                            current.cloudHigh.setValue(Double.parseDouble(((Element)clouds.item(0)).getAttribute("percent")));
                        clouds = ((Element)locationNode).getElementsByTagName("mediumClouds");
                        if(clouds.getLength() > 0)
                            current.cloudMedium.setValue(Double.parseDouble(((Element)clouds.item(0)).getAttribute("percent")));
                        clouds = ((Element)locationNode).getElementsByTagName("lowClouds");
                        if(clouds.getLength() > 0)
                            current.cloudLow.setValue(Double.parseDouble(((Element)clouds.item(0)).getAttribute("percent")));
                        NodeList humidity = ((Element)locationNode).getElementsByTagName("humidity");
                        if(humidity.getLength() > 0)
                            current.humidity.setValue(Double.parseDouble(((Element)humidity.item(0)).getAttribute("value")));
                        NodeList pressure = ((Element)locationNode).getElementsByTagName("pressure");
                        if(pressure.getLength() > 0)
                            current.pressure.setValue(Double.parseDouble(((Element)pressure.item(0)).getAttribute("value")));
                        NodeList fog = ((Element)locationNode).getElementsByTagName("fog");
                        if(fog.getLength() > 0) {
                            current.fog.setValue(Double.parseDouble(((Element) fog.item(0)).getAttribute("percent")));
                            // A fog percentage of 5 or more forces the fog flag: 4.9 leaves it
                            // false and 5.0 sets it true.
                            current.fogForced.setValue(current.fog.getValue() >= 5);
                        }
                        // Reliability falls with distance from dateStart. Before oneDayAhead it is
                        // HIGH, before threeDaysAhead it is MEDIUM, and after that it is LOW.
                        if(current.epochMillis < oneDayAhead.getMillis())
                        {
                            current.reliability = Reliability.HIGH;
                        }
                        else if(current.epochMillis < threeDaysAhead.getMillis())
                        {
                            current.reliability = Reliability.MEDIUM;
                        }
                        else
                        {
                            current.reliability = Reliability.LOW;
                        }

                        // Points before dateStart are not stored but still become previous. That way
                        // the first stored hours can be interpolated from an earlier point.
                        if(current.epochMillis>=dateStart.getMillis())
                            dest.put(current.timestamp, current);

                        if (previous != null)
                        {
                            // Interpolation runs only for strictly increasing timestamps.
                            if(previous.epochMillis<current.epochMillis)
                            {
                                // Integer division cuts the gap to whole hours before rounding, so
                                // a 90-minute gap gives 1 and no fill. A gap from 06:00 to 12:00
                                // gives 6, and interpolate is called for hour 1 to 5 with hours 6.
                                int hours = Math.round((current.epochMillis - previous.epochMillis) / 3600000L);
                                if (hours > 1)
                                {
                                    for (int hour = 1; hour < hours; ++hour)
                                    {
                                        WeatherData wd = WeatherData.interpolate(previous, current, hours, hour);
                                        // Interpolated hours before dateStart are dropped like
                                        // early points. They are not updated here, because the
                                        // final loop over dest calls updateState on each stored
                                        // entry.
                                        if(wd.epochMillis>=dateStart.getMillis())
                                            dest.put(wd.timestamp, wd);
                                    }
                                }
                            }
                            else
                            {
                                // A timestamp that is not later than the previous one is only
                                // logged. No hours are filled, and current still becomes previous.
                                AnalyticsApplication.logError("Critical error WUS000422498MET");
                            }
                        }
                        previous = current;
                    }
                    else
                    {
                        // Both ends are parsed so the interval length in whole hours can later
                        // turn the amount into a rate.
                        long from = ISODateTimeFormat.dateTimeParser().parseDateTime(time.getAttribute("from")).getMillis();
                        long to = ISODateTimeFormat.dateTimeParser().parseDateTime(time.getAttribute("to")).getMillis();
                        // An interval without a location, precipitation or symbol element
                        // contributes nothing.
                        PrecipitationInfo info = findPrecipitation(time, from, to);
                        if(info != null)
                        {
                            // Register the interval's precipitation for every hour it covers
                            while(from < to)
                            {
                                // Keys step by exactly one hour from from, with to excluded: 06:00
                                // to 12:00 registers 06:00 through 11:00. A stored hour only gets
                                // precipitation when its key equals one of these steps.
                                List<PrecipitationInfo> hourInfos = precipitation.get(from);
                                if(hourInfos == null)
                                {
                                    hourInfos = new ArrayList<PrecipitationInfo>();
                                    precipitation.put(from, hourInfos);
                                }
                                // The same info object is shared by every hour of the interval.
                                hourInfos.add(info);
                                from += 3600000;
                            }
                        }
                    }

                }
                // Apply the precipitation of the shortest interval to each stored hour
                for(Long key : dest.keySet())
                {
                    // Hours with no covering interval skip applyCondition, so their precipitation
                    // fields stay as parsed or interpolated.
                    List<PrecipitationInfo> infos = precipitation.get(key);
                    current = dest.get(key);
                    if(infos != null && infos.size() > 0)
                    {
                        // Ties keep the earlier entry because only a strictly smaller hours value
                        // replaces it. Example: a 1-hour and a 6-hour interval both covering 07:00
                        // give the 1-hour one.
                        PrecipitationInfo shortest = infos.get(0);
                        for(int i = 1; i < infos.size(); ++i)
                        {
                            PrecipitationInfo candidate = infos.get(i);
                            if(candidate.hours < shortest.hours)
                                shortest = candidate;
                        }
                        applyCondition(current, shortest);
                    }
                    // Runs for every stored entry, so interpolated hours also get their derived
                    // state.
                    current.updateState();
                }

                // Runs after all hours are final, so each larger bucket is built from the complete
                // 1-hour data.
                result.getBucket(2).putAllBatched(dest);
                result.getBucket(3).putAllBatched(dest);
                result.getBucket(4).putAllBatched(dest);
                result.getBucket(6).putAllBatched(dest);
                result.getBucket(9).putAllBatched(dest);
                result.getBucket(12).putAllBatched(dest);
                result.getBucket(24).putAllBatched(dest);
                result.getBucket(48).putAllBatched(dest);
            }
            finally
            {
                if(inputStream != null)
                    inputStream.close();
            }
            return result;
        }
        catch(Exception e)
        {
            // IOException is not reported, but every failure still returns null.
            if(!(e instanceof IOException))
            {
                AnalyticsApplication.reportException("Warning WUPERR002988MET", e);
            }
            return null;
        }
    }

    /**
     * Of these flags, only thunder and tornado are left unsupported for this source.
     */
    @Override
    public ConditionFilter getCapabilities()
    {
        // A new filter is built on each call.
        ConditionFilter cf = new ConditionFilter();

        cf.setCloudsCoverSupported(true);
        cf.setFogSupported(true);
        cf.setHumiditySupported(true);
        cf.setPrecipitationTypeSupported(true);
        cf.setPrecipitationIntensitySupported(true);
        cf.setPressureSupported(true);
        cf.setTemperatureSupported(true);
        cf.setThunderSupported(false);
        cf.setTornadoSupported(false);
        cf.setWindDirectionSupported(true);
        cf.setWindSpeedSupported(true);

        return cf;
    }

    private void applyCondition(WeatherData c, PrecipitationInfo pi)
    {
        // Only an mm unit sets the intensity, as amount per hour of the interval: 3.0 mm over 6
        // hours gives 0.5. Numbers above 100 are reduced by 100 before mapping, so 105 is handled
        // as 5.
        if("mm".equalsIgnoreCase(pi.unit))
            c.precipitationIntensity.setValue(pi.amount / pi.hours);
        int number = pi.symbolNumber;
        if(number > 100)
            number -= 100;

        // Maps the forecast symbol number
        switch(number)
        {
            // These flags are only ever set here. Numbers not listed leave thunder and fog
            // untouched.
            case 6:
            case 11:
            case 22:
            case 24:
            case 30:
                c.thunder.setValue(true);
                break;
            case 15:
                // Fog is raised to 50 only when no fog percentage was parsed, so a parsed nonzero
                // value is kept, while the fog flag is forced either way.
                if(c.fog.getValue() == 0)
                    c.fog.setValue(50);
                c.fogForced.setValue(true);
                break;
        }

        // The precipitation type is always overwritten, and any number not listed resets it to NO.
        // For example, 105 becomes 5 and sets RAIN, while 15 sets NO.
        switch(number)
        {
            case 5:
            case 6:
            case 9:
            case 10:
            case 11:
            case 18:
            case 22:
            case 24:
            case 25:
            case 30:
            case 40:
            case 41:
            case 46:
                c.precipitation = Precipitation.RAIN;
                break;
            case 7:
            case 12:
            case 20:
            case 23:
            case 26:
            case 27:
            case 31:
            case 32:
            case 42:
            case 43:
            case 47:
            case 48:
                c.precipitation = Precipitation.SLEET;
                break;
            case 8:
            case 13:
            case 14:
            case 19:
            case 21:
            case 28:
            case 29:
            case 33:
            case 34:
            case 44:
            case 45:
            case 49:
            case 50:
                c.precipitation = Precipitation.SNOW;
                break;
            default:
                c.precipitation = Precipitation.NO;
        }
        c.updateState();
    }

    private PrecipitationInfo findPrecipitation(Element time, long from, long to)
    {
        // Uses the first location, precipitation and symbol element of the interval. hours is the
        // interval length rounded to whole hours, so 06:00 to 12:00 gives 6. A non-numeric number
        // or value throws, which aborts parseForecast.
        Element loc = (Element)time.getElementsByTagName("location").item(0);
        if(loc != null)
        {
            Element prec = (Element)loc.getElementsByTagName("precipitation").item(0);
            Element symbol = (Element)loc.getElementsByTagName("symbol").item(0);
            if(prec != null && symbol != null)
            {
                return new PrecipitationInfo(Integer.parseInt(symbol.getAttribute("number")),
                        Double.parseDouble(prec.getAttribute("value")),
                        prec.getAttribute("unit"),
                        (int)Math.round((to - from) / 3600000.0));
            }
        }
        return null;
    }
}
