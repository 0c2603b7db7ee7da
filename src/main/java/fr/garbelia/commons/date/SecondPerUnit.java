/*
 * Turns a working-day length in hours and a working-week length in days into fixed second counts,
 * computed once in the constructor, and exposes the minute and hour second counts from
 * DateUtils.Duration as static helpers.
 */
package fr.garbelia.commons.date;

import com.atlassian.core.util.DateUtils;

import java.math.BigDecimal;

public class SecondPerUnit {
    
    long secondsPerDay;
    
    long secondsPerWeek;
    
    public SecondPerUnit(final BigDecimal _hoursPerDay, final BigDecimal _daysPerWeek) {
        
        BigDecimal secondsPerHour = BigDecimal.valueOf(DateUtils.Duration.HOUR.getSeconds());
        
        // longValueExact throws ArithmeticException when the product has a fractional part or
        // overflows a long; null arguments fail here.
        secondsPerDay = _hoursPerDay.multiply(secondsPerHour).longValueExact();
        
        secondsPerWeek = _daysPerWeek.multiply(_hoursPerDay).multiply(secondsPerHour).longValueExact();
        
    }

    public static long getSecondsPerMinutes() {
        return DateUtils.Duration.MINUTE.getSeconds();
    }

    public static long getSecondsPerHour() {
        return DateUtils.Duration.HOUR.getSeconds();
    }
    
    public long getSecondsPerDay() {
        return secondsPerDay;
    }

    public long getSecondsPerWeek() {
        return secondsPerWeek;
    }
}
