/*
 * Exercises the actions that add, edit, save, delete and copy the reports of a scheme, through the
 * host and the ReportSchemeManager. Before each test, scheme 10000 named Sales exists, and
 * addReport holds the request that adds the created-vs-resolved report to it. save posts a save
 * request for that scheme with extra query parameters. Each added report gets a scheme entity and
 * a configuration, and both ids count up from 10000. The parameters of a report are stored as
 * OSPropertyEntry rows with entityName reportConfig and the configuration id.
 */
package fr.garbelia.myaarp.scheme.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atlassian.core.util.map.EasyMap;

import fr.garbelia.myaarp.HostTestCase;
import fr.garbelia.myaarp.scheme.ReportManagementException;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.ofbiz.core.entity.GenericValue;

/**
 * The reports of a scheme, through the stand-in host.
 */
public class EditReportSchemeEntitiesTest extends HostTestCase
{
	private static final String REPORT = "com.example.reports:created-vs-resolved";

	/**
	 * Kept as a request string rather than sent in the setup, so each test decides how many
	 * reports to add.
	 */
	private String addReport;

	@Before
	public void addScheme() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		addReport = "POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000&reportKey=" + REPORT;
	}

	private String save(String _query) throws Exception
	{
		return host.handle("POST /secure/admin/EditReportSchemeEntities!saveReportSchemeEntity.jspa?schemeId=10000" + _query);
	}

	@Test
	public void showsTheReportsOfASchemeAndThoseToAdd() throws Exception
	{
		host.handle(addReport);
		save("&schemeEntityId=10000&reportDescription=Last+month&startDate=BOM(-1M)");
		String reports = host.handle("GET /secure/admin/EditReportSchemeEntities!default.jspa?schemeId=10000");
		// The list shows the report name and the saved description in adjacent cells, and its link
		// carries the raw relative date, not a resolved one.
		assertTrue(reports, reports.contains("<td>Created vs. Resolved Issues</td><td>Last month</td>"));
		assertTrue(reports, reports.contains("startDate=BOM(-1M)"));
		// time-tracking is offered as a report to add, while a report named Internal Report is
		// left out of the choice.
		assertTrue(reports, reports.contains("<option value=\"com.example.reports:time-tracking\">"));
		assertFalse(reports, reports.contains("Internal Report"));
	}

	@Test
	public void addsAReportWithAnEmptyConfiguration() throws Exception
	{
		String answer = host.handle(addReport);
		// Adding a report redirects to the edit screen of the new entity with an atl_token, and
		// its configuration holds nothing but its id.
		assertTrue(answer, answer.matches("redirect: EditReportSchemeEntity.jspa\\?atl_token=\\w+&schemeId=10000&schemeEntityId=10000"));
		// This overload takes the scheme entity and reads the parameters of its configuration.
		Map parameters = getManager().getReportParameters(getManager().getReportSchemeEntity(10000L));
		assertEquals(EasyMap.build("id", 10000L), parameters);
		// Without reportKey the action answers with a field error and adds nothing, so one entity
		// remains.
		answer = host.handle("POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000");
		assertTrue(answer, answer.contains("reportKey: You must select a report."));
		assertEquals(1, find("ReportEntity", null).size());
	}

	@Test
	public void savesTheDescriptionAndTheReportsOwnFieldsOnly() throws Exception
	{
		host.handle(addReport);
		// The edit screen renders periodName, one of the report's own fields, as a select.
		assertTrue(host.handle("GET /secure/admin/EditReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000")
			.contains("<select name=\"periodName\">"));
		// periodName is a field of the report and is stored, junk is not, and the description goes
		// onto the entity instead of into the parameters.
		String answer = save("&schemeEntityId=10000&reportDescription=Last+month&startDate=BOM(-1M)&periodName=weekly&junk=1");
		assertTrue(answer, answer.startsWith("redirect: EditReportSchemeEntities!default.jspa?"));
		Map parameters = getManager().getReportParameters(10000L);
		assertEquals("weekly", parameters.get("periodName"));
		assertFalse(parameters.containsKey("junk"));
		assertEquals("Last month", getManager().getReportSchemeEntity(10000L).getReportDescription());
	}

	@Test
	public void refusesToSaveWithoutDescriptionOrReport() throws Exception
	{
		host.handle(addReport);
		// The first save lacks a description and the second lacks the entity id; both are refused,
		// so startDate never reaches configuration 10000.
		assertTrue(save("&schemeEntityId=10000&startDate=BOY").contains("reportDescription: You must enter a description for the report."));
		assertTrue(save("&reportDescription=Yearly").contains("schemeEntityId: You must select a report of the scheme."));
		assertFalse(getManager().getReportParameters(10000L).containsKey("startDate"));
	}

	/**
	 * The manager is called directly: scheme entity 10001 is bound to a report key that the host
	 * does not know, so saving it must look up an unknown report and throws.
	 */
	@Test(expected = ReportManagementException.class)
	public void failsToSaveAReportThatIsNoLongerKnown() throws Exception
	{
		host.handle(addReport);
		GenericValue scheme = getManager().getScheme(10000L);
		getManager().addReportConfigurationToScheme(scheme, "unknown:report", "Old", 10000L);
		getManager().saveSchemeEntity(scheme, 10001L, "New", EasyMap.build());
	}

	@Test
	public void deletesAReportWithItsParameters() throws Exception
	{
		host.handle(addReport);
		// The two reports give entities and configurations 10000 and 10001; deleting entity 10000
		// must remove only the properties of configuration 10000.
		host.handle(addReport);
		String answer = host.handle("GET /secure/admin/EditReportSchemeEntities!deleteReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000");
		assertTrue(answer, answer.startsWith("redirect: EditReportSchemeEntities!default.jspa?"));
		// The deletion publishes a ReportSchemeEntityDeletedEvent, which appears at the end of the
		// answer.
		assertTrue(answer, answer.endsWith("\nevent: ReportSchemeEntityDeletedEvent scheme 10000 entity 10000"));
		assertEquals(1, find("ReportEntity", null).size());
		assertTrue(find("OSPropertyEntry", EasyMap.build("entityName", "reportConfig", "entityId", 10000L)).isEmpty());
		assertEquals(1, find("OSPropertyEntry", EasyMap.build("entityName", "reportConfig", "entityId", 10001L)).size());
	}

	@Test
	public void copiesAReportIntoAnotherSchemeWithItsOwnParameters() throws Exception
	{
		// Support becomes scheme 10001, the copy target; scheme ids and report entity ids count
		// separately, so the report is still entity 10000.
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Support");
		host.handle(addReport);
		save("&schemeEntityId=10000&reportDescription=Last+month&startDate=BOM(-1M)");
		assertTrue(host.handle("GET /secure/admin/CopyReportSchemeEntityTo!default.jspa?schemeId=10000&schemeEntityId=10000")
			.contains("<option value=\"10001\">Support</option>"));
		String answer = host.handle("POST /secure/admin/CopyReportSchemeEntityTo.jspa?schemeId=10000&schemeEntityId=10000&targetSchemeId=10001");
		assertTrue(answer, answer.startsWith("redirect: EditReportSchemeEntities!default.jspa?"));
		assertEquals(1, find("ReportEntity", EasyMap.build("scheme", 10001L)).size());
		// The copy is entity 10001 in Support, with its own configuration 10001.
		Long copyConfigId = getManager().getReportSchemeEntity(10001L).getConfigId();
		// The original is saved with a new start date after the copy; the copy keeps BOM(-1M),
		// which shows that parameters are copied and not shared.
		save("&schemeEntityId=10000&reportDescription=Last+year&startDate=BOY(-1Y)");
		assertEquals(Long.valueOf(10001L), copyConfigId);
		assertEquals("BOM(-1M)", getManager().getReportParameters(copyConfigId).get("startDate"));
	}
}
