/*
 * Checks hours per working day and days per week turned into seconds: 7.5 × 3600 = 27000 per day,
 * times 5 = 135000 per week.
 */
package fr.garbelia.commons.date;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class SecondPerUnitTest
{
    @Test
    public void convertsWorkingDayAndWeekToSeconds()
    {
        SecondPerUnit units = new SecondPerUnit(new BigDecimal("7.5"), new BigDecimal("5"));
        assertEquals(27000, units.getSecondsPerDay());
        assertEquals(135000, units.getSecondsPerWeek());
    }

    /**
     * 0.0001 hour is 0.36 s, not a whole second, so it must be refused.
     */
    @Test(expected = ArithmeticException.class)
    public void refusesFractionOfSecond()
    {
        new SecondPerUnit(new BigDecimal("0.0001"), BigDecimal.ONE);
    }
}
