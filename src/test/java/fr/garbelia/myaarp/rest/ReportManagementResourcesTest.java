/*
 * Posts JSON bodies to the plugin's REST resource through the host. addConfiguration creates the
 * Default Report Scheme on first use and stores only the report's own fields. An unknown key gives
 * status 500 and an anonymous user gets 401, and nothing is stored in either case. i18n translates
 * each entry under the given key prefix and falls back to the value sent.
 */
package fr.garbelia.myaarp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;

import fr.garbelia.myaarp.HostTestCase;

import org.junit.Test;

/**
 * The REST resource, as the stand-in host builds and calls it.
 */
public class ReportManagementResourcesTest extends HostTestCase
{
	@Test
	public void addsAConfigurationOfTheReportsFieldsToTheDefaultScheme() throws Exception
	{
		String answer = host.handle("POST /rest/myaarp/1.0/reports/addConfiguration"
			+ " {\"reportKey\":\"com.example.reports:time-tracking\",\"versionId\":\"10200\",\"junk\":\"x\"}");
		// The first call answers with an empty html entry and publishes the creation event of the
		// default scheme, id 10000.
		assertEquals("status: 200\n{\"html\":\"\"}\nevent: ReportSchemeCreatedEvent 10000 Default Report Scheme", answer);
		// The second call reuses the default scheme, so there is still one scheme but now two
		// report entities in it.
		host.handle("POST /rest/myaarp/1.0/reports/addConfiguration {\"reportKey\":\"com.example.reports:time-tracking\"}");
		assertEquals(1, getManager().getSchemes().size());
		// Configuration 10000 keeps versionId and its id but drops junk, which is not a field of
		// the report.
		assertEquals(EasyMap.build("id", 10000L, "versionId", "10200"), getManager().getReportParameters(10000L));
		assertEquals(2, find("ReportEntity", EasyMap.build("scheme", 10000L)).size());
	}

	@Test
	public void storesNothingForAnUnknownReportOrAnAnonymousUser() throws Exception
	{
		String answer = host.handle("POST /rest/myaarp/1.0/reports/addConfiguration {\"reportKey\":\"unknown:report\",\"versionId\":\"1\"}");
		assertTrue(answer, answer.startsWith("status: 500\n{\"html\":\"Unknown Report Key\"}"));
		// An authentication context with a null user makes the following request anonymous.
		ComponentAccessor.register(JiraAuthenticationContext.class, new JiraAuthenticationContext(null));
		answer = host.handle("POST /rest/myaarp/1.0/reports/addConfiguration {\"reportKey\":\"com.example.reports:time-tracking\"}");
		assertEquals("status: 401\n", answer);
		assertTrue(find("ReportEntity", null).isEmpty());
		assertTrue(find("OSPropertyEntry", null).isEmpty());
	}

	@Test
	public void translatesEachEntryOrReturnsItsDefault() throws Exception
	{
		String answer = host.handle("POST /rest/myaarp/1.0/reports/i18n {\"_keyPrefix\":\"myaarp.schemes.\",\"title\":\"Schemes\",\"subtitle\":\"Sub\"}");
		// title has a translation under myaarp.schemes.title, while subtitle has none and comes
		// back as sent; the _keyPrefix entry itself is not returned.
		assertEquals("status: 200\n{\"title\":\"Report Schemes\",\"subtitle\":\"Sub\"}", answer);
	}
}
