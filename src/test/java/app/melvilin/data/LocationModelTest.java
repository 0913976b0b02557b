/*
 * Round-trips coordinates through the three formats in Labels.coordinateUnits and checks that each
 * parser refuses malformed text. The parse helper sends text to the parser for a given format.
 * Printed text is fed back through it with its hemisphere letter removed, so the printing and
 * parsing rules must agree. Labels.loadLabels must run before coordinateUnits is read.
 */
package app.melvilin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationModelTest {

    /**
     * Only entries 0 and 1 of Labels.coordinateUnits have their own parser; every other format,
     * entry 2 included, falls through to parseDecimal.
     */
    private static ValueFlag parse(String format, String text) {
        if (format.equals(Labels.coordinateUnits[0]))
            return LocationModel.parseDegreesMinutesSeconds(text);
        if (format.equals(Labels.coordinateUnits[1]))
            return LocationModel.parseDegreesMinutes(text);
        return LocationModel.parseDecimal(text);
    }

    @Test
    public void eachCoordinateFormatPrintsAndParsesBack() {
        Labels.loadLabels(RuntimeEnvironment.getApplication());
        // Worked: 33.8688 degrees is 33 degrees and 0.8688 × 60 = 52.128 minutes, which is 52
        // minutes and 0.128 × 60 = 7.68 seconds; the negative value takes the second letter, S.
        assertEquals("S 33\u00b052'7.68\"", LocationModel.formatWithHemisphere(-33.8688f, "N", "S", Labels.coordinateUnits[0]));
        assertEquals("W 118\u00b015.0000'", LocationModel.formatWithHemisphere(-118.25f, "E", "W", Labels.coordinateUnits[1]));
        assertEquals("N 48.858101", LocationModel.formatWithHemisphere(48.8581f, "N", "S", Labels.coordinateUnits[2]));

        float[] values = { 48.8581f, 2.2947f, -33.8688f, -118.2437f };
        for (String format : Labels.coordinateUnits) {
            for (float value : values) {
                // With "+" and "-" as the letters, the sign can be read from the first character;
                // substring(2) then drops the letter and the space after it.
                String text = LocationModel.formatWithHemisphere(value, "+", "-", format);
                assertEquals(text, value < 0 ? '-' : '+', text.charAt(0));
                ValueFlag parsed = parse(format, text.substring(2));
                assertTrue(text, parsed.isEnabled());
                // The 1e-4 tolerance covers printed seconds rounded to two places, minutes to four
                // and decimals to six.
                assertEquals(text, Math.abs(value), parsed.getValue(), 1e-4f);
            }
        }
    }

    @Test
    public void malformedCoordinatesAreRefused() {
        // Refused: seconds missing, a trailing letter, fractional degrees, non-numeric degrees,
        // and 190 degrees.
        String[] dms = { "48\u00b051'", "48\u00b051'29\" N", "48.5\u00b051'29\"", "x\u00b051'29\"", "190\u00b00'0\"" };
        for (String text : dms)
            assertFalse(text, LocationModel.parseDegreesMinutesSeconds(text).isEnabled());
        String[] dm = { "48\u00b0", "48\u00b051.5", "48\u00b051.5' N", "48.5\u00b051'" };
        for (String text : dm)
            assertFalse(text, LocationModel.parseDegreesMinutes(text).isEnabled());
        // Null and empty input must give a disabled result rather than throw.
        String[] decimal = { "", "abc", "200", "48.5\u00b0 N", null };
        for (String text : decimal)
            assertFalse(text, LocationModel.parseDecimal(text).isEnabled());
    }
}
