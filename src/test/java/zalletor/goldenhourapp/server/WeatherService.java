/*
 * Makes deterministic weather and serves it in five providers' response formats. register() binds
 * one path prefix per provider. answer() reads the place from the path or the query, as that
 * provider expects, and answers 400 when the coordinates can't be read or are out of range.
 * Otherwise it writes hours starting from the current whole hour. Every value comes from hour(),
 * which depends only on latitude, longitude and time, so a caller can recompute exactly what was
 * served. The per-format writers only convert units and pick condition codes from those same
 * fields.
 */
package zalletor.goldenhourapp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the five weather services the app reads (OpenWeatherMap, met.no, forecast.io,
 * Aeris, Wunderground). Each answers in the format its parser reads, for whole hours from the
 * current hour, with values computed from the requested place and hour by hour(); coordinates
 * off the globe get an error answer.
 */
public class WeatherService {
    static final long HOUR = 3600000L;
    /** Hours answered; OpenWeatherMap answers every third of them. */
    static final int HOURS = 48;

    /** One hour's weather in the units the app stores: °F, %, mph, degrees, hPa and mm/h. */
    public static class Hour {
        public final long millis;
        public final double temperature, cloudCover, humidity, windSpeed, windDirection, pressure, precipitation;
        public final boolean fog, thunder;

        Hour(double lat, double lon, long millis) {
            this.millis = millis;
            // Fractional hours since the epoch, so the values change smoothly within an hour.
            double hours = millis / (double) HOUR;
            // A daily wave that peaks at +1 when hours + lon/15 is 15 mod 24, which is 15:00 local
            // solar time, and bottoms out at 03:00. lon/15 turns degrees into hours of offset.
            double day = Math.sin(2 * Math.PI * (hours + lon / 15 - 9) / 24);
            // A slow phase shared by clouds, humidity, wind and pressure. It grows by 1 every 7
            // hours, so one full cycle takes about 44 hours, and it shifts with place.
            double front = hours / 7 + lat / 10 + lon / 20;
            // For example, at latitude 50 and 03:00 solar time the temperature is 86 − 40 − 10 =
            // 36 °F; at the equator at 15:00 it is 96 °F.
            temperature = round(86 - 0.8 * Math.abs(lat) + 10 * day, 2);
            cloudCover = Math.round(50 + 48 * Math.sin(front));
            humidity = Math.max(5, Math.min(100, Math.round(70 - 15 * day + 15 * Math.sin(front))));
            windSpeed = round(3 + 12 * Math.abs(Math.sin(front * 1.3)), 1);
            // Java's % keeps the sign of the dividend, so adding 360 and taking % again maps a
            // negative value into 0..360: −340 becomes 20.
            windDirection = Math.round(((200 + lon * 3 + hours * 5) % 360 + 360) % 360);
            pressure = round(1013 + 12 * Math.cos(front), 1);
            // Rain starts only above 85% cloud. At 98%, the most possible, it is (98 − 85) / 5 =
            // 2.6 mm/h.
            precipitation = cloudCover > 85 ? round((cloudCover - 85) / 5, 2) : 0;
            fog = humidity >= 85 && windSpeed < 5 && precipitation == 0;
            // Cloud at 95% or more always means rain too, so thunder never comes without
            // precipitation. Thunder also needs the afternoon half of the daily wave.
            thunder = cloudCover >= 95 && day > 0.5;
        }
    }

    public static Hour hour(double lat, double lon, long millis) {
        return new Hour(lat, lon, millis);
    }

    public static void register(StandInServer server) {
        server.handle("/data/2.5/forecast", exchange -> answer(exchange, "OWM"));
        server.handle("/weatherapi/locationforecastlts/", exchange -> answer(exchange, "MET"));
        server.handle("/forecast/", exchange -> answer(exchange, "FIO"));
        server.handle("/forecasts/closest", exchange -> answer(exchange, "AER"));
        server.handle("/api/", exchange -> answer(exchange, "WUD"));
    }

    private static void answer(HttpExchange exchange, String source) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String path = exchange.getRequestURI().getPath();
        String[] place;
        // forecast.io-style paths end in "lat,lon" and Wunderground-style paths in "lat,lon.json".
        // Aeris takes "p=lat,lon", and the other two use separate lat and lon parameters.
        if (source.equals("FIO")) {
            place = path.substring(path.lastIndexOf('/') + 1).split(",");
        } else if (source.equals("WUD")) {
            place = path.substring(path.lastIndexOf('/') + 1).replace(".json", "").split(",");
        } else if (source.equals("AER")) {
            // String.valueOf turns a missing p into the text "null", which then fails to parse
            // below instead of throwing here.
            place = String.valueOf(query.get("p")).split(",");
        } else {
            place = new String[]{query.get("lat"), query.get("lon")};
        }
        double lat;
        double lon;
        // A missing parameter (null), a non-number, or a single value with no comma all end as NaN
        // here.
        try {
            lat = Double.parseDouble(place[0]);
            lon = Double.parseDouble(place[1]);
        } catch (RuntimeException e) {
            lat = lon = Double.NaN;
        }
        // The test is written as a negation so that NaN, for which every comparison is false, also
        // gets the 400.
        if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
            StandInServer.reply(exchange, 400, "application/json", "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
            return;
        }
        // Floors the time to the whole hour on the epoch clock: 10:47:12 UTC becomes 10:00:00 UTC.
        long first = System.currentTimeMillis() / HOUR * HOUR;
        StringBuilder out = new StringBuilder();
        switch (source) {
            case "OWM":
                out.append("{\"cod\":\"200\",\"list\":[");
                // Steps of 3 give 16 entries, at hours 0, 3, ..., 45.
                for (int i = 0; i < HOURS; i += 3)
                    owm(out.append(i > 0 ? "," : ""), hour(lat, lon, first + i * HOUR));
                StandInServer.reply(exchange, 200, "application/json", out.append("]}").toString());
                break;
            case "MET":
                out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<weatherdata><product class=\"pointData\">\n");
                for (int i = 0; i < HOURS; i++)
                    met(out, hour(lat, lon, first + i * HOUR), lat, lon);
                StandInServer.reply(exchange, 200, "application/xml", out.append("</product></weatherdata>\n").toString());
                break;
            case "FIO":
                out.append("{\"latitude\":").append(lat).append(",\"longitude\":").append(lon).append(",\"hourly\":{\"data\":[");
                for (int i = 0; i < HOURS; i++)
                    fio(out.append(i > 0 ? "," : ""), hour(lat, lon, first + i * HOUR));
                StandInServer.reply(exchange, 200, "application/json", out.append("]}}").toString());
                break;
            case "AER":
                out.append("{\"success\":true,\"error\":null,\"response\":[{\"periods\":[");
                for (int i = 0; i < HOURS; i++)
                    aer(out.append(i > 0 ? "," : ""), hour(lat, lon, first + i * HOUR));
                StandInServer.reply(exchange, 200, "application/json", out.append("]}]}").toString());
                break;
            default:
                out.append("{\"hourly_forecast\":[");
                for (int i = 0; i < HOURS; i++)
                    wud(out.append(i > 0 ? "," : ""), hour(lat, lon, first + i * HOUR));
                StandInServer.reply(exchange, 200, "application/json", out.append("]}").toString());
        }
    }

    /** Kelvin, m/s, rain over 3 hours, condition codes. */
    private static void owm(StringBuilder out, Hour h) {
        // Checks run in priority order: thunder, then rain, then fog, then clear below 10% cloud,
        // else the last code. Every writer uses the same order.
        int id = h.thunder ? 211 : h.precipitation > 0 ? 500 : h.fog ? 741 : h.cloudCover < 10 ? 800 : 803;
        // Kelvin is (°F − 32) × 5/9 + 273.15, so 68 °F becomes 293.150. Multiplying by 0.44704
        // turns mph into m/s. The 3-hour rain is the hourly rate times 3, so 2 mm/h gives 6.00.
        out.append(format("{\"dt\":%d,\"main\":{\"temp\":%.3f,\"pressure\":%.1f,\"humidity\":%.0f},\"weather\":[{\"id\":%d}],"
                        + "\"clouds\":{\"all\":%.0f},\"wind\":{\"speed\":%.4f,\"deg\":%.0f},\"rain\":{\"3h\":%.2f}}",
                h.millis / 1000, (h.temperature - 32) * 5 / 9 + 273.15, h.pressure, h.humidity, id,
                h.cloudCover, h.windSpeed * 0.44704, h.windDirection, h.precipitation * 3));
    }

    /** A point entry in °C and m/s, then the hour's interval with its precipitation and symbol. */
    private static void met(StringBuilder out, Hour h, double lat, double lon) {
        // Joda formats the instant in UTC with a literal Z, whatever the JVM's time zone.
        String from = new org.joda.time.DateTime(h.millis, org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String to = new org.joda.time.DateTime(h.millis + HOUR, org.joda.time.DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss'Z'");
        int symbol = h.thunder ? 22 : h.precipitation > 0 ? 9 : h.fog ? 15 : h.cloudCover < 10 ? 1 : 4;
        // The point element uses the start instant for both from and to; only the second element
        // spans the hour.
        out.append(format("<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location latitude=\"%.4f\" longitude=\"%.4f\">"
                        + "<temperature unit=\"celsius\" value=\"%.3f\"/><cloudiness percent=\"%.1f\"/><windSpeed mps=\"%.4f\"/>"
                        + "<windDirection deg=\"%.1f\"/><humidity value=\"%.1f\"/><pressure unit=\"hPa\" value=\"%.1f\"/>"
                        + "<fog percent=\"%.1f\"/></location></time>\n",
                from, from, lat, lon, (h.temperature - 32) * 5 / 9, h.cloudCover, h.windSpeed * 0.44704,
                h.windDirection, h.humidity, h.pressure, h.fog ? 60.0 : 0.0));
        out.append(format("<time datatype=\"forecast\" from=\"%s\" to=\"%s\"><location latitude=\"%.4f\" longitude=\"%.4f\">"
                        + "<precipitation unit=\"mm\" value=\"%.2f\"/><symbol id=\"s%d\" number=\"%d\"/></location></time>\n",
                from, to, lat, lon, h.precipitation, symbol, symbol));
    }

    /** °F, fractions for cover and humidity, inches per hour. */
    private static void fio(StringBuilder out, Hour h) {
        String icon = h.thunder ? "thunderstorm" : h.precipitation > 0 ? "rain" : h.fog ? "fog" : "partly-cloudy-day";
        // Cover and humidity become fractions (73 becomes 0.73). Dividing mm/h by 25.4 gives
        // inches per hour, so 2.54 mm/h is 0.100000. Visibility drops to 0.1 in fog.
        out.append(format("{\"time\":%d,\"icon\":\"%s\",\"temperature\":%.2f,\"cloudCover\":%.2f,\"precipIntensity\":%.6f,"
                        + "\"precipProbability\":%.2f,\"precipType\":\"rain\",\"pressure\":%.1f,\"windSpeed\":%.1f,"
                        + "\"windBearing\":%.0f,\"humidity\":%.2f,\"visibility\":%.1f}",
                h.millis / 1000, icon, h.temperature, h.cloudCover / 100, h.precipitation / 25.4,
                h.precipitation > 0 ? 0.8 : 0.0, h.pressure, h.windSpeed, h.windDirection, h.humidity / 100, h.fog ? 0.1 : 10.0));
    }

    /** °F, mph, millibars and coded weather "coverage:intensity:weather". */
    private static void aer(StringBuilder out, Hour h) {
        String coded = h.thunder ? "L:L:T,L:L:R" : h.precipitation > 0 ? "L:L:R" : h.fog ? "::F" : h.cloudCover < 10 ? "::CL" : "::BK";
        out.append(format("{\"timestamp\":%d,\"tempF\":%.2f,\"sky\":%.0f,\"pop\":%d,\"precipMM\":%.2f,\"humidity\":%.0f,"
                        + "\"pressureMB\":%.1f,\"windDirDEG\":%.0f,\"windSpeedMPH\":%.1f,\"weatherPrimaryCoded\":\"%s\"}",
                h.millis / 1000, h.temperature, h.cloudCover, h.precipitation > 0 ? 80 : 0, h.precipitation, h.humidity,
                h.pressure, h.windDirection, h.windSpeed, coded));
    }

    /** Numbers as strings, English and metric units side by side, forecast codes. */
    private static void wud(StringBuilder out, Hour h) {
        int code = h.thunder ? 15 : h.precipitation > 0 ? 13 : h.fog ? 5 : h.cloudCover < 10 ? 1 : 4;
        // Multiplying hPa by 0.02953 gives inches of mercury (1013 gives 29.91), and multiplying
        // mph by 1.609344 gives km/h.
        out.append(format("{\"FCTTIME\":{\"epoch\":\"%d\"},\"temp\":{\"english\":\"%.2f\",\"metric\":\"%.2f\"},\"sky\":\"%.0f\","
                        + "\"wspd\":{\"english\":\"%.1f\",\"metric\":\"%.1f\"},\"wdir\":{\"degrees\":\"%.0f\"},\"humidity\":\"%.0f\","
                        + "\"mslp\":{\"english\":\"%.2f\",\"metric\":\"%.1f\"},\"fctcode\":\"%d\",\"pop\":\"%d\","
                        + "\"qpf\":{\"english\":\"%.3f\",\"metric\":\"%.2f\"}}",
                h.millis / 1000, h.temperature, (h.temperature - 32) * 5 / 9, h.cloudCover, h.windSpeed, h.windSpeed * 1.609344,
                h.windDirection, h.humidity, h.pressure * 0.02953, h.pressure, code, h.precipitation > 0 ? 80 : 0,
                h.precipitation / 25.4, h.precipitation));
    }

    private static String format(String pattern, Object... args) {
        // Locale.US keeps '.' as the decimal separator; a locale that writes "1,5" would break the
        // JSON and XML numbers.
        return String.format(Locale.US, pattern, args);
    }

    private static double round(double value, int decimals) {
        double scale = Math.pow(10, decimals);
        // For example, round(3.14159, 2) scales to 314.159, rounds to 314 and gives 3.14.
        return Math.round(value * scale) / scale;
    }
}
