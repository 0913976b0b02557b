package app.weather;

/**
 * Any value not matched in convertValue, including NOCONVERT, passes through unchanged.
 */
enum UnitConversion {
    NOCONVERT,

    MH2MS, // Miles per hour to meters per second
    F2C, // Fahrenheit to Celsius
    MM2INCH, // Millimeters to Inches
    HPA2MMHG, // Hectopascals (Pascals * 100) to mmHg
    HPA2INHG // Hectopascals -> Inches of Mercury (Hg = Mercury)

}
