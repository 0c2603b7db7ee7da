/*
 * Supplies fixed build metadata: a version string, a build timestamp parsed once from a constant
 * and then cached, and a one-line summary. getBuildInformation joins the version, the timestamp
 * and fixed user and OS labels, so calling it also triggers the first date parse.
 */
package fr.garbelia.myaarp;

import fr.garbelia.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class BuildUtils {

    private final static Logger log = Logger.getLogger(BuildUtils.class);

    private static final Collection UNAVAILABLE_LOCALES = Collections.EMPTY_LIST;

    private static final String UNPARSED_DATE     = "20250430-07:57:25";

    private static final String VERSION              = "80700.1.30";

    private static final String USER_NAME          = "builder";
    private static final String OS_NAME            = "Windows 10";
    private static final String OS_ARCH            = "amd64";

    /**
     * Holds the cached result of parsing UNPARSED_DATE and is null until a parse succeeds.
     */
    private static Date parsedDate = null;

    public static String getVersion() {
        return VERSION;
    }

    public static Date getCurrentBuildDate() {
        if (parsedDate == null) {
            try {
                // The pattern is read in the JVM's default time zone, so the resulting instant
                // depends on where this runs.
                parsedDate = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.US)
                        .parse(UNPARSED_DATE);
            }
            catch (ParseException e) {
                log.fatal("Cannot Parse date: " + UNPARSED_DATE + ".  Returning null for date");
            }
        }
        // Returns a copy, so callers cannot change the cached Date.
        return new Date(parsedDate.getTime());
    }


    public static String getBuildInformation() {
        final StringBuffer sb = new StringBuffer();
        sb.append(" Minyaa Suite, Version: ");
        sb.append(getVersion());
        sb.append(", built the ");
        // Appends Date.toString(), which is formatted in the default time zone.
        sb.append(getCurrentBuildDate());
        sb.append(", by ");
        sb.append(USER_NAME);
        sb.append(", on ");
        sb.append(OS_NAME);
        sb.append("-");
        sb.append(OS_ARCH);
        return sb.toString();
    }
}
