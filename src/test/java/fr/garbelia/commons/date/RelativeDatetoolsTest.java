/*
 * Pins down the relative date parser: an optional anchor that snaps to the bound of a period, then
 * signed offsets applied left to right, nested calls in the complex form, business-day steps that
 * skip weekends, and refusal of malformed expressions. Every case starts from a fixed day at 15:30
 * in the default time zone and compares the result as text to the millisecond.
 */
package fr.garbelia.commons.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class RelativeDatetoolsTest
{
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The 15:30 start time shows whether an anchor resets the time of day or keeps it.
     */
    private static Calendar at(String _day) throws Exception
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(FORMAT).parse(_day + " 15:30:00.000"));
        return calendar;
    }

    private static void check(String _expected, Calendar _actual)
    {
        assertEquals(_expected, new SimpleDateFormat(FORMAT).format(_actual.getTime()));
    }

    @Test
    public void parsesAnchorThenOffsetsInOrder() throws Exception
    {
        Calendar base = at("2024-08-15");
        // EOQ from 2024-08-15 is 2024-09-30 23:59:59.999, and +2M then gives 2024-11-30 at the
        // same time.
        check("2024-11-30 23:59:59.999", RelativeDatetools.parseRelativeDate("EOQ+2M", base));
        // The input calendar must be left unchanged by the parse.
        check("2024-08-15 15:30:00.000", base);
        // -1M from 2024-03-31 clamps to 2024-02-29 in the leap year, and -2D then gives
        // 2024-02-27.
        check("2024-02-27 15:30:00.000", RelativeDatetools.parseRelativeDate("-1M-2D", at("2024-03-31")));
        // Lower-case units: bom gives 2024-08-01 00:00, +90mi 01:30, -1h 00:30, +1w 2024-08-08,
        // -1q 2024-05-08, +1s (six months) 2024-11-08, +1y 2025-11-08.
        check("2025-11-08 00:30:00.000", RelativeDatetools.parseRelativeDate("bom+90mi-1h+1w-1q+1s+1y", base));
    }

    @Test
    public void parsesNestedFunctions() throws Exception
    {
        // Inner calls run first: -1y gives 2023-08-15, boq 2023-07-01, eom 2023-07-31 at the last
        // millisecond.
        check("2023-07-31 23:59:59.999", RelativeDatetools.parseComplexRelativeDate("eom(boq(-1y))", at("2024-08-15")));
        check("2024-11-30 23:59:59.999", RelativeDatetools.parseComplexRelativeDate("EOQ+2M", at("2024-08-15")));
        // An offset may follow a nested call: -1Y gives 2025-02-18, BOQ 2025-01-01, +2M
        // 2025-03-01, EOM 2025-03-31.
        check("2025-03-31 23:59:59.999", RelativeDatetools.parseComplexRelativeDate("EOM(BOQ(-1Y)+2M)", at("2026-02-18")));
    }

    @Test
    public void anchorsSnapToBoundsOfPeriod() throws Exception
    {
        // Weeks run Monday to Sunday (Sunday 2024-08-18 goes back to Monday 2024-08-12), quarters
        // and half-years follow the calendar year, and EOM honours the leap February.
        String[][] cases = {
            { "DATE", "2024-08-15", "2024-08-15 15:30:00.000" },
            { "BOD", "2024-08-15", "2024-08-15 00:00:00.000" },
            { "EOD", "2024-08-15", "2024-08-15 23:59:59.999" },
            { "BOW", "2024-08-18", "2024-08-12 00:00:00.000" },
            { "EOW", "2024-08-12", "2024-08-18 23:59:59.999" },
            { "BOM", "2024-02-15", "2024-02-01 00:00:00.000" },
            { "EOM", "2024-02-15", "2024-02-29 23:59:59.999" },
            { "BOQ", "2024-05-31", "2024-04-01 00:00:00.000" },
            { "EOQ", "2024-11-30", "2024-12-31 23:59:59.999" },
            { "BOS", "2024-10-31", "2024-07-01 00:00:00.000" },
            { "EOS", "2024-02-29", "2024-06-30 23:59:59.999" },
            { "BOY", "2024-08-15", "2024-01-01 00:00:00.000" },
            { "EOY", "2024-08-15", "2024-12-31 23:59:59.999" } };
        for (String[] c : cases)
        {
            assertEquals(c[0], c[2], new SimpleDateFormat(FORMAT).format(
                RelativeDatetools.parseRelativeDate(c[0], at(c[1])).getTime()));
        }
    }

    @Test
    public void businessDaysSkipWeekEnds() throws Exception
    {
        check("2024-08-19 15:30:00.000", RelativeDatetools.parseRelativeDate("+1B", at("2024-08-16")));
        check("2024-08-16 15:30:00.000", RelativeDatetools.parseRelativeDate("-1B", at("2024-08-19")));
        // An unsigned count moves forward: five business days from Friday 2024-08-16 reach Friday
        // 2024-08-23, and the sixth is Monday 2024-08-26.
        check("2024-08-26 15:30:00.000", RelativeDatetools.parseRelativeDate("6B", at("2024-08-16")));
        // a positive offset after a negative one still moves forward
        check("2024-08-19 15:30:00.000", RelativeDatetools.parseRelativeDate("-1D+1B", at("2024-08-17")));
        // a remainder that crosses a weekend does not count its days
        check("2024-08-20 15:30:00.000", RelativeDatetools.parseRelativeDate("+3B", at("2024-08-15")));
        // Walking back from Tuesday 2024-08-20: Monday 19, Friday 16, Thursday 15.
        check("2024-08-15 15:30:00.000", RelativeDatetools.parseRelativeDate("-3B", at("2024-08-20")));
    }

    /**
     * Only checks that parsing operands with several operators ends within five seconds.
     */
    @Test(timeout = 5000)
    public void parsesOperandsWithSeveralOperators() throws Exception
    {
        RelativeDatetools.parseOperand("1+2-3");
        RelativeDatetools.parseOperand("(1+2)*3");
    }

    @Test
    public void rejectsInvalidExpressions() throws Exception
    {
        assertTrue(RelativeDatetools.isValidRelativeDate("eoq+2m"));
        assertTrue(RelativeDatetools.isValidRelativeDate("-1M-2D"));
        // An offset without a unit and an unknown unit are both refused, by the check and by both
        // parsers.
        assertFalse(RelativeDatetools.isValidRelativeDate("EOQ+2"));
        assertFalse(RelativeDatetools.isValidRelativeDate("2X"));
        try
        {
            RelativeDatetools.parseRelativeDate("EOQ+2", at("2024-08-15"));
            fail();
        }
        catch (RelativeDateException e)
        {
        }
        try
        {
            RelativeDatetools.parseComplexRelativeDate("EOM(2X)", at("2024-08-15"));
            fail();
        }
        catch (RelativeDateException e)
        {
        }
    }
}
