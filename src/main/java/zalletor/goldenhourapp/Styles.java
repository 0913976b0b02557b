package zalletor.goldenhourapp;

/**
 * Styleable attribute arrays, taken from R.styleable.
 */
public final class Styles {

    /**
     * The theme's 32 weather icons, in the order of res/values/attrs.xml: WeatherIconSet reads
     * them by index.
     */
    public static final int[] AppTheme = R.styleable.AppTheme;
}
