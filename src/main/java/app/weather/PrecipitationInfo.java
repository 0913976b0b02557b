/*
 * Immutable record of one interval's symbol number, precipitation amount and unit, and its length
 * in whole hours, used while parsing.
 */
package app.weather;

// Helper class for loading forecast
class PrecipitationInfo
{
    public final int symbolNumber;
    public final double amount;
    public final String unit;
    public final int hours;

    public PrecipitationInfo(int symbolNumber, double amount, String unit, int hours)
    {
        this.symbolNumber = symbolNumber;
        this.amount = amount;
        this.unit = unit;
        this.hours = hours;
    }
}
