/*
 * Checks that BuildUtils reports a fixed version and build date, comparing the date in
 * yyyyMMdd-HH:mm:ss form, and that the build information contains the date's default string
 * followed by a comma.
 */
package fr.garbelia.myaarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class BuildUtilsTest
{
    @Test
    public void reportsVersionAndBuildDate()
    {
        assertEquals("80700.1.30", BuildUtils.getVersion());
        assertEquals("20250430-07:57:25",
            new SimpleDateFormat("yyyyMMdd-HH:mm:ss").format(BuildUtils.getCurrentBuildDate()));
        assertTrue(BuildUtils.getBuildInformation().contains("built the " + BuildUtils.getCurrentBuildDate() + ","));
    }
}
