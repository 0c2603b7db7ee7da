/*
 * Computes dates from short relative-date expressions such as EOQ+2M or BOM(-1M), and offers
 * calendar helpers that snap a date to the start or end of a day, week, month, quarter, semester
 * or year. An expression is upper-cased and split by regexes into two parts: an optional anchor
 * function and a chain of signed offsets. evaluateDateFunction maps the anchor onto one of the
 * snapping helpers, and parseRightRelativeDate applies the offsets in order with Calendar.add.
 * parseComplexRelativeDate peels off nested function calls recursively before falling back to
 * parseRelativeDate. No state is shared: each helper builds a fresh default-zone Calendar from the
 * incoming Date, so the caller's Date arguments are not modified.
 */
package fr.garbelia.commons.date;

import java.util.Calendar;
import java.util.Date;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RelativeDatetools {
    
    /**
     * Offset unit codes, matched against upper-cased input; MI and M share a first letter, so the
     * unit alternations list MINUTE ahead of MONTH.
     */
    public static final String MINUTE = "MI";
    
    public static final String HOUR = "H";
    
    public static final String DAY = "D";
    
    /**
     * Business day: offsets in this unit skip Saturdays and Sundays instead of counting every
     * calendar day.
     */
    public static final String BDAY = "B";
    
    public static final String WEEK = "W";
    
    public static final String MONTH = "M";
    
    public static final String QUARTER = "Q";
    
    public static final String SEMESTER = "S";
    
    public static final String YEAR = "Y";
    
    /**
     * Anchor codes: NOW discards the base and takes the current instant, while DATE keeps the base
     * untouched.
     */
    public static final String NOW = "NOW";
    
    public static final String DATE = "DATE";
    
    /**
     * Snapping codes in begin/end pairs, each dispatched by evaluateDateFunction to the matching
     * getBeginOf or getEndOf helper.
     */
    public static final String BOD = "BOD";
    
    public static final String EOD = "EOD";
    
    public static final String BOW = "BOW";
    
    public static final String EOW = "EOW";
    
    public static final String BOM = "BOM";
    
    public static final String EOM = "EOM";
    
    public static final String BOQ = "BOQ";
    
    public static final String EOQ = "EOQ";
    
    public static final String BOS = "BOS";
    
    public static final String EOS = "EOS";
    
    public static final String BOY = "BOY";
    
    public static final String EOY = "EOY";
    
    /**
     * Get a date on the begin of a period.
     * 
     * @param _date
     *            date instance
     * 
     * @param _period
     *            period constant
     * 
     * @return date with begin of period
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfPeriod(final Date _date, final int _period) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        // Only the given field moves to its smallest legal value; all other fields, including the
        // time of day, stay as they were. For example, DAY_OF_YEAR becomes 1, giving the first day
        // of the same year.
        calendar.set(_period, calendar.getActualMinimum(_period));
        
        return calendar;
    }
    
    /**
     * Get a date on the end of a period.
     * 
     * @param _date
     *            date instance
     * 
     * @param _period
     *            period constant
     * 
     * @return date with end of period
     * 
     * @see Calendar
     */
    public static Calendar getEndOfPeriod(final Date _date, final int _period) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        // getActualMaximum depends on the date's own month and year, so DAY_OF_MONTH yields 28 to
        // 31 and DAY_OF_YEAR yields 365 or 366; the time of day is left as is.
        calendar.set(_period, calendar.getActualMaximum(_period));
        
        return calendar;
    }
    
    /**
     * Maximizes time of a <code>Calendar</code> instance.
     * Minutes, hours and seconds will be maximized but the day does not change.
     *
     * @param cal <code>Calendar</code> instance.
     */
    public static void maximizeTime(Calendar cal) {
        // Calendar takes the hour from whichever of HOUR_OF_DAY or the AM_PM/HOUR pair was set
        // last. Setting HOUR_OF_DAY at the end makes it win, so the result is 23:59:59.999 on the
        // same day.
        cal.set(Calendar.AM_PM, Calendar.AM);   // AM or PM not relevant
        cal.set(Calendar.MILLISECOND, 999);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.HOUR_OF_DAY, 23);
    }
    
    /**
     * Resets time of a <code>Calendar</code> instance.
     * Minutes, hours and seconds will be reset but the day does not change.
     *
     * @param cal <code>Calendar</code> instance.
     */
    public static void resetTime(Calendar cal) {
        // HOUR_OF_DAY is set last so it takes precedence over the AM_PM and HOUR pair, giving
        // 00:00:00.000 whether the input was morning or afternoon.
        cal.set(Calendar.AM_PM, Calendar.AM);   // AM or PM won't be relevant
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
    }
    
    /**
     * Get a date on the begin of a month.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with begin of month
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfMonth(final Date _date) {

        // Sets the day to 1 while keeping the time, then clears the time to midnight.
        Calendar cal = getBeginOfPeriod(_date, Calendar.DAY_OF_MONTH);
        resetTime(cal);
        return cal;
    }
    
    /**
     * Get a date on the end of a month.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with end of month
     * 
     * @see Calendar
     */
    public static Calendar getEndOfMonth(final Date _date) {
        
        // Moves to the month's last day (28 to 31 depending on month and leap year), then pushes
        // the time to the last millisecond of that day.
        Calendar cal = getEndOfPeriod(_date, Calendar.DAY_OF_MONTH);
        maximizeTime(cal);
        return cal;
    }
    
    /**
     * Get a Date on the begin of a week (Week starts on monday).
     * 
     * @param _date
     *            date instance
     * 
     * @return date with begin of week
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfWeek(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        // Declaring Monday as the first day makes DAY_OF_WEEK resolve inside a Monday-to-Sunday
        // week, whatever the default locale's week start is.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        resetTime(calendar);
        return calendar;
    }
    
    /**
     * Get a Date on the end of a week (Week start on monday).
     * 
     * @param _date
     *            date instance
     * 
     * @return date with end of week
     * 
     * @see Calendar
     */
    public static Calendar getEndOfWeek(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        // With Monday first, SUNDAY is the last day of that same week, so a Monday input moves
        // forward six days.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        maximizeTime(calendar);
        return calendar;
    }
    
    /**
     * Get a date on the begin of a quarter.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with begin of quarter
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfQuarter(final Date _date) {

        Calendar calendar = Calendar.getInstance();
        
        // The day is forced to 1 before rolling so that moving from a 31st into a shorter month
        // cannot clamp the day. roll changes MONTH without touching YEAR, which is enough because
        // a quarter never crosses a year. Example: month index 7 (August) gives 7 % 3 = 1, so
        // rolling by -1 lands on July, the quarter's first month.
        calendar.setTime(_date);
        // reset day of month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // get the right quarter beginning
        calendar.roll(Calendar.MONTH, -(calendar.get(Calendar.MONTH) % 3));
        // Time is cleared last, so the result is the first millisecond of the quarter.
        resetTime(calendar);
        return calendar;
    }
    
    /**
     * Get a date on the end of a quarter.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with end of quarter
     * 
     * @see Calendar
     */
    public static Calendar getEndOfQuarter(final Date _date) {

        Calendar calendar = Calendar.getInstance();
        
        // Example: month index 7 gives 2 - 1 = 1, rolling to September; month index 11 gives 0 and
        // stays on December. The day is set to 1 first so the roll cannot be clamped, and only
        // afterwards is it raised to the target month's actual last day (30 for September).
        calendar.setTime(_date);
        
        // reset day of month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        
        // get the last month of the quarter
        calendar.roll(Calendar.MONTH, 2 - (calendar.get(Calendar.MONTH) % 3));
        
        // last day of month
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(
            Calendar.DAY_OF_MONTH));
        
        maximizeTime(calendar);
        return calendar;
    }
    
    /**
     * Get a date on the begin of a semester.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with begin of semester
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfSemester(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        // Same scheme as quarters, with blocks of six months: month index 4 (May) gives 4 % 6 = 4,
        // rolling back to January; index 9 (October) gives 3, rolling back to July.
        calendar.setTime(_date);
        
        // reset day of month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // get the right semester beginning
        calendar.roll(Calendar.MONTH, -(calendar.get(Calendar.MONTH) % 6));
        resetTime(calendar);
        return calendar;
    }
    
    /**
     * Get a date on the end of a semester.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with end of semester
     * 
     * @see Calendar
     */
    public static Calendar getEndOfSemester(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        // Example: month index 1 (February) gives 5 - 1 = 4, rolling forward to June, whose last
        // day is 30; index 8 (September) gives 5 - 2 = 3, rolling to December and day 31.
        calendar.setTime(_date);
        
        // reset day of month
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        
        // get the last month of the semester
        calendar.roll(Calendar.MONTH, 5 - (calendar.get(Calendar.MONTH) % 6));
        
        // last day of month
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(
            Calendar.DAY_OF_MONTH));
        
        maximizeTime(calendar);
        return calendar;
    }
    
    /**
     * Get a date on the begin of a year.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with begin of year
     * 
     * @see Calendar
     */
    public static Calendar getBeginOfYear(final Date _date) {
        // The minimum of DAY_OF_YEAR is 1, so this is the year's first day, then set to midnight.
        Calendar cal = getBeginOfPeriod(_date, Calendar.DAY_OF_YEAR);
        resetTime(cal);
        return cal;
    }
    
    /**
     * Get a date on the end of a year.
     * 
     * @param _date
     *            date instance
     * 
     * @return date with end of year
     * 
     * @see Calendar
     */
    public static Calendar getEndOfYear(final Date _date) {
        // The actual maximum of DAY_OF_YEAR is 365 or 366 depending on leap year, landing on the
        // year's last day, then on its last millisecond.
        Calendar cal = getEndOfPeriod(_date, Calendar.DAY_OF_YEAR);
        maximizeTime(cal);
        return cal;
    }
    
    /**
     * Get a date that represent actually Date.
     * with time part minimized
     * 
     * @return today's Date
     */
    public static Date getToday() {
        // Today at 00:00:00.000 in the default time zone.
        Calendar cal = getBeginOfDay(new Date());
        return cal.getTime();
    }
    
    /**
     * Get a day in month form a given date.
     * 
     * @param _date
     *            date instance
     * 
     * @return <code>Integer</code> day with 1-31 (can vary for February)
     * 
     * @see Calendar
     */
    public static Integer getDayOfMonth(final Object _date) {
        
        // The cast throws ClassCastException for anything that is not a Date; the day is read in
        // the default time zone.
        Date date = (Date) _date;
        
        Calendar calendarDate = Calendar.getInstance();
        
        calendarDate.setTime(date);
        
        return new Integer(calendarDate.get(Calendar.DAY_OF_MONTH));
    }
    
    /**
     * Returns a new Calendar on the same day as the given Date, at 23:59:59.999; the EOD function
     * relies on it.
     */
    public static Calendar getEndOfDay(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        // last moment of the day
        maximizeTime(calendar);
        
        return calendar;
    }
    
    /**
     * Returns a new Calendar on the same day at 00:00:00.000; getToday and the BOD function rely
     * on it.
     */
    public static Calendar getBeginOfDay(final Date _date) {
        
        Calendar calendar = Calendar.getInstance();
        
        calendar.setTime(_date);
        
        // first moment of the day
        resetTime(calendar);
        
        return calendar;
    }
    
    /**
     * Parse a relative date.
     * 
     * @see fr.garbelia.commons.date.RelativeDatetools#parseRelativeDate(java.lang.String , java.util.Calendar)
     */
    public static Calendar parseRelativeDate(final String _relDate)
            throws RelativeDateException {
        // The current instant is the base, so results such as -1D depend on the moment of the
        // call.
        Calendar date = Calendar.getInstance();
        return parseRelativeDate(_relDate, date);
    }
    
    /**
     * Is the given date pattern is a valid relative date.
     * 
     * @param _relativeDate
     *            pattern to evaluate
     * @return true if date is valid else false
     */
    public static boolean isValidRelativeDate(final String _relativeDate) {
        // The whole upper-cased string must match, so case is ignored. Because both the anchor and
        // the offset chain are optional, an empty string is accepted too; a null argument fails on
        // toUpperCase.
        Pattern pattern = getOperandPattern();
        Matcher matcher = pattern.matcher(_relativeDate.toUpperCase());
        return matcher.matches();
    }
    
    /**
     * Generate regexp functions (BOY|BOM|...)
     * 
     * @return generated string pieces for regexp
     */
    private static String getSupportedFunctions() {
        
        // Both patterns wrap this string in a capture group, so no '|' follows the last code; a
        // trailing bar would add an empty alternative that matches nothing.
        StringBuilder buffer = new StringBuilder();
        buffer.append(BOD).append("|"); // Begin Of Day
        buffer.append(EOD).append("|"); // End Of Day
        buffer.append(BOW).append("|"); // Begin of week
        buffer.append(EOW).append("|"); // End of week
        buffer.append(BOM).append("|"); // Begin of month
        buffer.append(EOM).append("|"); // End of month
        buffer.append(BOQ).append("|"); // Begin of quarter
        buffer.append(EOQ).append("|"); // End of quarter
        buffer.append(BOS).append("|"); // Begin of semester
        buffer.append(EOS).append("|"); // End of semester
        buffer.append(BOY).append("|"); // Begin of Year
        buffer.append(EOY); // End of Year

        return buffer.toString();
    }
    
    /**
     * Generate regexp units (Y|Q|D|...)
     * 
     * @return generated string pieces for regexp
     */
    private static String getSupportedUnits() {
        StringBuilder buffer = new StringBuilder();
        // MINUTE comes first so the two-letter MI is tried ahead of the single-letter M.
        buffer.append(RelativeDatetools.MINUTE).append("|");
        buffer.append(RelativeDatetools.HOUR).append("|");
        buffer.append(RelativeDatetools.DAY).append("|");
        buffer.append(RelativeDatetools.BDAY).append("|");
        buffer.append(RelativeDatetools.WEEK).append("|");
        buffer.append(RelativeDatetools.MONTH).append("|");
        buffer.append(RelativeDatetools.QUARTER).append("|");
        buffer.append(RelativeDatetools.SEMESTER).append("|");
        buffer.append(RelativeDatetools.YEAR); 
        return buffer.toString();
    }

    /**
     * Build complex form relative date regexp.
     * <pre>
     * 
     * 
     * Allowed functions :
     * BOD	begin of day
     * EOD  end of day
     * BOW  begin of week
     * EOW  end of week
     * BOM  begin of month
     * EOM  end of month
     * BOQ  begin of quarter
     * EOQ  end of quarter
     * BOS  begin of semester
     * EOS  end of semester
     * BOY  begin of year
     * EOY  end of year
     * 
     * Allowed parenthezis
     * ( )	function operand
     * 
     * e.g. : EOM(BOQ(-1Y)+2M)
     * "BOQ(-1Y)+2M" represent the first operand, it's begin of quarter the previous year plus 2 month
     * EOM function is applied on this operand.
     * 
     * 
     * 
     * </pre>
     * @return Pattern
     */
    private static Pattern getFunctionPattern() {
        // Group 1 is the function code. Because .* is greedy, group 2 is everything between the
        // first '(' after the code and the last ')'. Group 3 is an optional trailing run of signed
        // offsets. For EOM(BOQ(-1Y)+2M), group 1 is EOM and group 2 is BOQ(-1Y)+2M, which keeps
        // the inner parentheses balanced for the recursive call.
        String functions = getSupportedFunctions();
        String units = getSupportedUnits();
        
        String patternString = "(" // begin of regular expression group
                    + functions 
                    + ")" // end of regular expression group
                    + "\\((.*)\\)" // function pattern
                    + "(" // operand begin
                    + "((\\-|\\+)?" // optional temporal direction  
                    + "(\\d)+" // amount
                    + "(" 
                    + units
                    + "))" // operand end
                    + "*)"; // operand pattern is repeatable
        return Pattern.compile(patternString);
    }
    
    /**
     * Relative date operand pattern.
     * <pre>
     * 
     * Input is upper-cased before matching.
     * 
     * Allowed functions :
     * NOW 	current date and time
     * DATE	initial date, unchanged
     * BOD	begin of day
     * EOD  end of day
     * BOW  begin of week
     * EOW  end of week
     * BOM  begin of month
     * EOM  end of month
     * BOQ  begin of quarter
     * EOQ  end of quarter
     * BOS  begin of semester
     * EOS  end of semester
     * BOY  begin of year
     * EOY  end of year
     * 
     * Allowed temporal direction
     * -  	past
     * no	    future
     * +	    future
     * 
     * Allowed temporal units
     * MI	    minute
     * H	    hour
     * D	    day
     * B	    business day
     * W	    week
     * M	    month
     * Q	    quarter
     * S	    semester
     * Y 		year
     * 
     * Exemple : +3Y	today from three years in the future
     *			-1M-2D	today from 1 month and 2 day in the past
     *			EOQ+2M   last of quarter in two months
     * 
     * </pre>
     * @return Pattern
     */
    private static Pattern getOperandPattern() {
        String functions = getSupportedFunctions();
        String units = getSupportedUnits();

        // Group 1 is the optional anchor and group 2 the whole offset chain. Each offset is an
        // optional sign, one or more digits and one or more unit codes. For EOQ+2M, group 1 is EOQ
        // and group 2 is +2M; for -1M-2D, group 1 is null and group 2 is -1M-2D.
        return Pattern.compile("(NOW|DATE|"
                + functions + ")?" + "(((\\-|\\+)?(\\d)+(" + units + ")+)*)");
    }
    
    /**
     * Parse a complex form relative date.
     * initial date is actually date
     * 
     * @see #getFunctionPattern()
     * @param _relDate
     * @return parsed date
     * @throws RelativeDateException
     */
    public static Calendar parseComplexRelativeDate(final String _relDate)
        throws RelativeDateException {
        // Evaluates against the current instant.
        Calendar initialDate = Calendar.getInstance();
        return parseComplexRelativeDate(_relDate, initialDate);
    }
    
    /**
     * Recursively evaluate operand and apply fixed date function
     * 
     * @see #getFunctionPattern()
     * @param _relDate
     * @param _initialDate
     * @return Calendar
     * @throws RelativeDateException
     */
    public static Calendar parseComplexRelativeDate(final String _relDate,
                    final Calendar _initialDate) throws RelativeDateException {
        // Nesting is handled by recursion, one level per function call. Text without a leading
        // function goes to parseRelativeDate, which throws RelativeDateException if it is not a
        // valid operand.
        Calendar parsedDate;
        
        Pattern pattern = getFunctionPattern();
        Matcher matcher = pattern.matcher(_relDate.toUpperCase());

        String function, param;
        // On a match, the inner text is evaluated first from the same base and the function then
        // snaps the result, and the offsets after the parenthesis apply last. Example: in BOM(-1M)+1D,
        // -1M goes through parseRelativeDate to one month back, BOM moves that to the first day of
        // that month at midnight, and +1D to the next day.
        if (matcher.matches()) {

            function = matcher.group(1);
            param = matcher.group(2);

            // Recursively process parameter
            Calendar date = parseComplexRelativeDate(param,
                _initialDate);

            // Apply fixed date function, then the offsets that follow it
            parsedDate = parseRightRelativeDate(evaluateDateFunction(date, function), matcher.group(3));
        } else {
            // no function, basic evaluation
            parsedDate = parseRelativeDate(_relDate, _initialDate);
        }

        return parsedDate;
    }

    /**
     * Parse a relative date from a given initial date.
     * 
     * @param _relDate
     *            relative date string (pattern modele)
     * @param _initialDate
     *            initial date
     * @return calculed date according to the relative date
     * @throws RelativeDateException
     *             parse failed.
     */
    public static Calendar parseRelativeDate(final String _relDate,
            final Calendar _initialDate) throws RelativeDateException {
        Calendar date = Calendar.getInstance();
        // The base is copied into a new Calendar, so the caller's _initialDate is not changed by
        // the offsets applied below.
        date.setTime(_initialDate.getTime());
        
        Pattern pattern = getOperandPattern();
        
        Matcher matcher = pattern.matcher(_relDate.toUpperCase());

        if (matcher.matches()) {
            
            // The anchor is applied before the offsets. EOQ+2M therefore means the end of the
            // current quarter, then two months later.
            if (matcher.group(1) != null) {
                // apply date function 
                date = evaluateDateFunction(date, matcher.group(1));
            }
            // Group 2 always takes part in a match, possibly as an empty string; in that case no
            // offset is found and the date comes back as it is.
            if (matcher.group(2) != null) {
                // apply date time Delta
                date = parseRightRelativeDate(date, matcher.group(2));
            }
            
            return date;
        } else {
            // The exception carries the rejected input and the pattern text.
            throw new RelativeDateException(_relDate, pattern.toString());
        }
    }
    
    /**
     * Evaluate initial date with fixed date function.
     * 
     * @see #getSupportedFunctions()
     * @param _initialDate initial date instance
     * @param _dateFunction date function code
     * @return resulting date
     */
    public static Calendar evaluateDateFunction(final Calendar _initialDate,
                    final String _dateFunction) {
        // Works on a copy of the input's instant, so the caller's Calendar is not changed. An
        // unrecognised or null code falls through every branch and returns that copy unchanged.
        Calendar initialDate = Calendar.getInstance();
        if (initialDate != null) {
            initialDate.setTime(_initialDate.getTime());
        }

        if (NOW.equals(_dateFunction)) {
            // NOW ignores the input and takes the current instant.
            initialDate = Calendar.getInstance();
        } else if (DATE.equals(_dateFunction)) {
            // unchanged : initial date is kept
        } else if (BOD.equals(_dateFunction)) {
            initialDate = getBeginOfDay(initialDate.getTime());
        } else if (EOD.equals(_dateFunction)) {
            initialDate = getEndOfDay(initialDate.getTime());
        } else if (BOW.equals(_dateFunction)) {
            initialDate = getBeginOfWeek(initialDate.getTime());
        } else if (EOW.equals(_dateFunction)) {
            initialDate = getEndOfWeek(initialDate.getTime());
        } else if (BOM.equals(_dateFunction)) {
            initialDate = getBeginOfMonth(initialDate.getTime());
        } else if (EOM.equals(_dateFunction)) {
            initialDate = getEndOfMonth(initialDate.getTime());
        } else if (BOQ.equals(_dateFunction)) {
            initialDate = getBeginOfQuarter(initialDate.getTime());
        } else if (EOQ.equals(_dateFunction)) {
            initialDate = getEndOfQuarter(initialDate.getTime());
        } else if (BOS.equals(_dateFunction)) {
            initialDate = getBeginOfSemester(initialDate.getTime());
        } else if (EOS.equals(_dateFunction)) {
            initialDate = getEndOfSemester(initialDate.getTime());
        } else if (BOY.equals(_dateFunction)) {
            initialDate = getBeginOfYear(initialDate.getTime());
        } else if (EOY.equals(_dateFunction)) {
            initialDate = getEndOfYear(initialDate.getTime());
        }
        return initialDate;
    }
    
    /**
     * Parse a right part of the relative date. Overloading for simplicity.
     * @param _date initial date
     * 
     * @see #parseRightRelativeDate(Calendar, String)
     */
    public static Calendar parseRightRelativeDate(final Date _date, final String _relDate) {
        // Wraps the Date in a new Calendar, which is what the offsets modify and what is returned,
        // so the Date itself is untouched.
        Calendar cal = Calendar.getInstance();
        cal.setTime(_date);
        return parseRightRelativeDate(cal, _relDate);
    }
    
    /**
     * Modifie date according to a relative date right part.
     * 
     * @param date
     *            initial date
     * @param _relDate
     *            relative date right part
     * @return date after modification
     */
    public static Calendar parseRightRelativeDate(Calendar date, final String _relDate) {

        // direction is read only by the business-day branch, telling getWorkingDay which way to
        // step off a weekend, and which way a crossed weekend's two days are added.
        int direction = 1;
        
        /* ((\-|\+)?(\d*)(MI|H|\D|W|M|Q|Y)) ; \D matches any non-digit unit letter */
        Pattern pattern = Pattern.compile("((\\-|\\+)?(\\d*)" +
            "(" // begin of a capture (4)
            + MINUTE + "|"
            + HOUR + "|"
            + "\\D" + "|"
            + WEEK + "|"
            + MONTH + "|"
            + QUARTER + "|"
            + YEAR + // end of capture 4
            "))");
        
        // find() walks the offsets left to right and applies each one to the same Calendar, so
        // order matters: in -1M-2D the month step may first pull a 31st back to a shorter month's
        // end, and the days are subtracted from there. The passed Calendar is modified in place,
        // except where the business-day branch replaces it.
        Matcher matcher = pattern.matcher(_relDate.toUpperCase());

        int count;
        String unit;

        while (matcher.find()) {

            // The digits in group 3 give the magnitude; a minus sign in group 2 then makes it
            // negative.
            count = Long.valueOf(matcher.group(3)).intValue();
            direction = 1;

            if ((matcher.group(2) != null) && matcher.group(2).equals("-")) {
                direction = -1;
                count *= -1;
            }

            unit = matcher.group(4);

            // add a certain amount of minute
            if (MINUTE.equals(unit)) {
                // Calendar.add carries into higher fields, so +90MI from 23:30 lands at 01:00 on
                // the next day.
                date.add(Calendar.MINUTE, count);
            }

            // add a certain amount of hour
            else if (HOUR.equals(unit)) {
                date.add(Calendar.HOUR_OF_DAY, count);
            }

            // move forward or back a certain amount of day
            else if (DAY.equals(unit)) {
                // add on DAY_OF_YEAR rolls over month and year boundaries, unlike roll.
                date.add(Calendar.DAY_OF_YEAR, count);
            }

            // move forward or back a certain amount of business day
            else if (BDAY.equals(unit)) {
                
                // The start is first moved off a weekend in the offset's direction, so counting
                // begins on a weekday.
                date = getWorkingDay(date.getTime(), direction);

                // Compute business day on a seven days period
                int bdayCount = ((count / 5) * 7) + (count % 5);
                // Every five business days span seven calendar days; Java division truncates toward
                // zero, so the sign carries through. A remainder that goes past Friday, or back past
                // Monday, crosses a weekend and takes its two days too.
                // Example: 7 gives 1*7 + 2 = 9 days, Monday to Wednesday of the next week; Thursday
                // plus 3 gives 3 + 2 = 5 days, Tuesday.
                int dayOfWeek = date.get(Calendar.DAY_OF_WEEK) + (count % 5);
                if (dayOfWeek > Calendar.FRIDAY || dayOfWeek < Calendar.MONDAY) {
                    bdayCount += 2 * direction;
                }
                date.add(Calendar.DAY_OF_YEAR, bdayCount);
                date = getWorkingDay(date.getTime(), direction);
            }
            // move forward or back a certain amount of week
            else if (WEEK.equals(unit)) {
                // Moves in seven-day steps, keeping the weekday and the time.
                date.add(Calendar.WEEK_OF_YEAR, count);
            }
            // move forward or back a certain amount of month
            else if (MONTH.equals(unit)) {
                // Adding months keeps the day of month where possible and otherwise pins it to the
                // target month's last day.
                date.add(Calendar.MONTH, count);
            }
            // move forward or back a certain amount of quarter
            else if (QUARTER.equals(unit)) {
                // A quarter is three months and a semester six, so both reuse MONTH arithmetic
                // with the same day pinning.
                date.add(Calendar.MONTH, count * 3);
            }
            // move forward or back a certain amount of semester
            else if (SEMESTER.equals(unit)) {
                date.add(Calendar.MONTH, count * 6);
            }
            // move forward or back a certain amount of year
            else if (YEAR.equals(unit)) {
                date.add(Calendar.YEAR, count);
            }
        }
        
        return date;
    }
    
    /**
     * Steps one day at a time in _direction until the day is neither Saturday nor Sunday, keeping
     * the time of day; a weekday is returned unchanged. Saturday with -1 yields Friday, and with 1
     * yields Monday.
     */
    private static Calendar getWorkingDay(final Date _date,
                    final int _direction) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(_date);
        
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        // skip week-end days in the given direction
        while (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            cal.add(Calendar.DATE, _direction);
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        }
        
        return cal;
    }

    
    /**
     * Get previous working day.
     * 
     * @param date
     * @return the given date, or the previous working day if it falls on a week-end
     */
    public static Date getPreviousWorkingDay(final Date date) {
        // Saturday or Sunday goes back to Friday; other days come back as they are.
        return getWorkingDay(date, -1).getTime();
    }
    
    /**
     * Get next working day. 
     * 
     * @param date
     * @return the given date, or the next working day if it falls on a week-end
     */
    public static Date getNextWorkingDay(final Date date) {
        // Saturday or Sunday moves forward to the following Monday; other days come back as they
        // are.
        return getWorkingDay(date, 1).getTime();
    }

    /**
     * @return current date and time
     */
    public static Date getNow() {
        return new Date();
    }
    
    /**
     * Parsing d'une chaine de caractère pour évaluation arithmétique.
     *   
     * @param expression
     */
    public static void parseOperand(final String expression) {
        // Splits the text on parentheses, plus and minus, keeping each delimiter as its own token,
        // and echoes each token's first character to standard output. Tokens are then sorted onto
        // an operand stack and an operator stack in the manner of a shunting-yard pass; nothing is
        // returned.
        Stack<String> operandStack = new Stack<String>();
        Stack<Character> operatorStack = new Stack<Character>();
        
        // '*' and '/' are not delimiters, so they reach the operator branch only when a token
        // begins with one of them.
        StringTokenizer tokens = new StringTokenizer(expression, "()+-", true);
        
        while (tokens.hasMoreTokens()) {
            // Tokens are trimmed, and blank ones, such as spaces between delimiters, are skipped.
            String token = tokens.nextToken().trim();
            if (token.length() == 0) {
                continue;
            }
            System.out.print(token.trim().charAt(0));
            if (token.charAt(0) == '+'
                || token.charAt(0) == '-') {
                // A + or - hands any arithmetic operator on top of the stack to process, while *
                // or / hands over only * or /, matching their higher precedence; an open
                // parenthesis on top stops both loops.
                while (!operatorStack.isEmpty()
                                && (
                                    operatorStack.peek().equals('+')
                    || operatorStack.peek().equals('-')
                    || operatorStack.peek().equals('*')
                    || operatorStack.peek().equals('/')
                                )
                ) {
                    process(operandStack, operatorStack);
                }
                operatorStack.push(new Character(token.charAt(0)));
            } else if (token.charAt(0) == '*' || token.charAt(0) == '/') {
                while (
                    !operatorStack.isEmpty()
                    && (
                    operatorStack.peek().equals('*')
                    || operatorStack.peek().equals('/')
                    )
                   ) {
                    process(operandStack, operatorStack);
                }
                operatorStack.push(new Character(token.charAt(0)));
            } else if (token.trim().charAt(0) == '(') {
                operatorStack.push(new Character('('));
            } else if (token.trim().charAt(0) == ')') {
                // A closing parenthesis hands operators to process until the matching '(' is on
                // top, then discards that '('.
                while (!operatorStack.peek().equals('(')) {
                    process(operandStack, operatorStack);
                }
                operatorStack.pop();
            } else {
                operandStack.push(token);
            }
        }
    }
    
    private static void process(final Stack<String> operandStack, final Stack<Character> operatorStack) {
        operandStack.toString();
        operatorStack.pop();
    }
    
}
