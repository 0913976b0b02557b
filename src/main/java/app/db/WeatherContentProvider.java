package app.db;

import android.content.ContentProvider;

public abstract class WeatherContentProvider extends ContentProvider
{
    /**
     * Provider authority string; every call returns this same constant.
     */
    public static String getAuthority()
    {
        return "com.zalletor.providers.ZalletorMelviLin";
    }
}
