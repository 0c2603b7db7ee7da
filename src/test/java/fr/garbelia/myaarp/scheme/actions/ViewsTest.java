/*
 * Adds a Sales scheme with one report before each test, then sends each request in SCREENS. With a
 * licence, each screen must start with an h2 heading and show no error. A set of incomplete
 * requests must each answer with an error paragraph, which covers the error views. After a bare
 * licence manager is registered, each screen shows the licence error, the scheme list still shows
 * its data, and changes are refused.
 */
package fr.garbelia.myaarp.scheme.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.upm.api.license.PluginLicenseManager;

import fr.garbelia.myaarp.HostTestCase;

import org.junit.Before;
import org.junit.Test;

/**
 * Each view that the descriptor names renders for its action and result, and every admin screen
 * shows the licence error when no licence is installed.
 */
public class ViewsTest extends HostTestCase
{
	/**
	 * The ids are filled in so that each screen renders its normal view for scheme 10000 and its
	 * entity 10000.
	 */
	private static final String[] SCREENS = {
		"/secure/admin/ViewReportSchemes.jspa",
		"/secure/admin/AddReportScheme!default.jspa",
		"/secure/admin/EditReportScheme!default.jspa?schemeId=10000",
		"/secure/admin/DeleteReportScheme!default.jspa?schemeId=10000",
		"/secure/admin/SelectReportScheme!default.jspa?projectId=10000",
		"/secure/admin/EditReportSchemeEntities.jspa?schemeId=10000",
		"/secure/admin/EditReportSchemeEntities!default.jspa?schemeId=10000",
		"/secure/admin/EditReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000",
		"/secure/admin/CopyReportSchemeEntityTo!default.jspa?schemeId=10000&schemeEntityId=10000" };

	@Before
	public void addSchemeWithReport() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		host.handle("POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000"
			+ "&reportKey=com.example.reports:created-vs-resolved");
	}

	@Test
	public void rendersEachViewForItsAction() throws Exception
	{
		// Each request lacks a parameter its action needs (the scheme id, the report key, the
		// entity id, the description, or everything), so its error view must render.
		String[] requests = {
			"GET /secure/admin/CopyReportScheme.jspa",
			"POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000",
			"GET /secure/admin/EditReportSchemeEntity.jspa?schemeId=10000",
			"POST /secure/admin/EditReportSchemeEntities!saveReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000",
			"GET /secure/ConfiguredReport.jspa" };
		for (String request : requests)
		{
			String answer = host.handle(request);
			assertTrue(request + " " + answer, answer.contains("<p class=\"error\">"));
		}
		for (String screen : SCREENS)
		{
			String answer = host.handle("GET " + screen);
			assertTrue(screen + " " + answer, answer.startsWith("<h2>") && !answer.contains("class=\"error\""));
		}
	}

	@Test
	public void showsTheLicenceErrorOnEveryAdminScreenWithoutLicence() throws Exception
	{
		// The manager overrides nothing and replaces the licensed one from HostTestCase; the tests
		// expect it to give no valid licence.
		ComponentAccessor.register(PluginLicenseManager.class, new PluginLicenseManager());
		for (String screen : SCREENS)
		{
			String answer = host.handle("GET " + screen);
			assertTrue(screen + " " + answer, answer.contains("The licence of the report schemes plugin is missing or not valid."));
		}
		// The scheme list still shows the scheme next to the licence error.
		assertTrue(host.handle("GET /secure/admin/ViewReportSchemes.jspa").contains("<td>Sales (inactive)</td>"));
		// The copy request is refused with the licence error rather than carried out.
		assertTrue(host.handle("POST /secure/admin/CopyReportSchemeEntityTo.jspa?schemeId=10000&schemeEntityId=10000&targetSchemeId=10000")
			.contains("<p class=\"error\">The licence"));
		// Both changes are refused, so there is still one scheme and one report entity.
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Support");
		host.handle("POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000"
			+ "&reportKey=com.example.reports:time-tracking");
		assertEquals(1, getManager().getSchemes().size());
		assertEquals(1, find("ReportEntity", null).size());
	}
}
