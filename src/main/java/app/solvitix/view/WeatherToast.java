/*
 * Builds a long, centered toast from Layout.weather_toast for one forecast. It shows the time of
 * day, a day or night icon, status and weekday texts, temperature, state name, cloud cover and
 * details. ToastHelper.makeToast supplies the toast, and the result is also kept in toastRef.
 */
package app.solvitix.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.criteria.solver.Span;
import app.melvilin.data.Labels;
import app.melvilin.data.TemperatureUnit;
import app.melvilin.data.TimeFormats;
import app.melvilin.data.ToastHelper;
import app.melvilin.data.WeatherText;
import app.weather.Forecast;
import app.weather.WeatherData;

import zalletor.goldenhourapp.Id;
import zalletor.goldenhourapp.Layout;

import java.lang.ref.SoftReference;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Customized Toast for showing weather icon and weather status in body of infobox
 */
public class WeatherToast extends ToastHelper {
    private static final int toastLayoutId = Layout.weather_toast;

    public Toast createToast(Context context, WeatherData forecast, DateTime time, boolean daytime,
                             TemperatureUnit tu) {

        Toast toast = makeToast(context, toastLayoutId);
        View layout = toast.getView();

        Span s = new Span();
        s.setStart(forecast.epochMillis);
        s.setEnd(forecast.epochMillis);

        // Receives the current clock and the zone of time. Its status text and start weekday fill
        // two captions below.
        WeatherText txt = new WeatherText(s, System.currentTimeMillis(), time.getZone());

        TextView dof;
        TextView temp;
        TextView caption;

        // Format the time
        String formatted = TimeFormats.formatTimeOnly(time.toGregorianCalendar());
        caption = (TextView) layout.findViewById(Id.textWeatherTimeOfDate);
        caption.setText(formatted);


        // Set the icon

        int icon = WeatherIconSet.iconResourceFor(forecast, daytime);
        // WeatherIconSet picks the icon from the forecast and the daytime flag.
        ImageView image = (ImageView) layout.findViewById(Id.imageWeatherImage);
        image.setImageResource(icon);

        formatted = txt.getStatusText();
        caption = (TextView) layout.findViewById(Id.textWeatherDate);
        caption.setText(formatted);

        formatted = txt.getStartWeekday();
        dof = (TextView) layout.findViewById(Id.textWeatherDof);
        dof.setText(formatted);

        temp = (TextView) layout.findViewById(Id.textWeatherTemp);
        if (forecast.temperature.hasValue()) {
            temp.setVisibility(View.VISIBLE);
            double value = forecast.temperature.getValue();
            // The stored temperature is converted with fahrenheitToCelsius for Celsius display, so
            // it is in Fahrenheit. Values of 32 or more get the warm gold colour, lower ones teal.
            if (value >= 32) {
                temp.setTextColor(DiagramRenderer.COLOR_WARM_GOLD);
            } else {
                temp.setTextColor(DiagramRenderer.COLOR_TEAL);
            }

            String pattern;

            // Example: 71.6 shown in Fahrenheit rounds to 72 and prints "+72". Celsius keeps one
            // decimal. The sign is always printed.
            if(tu == TemperatureUnit.CELSIUS) {
                pattern = "%+.1f";
                value = Forecast.fahrenheitToCelsius(value);
            } else {
                pattern = "%+.0f";
                value = Math.round(value);
            }

            // The suffix is chosen by the TemperatureUnit ordinal, so Labels.TEMPERATURE_SUFFIXES
            // must follow the enum order.
            temp.setText(String.format(Locale.US, pattern, value) +
                    Labels.TEMPERATURE_SUFFIXES[tu.ordinal()]);
        }
        else {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            temp.setVisibility(View.INVISIBLE);
        }

        caption = (TextView) layout.findViewById(Id.textWeatherCondition);
        caption.setText(WeatherData.getStateName(forecast.state));


        caption = (TextView) layout.findViewById(Id.textWeatherClodiness);
        // Example: a cover of 42.6 prints its label followed by ": 43%". With no value the line is
        // empty.
        String txtCloud = forecast.cloudCover.hasValue() ?
                String.format(Locale.US, "%s: %.0f%%",
                        context.getResources().getString(forecast.cloudCover.getLabelId()),
                        forecast.cloudCover.getValue()) : "";
        caption.setText(txtCloud);


        caption = (TextView) layout.findViewById(Id.textWeatherDetails);
        caption.setText(forecast.format(context));


        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        // A SoftReference lets the garbage collector reclaim the toast under memory pressure.
        toastRef = new SoftReference<>(toast);

        return toast;
    }

}
