/*
 * Tests the scheme screens through the host: list, add, edit, delete, copy and selection for a
 * project. Each action that changes a scheme publishes an event, which the host appends to the
 * answer, and the tests match these events. Schemes get ids from 10000 in the order they are
 * created, and project 10000 is DEMO. addSchemeWithReport builds a Sales scheme with one report,
 * with description Last month and start date BOM(-1M), for the tests that delete or copy stored
 * parameters.
 */
package fr.garbelia.myaarp.scheme.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.core.util.map.EasyMap;

import fr.garbelia.myaarp.HostTestCase;

import org.junit.Test;

/**
 * The report scheme screens, through the stand-in host.
 */
public class ReportSchemeActionsTest extends HostTestCase
{
	private static final String REPORT = "com.example.reports:created-vs-resolved";

	private void addSchemeWithReport() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales&description=Monthly+sales");
		host.handle("POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000&reportKey=" + REPORT);
		host.handle("POST /secure/admin/EditReportSchemeEntities!saveReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000"
			+ "&reportDescription=Last+month&startDate=BOM(-1M)");
	}

	@Test
	public void listsSchemesWithTheActiveOnes() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Support");
		// Only Support is linked to project 10001, so only Support is listed as active.
		host.handle("POST /secure/admin/SelectReportScheme.jspa?projectId=10001&schemeIds=10001");
		String list = host.handle("GET /secure/admin/ViewReportSchemes.jspa");
		assertTrue(list, list.contains("Sales (inactive)") && list.contains("Support (active)"));
	}

	@Test
	public void addsASchemeAndRedirectsToItsReports() throws Exception
	{
		String answer = host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales&description=Monthly+sales");
		// The redirect carries an atl_token and the new scheme id, followed by the creation event
		// with that id and name.
		assertTrue(answer, answer.matches("redirect: EditReportSchemeEntities!default.jspa\\?atl_token=\\w+&schemeId=10000"
			+ "\nevent: ReportSchemeCreatedEvent 10000 Sales"));
		assertEquals("Monthly sales", getManager().getScheme(10000L).getString("description"));
	}

	@Test
	public void refusesASchemeWithoutName() throws Exception
	{
		// An empty name is refused before anything is stored.
		String answer = host.handle("POST /secure/admin/AddReportScheme.jspa?name=&description=Monthly+sales");
		assertTrue(answer, answer.contains("name: You must enter a valid name."));
		assertTrue(getManager().getSchemes().isEmpty());
	}

	@Test
	public void editsAScheme() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		assertTrue(host.handle("GET /secure/admin/EditReportScheme!default.jspa?schemeId=10000").contains("value=\"Sales\""));
		String answer = host.handle("POST /secure/admin/EditReportScheme.jspa?schemeId=10000&name=Marketing&description=Yearly");
		// The update event gives the new id and name first, then the old ones after "was".
		assertTrue(answer, answer.endsWith("event: ReportSchemeUpdatedEvent 10000 Marketing was 10000 Sales"));
		assertEquals("Yearly", getManager().getScheme(10000L).getString("description"));
	}

	@Test
	public void deletesASchemeWithItsReportsParametersAndProjectLinks() throws Exception
	{
		addSchemeWithReport();
		host.handle("POST /secure/admin/SelectReportScheme.jspa?projectId=10000&schemeIds=10000");
		// Without confirmed=true the action only asks for confirmation, so the scheme is still
		// there.
		host.handle("POST /secure/admin/DeleteReportScheme.jspa?schemeId=10000");
		assertEquals(1, getManager().getSchemes().size());
		// Once confirmed, the scheme is removed together with its report entities, their
		// reportConfig properties and the NodeAssociation rows linking it to projects.
		host.handle("POST /secure/admin/DeleteReportScheme.jspa?schemeId=10000&confirmed=true");
		assertTrue(getManager().getSchemes().isEmpty());
		assertTrue(find("ReportEntity", null).isEmpty());
		assertTrue(find("OSPropertyEntry", EasyMap.build("entityName", "reportConfig")).isEmpty());
		assertTrue(find("NodeAssociation", null).isEmpty());
	}

	@Test
	public void copiesASchemeWithItsOwnParameters() throws Exception
	{
		addSchemeWithReport();
		// A GET copies the scheme at once; the copy gets id 10001 and the name Copy of Sales.
		String answer = host.handle("GET /secure/admin/CopyReportScheme.jspa?schemeId=10000");
		assertTrue(answer, answer.endsWith("event: ReportSchemeCopiedEvent 10000 Sales to 10001 Copy of Sales"));
		Long copiedConfigId = getManager().getReportSchemeEntity(10001L).getConfigId();
		// The copied entity has its own configuration 10001 carrying the same start date.
		assertEquals(10001L, copiedConfigId.longValue());
		assertEquals("BOM(-1M)", getManager().getReportParameters(copiedConfigId).get("startDate"));
		// The original is changed after the copy, and the copy keeps both its start date and its
		// description.
		host.handle("POST /secure/admin/EditReportSchemeEntities!saveReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000"
			+ "&reportDescription=Changed&startDate=BOY");
		assertEquals("BOM(-1M)", getManager().getReportParameters(copiedConfigId).get("startDate"));
		assertEquals("Last month", getManager().getReportSchemeEntity(10001L).getReportDescription());
	}

	@Test
	public void givesAProjectItsSchemeInPlaceOfTheOldOne() throws Exception
	{
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Support");
		assertTrue(host.handle("GET /secure/admin/SelectReportScheme!default.jspa?projectId=10000").contains("<option value=\"10000\">"));
		host.handle("POST /secure/admin/SelectReportScheme.jspa?projectId=10000&schemeIds=10000");
		// The project already has Sales, so selecting Support replaces it: the removal event for
		// Sales comes before the addition event for Support.
		String answer = host.handle("POST /secure/admin/SelectReportScheme.jspa?projectId=10000&schemeIds=10001");
		assertTrue(answer, answer.endsWith("event: ReportSchemeRemovedToProjectEvent 10000 Sales from DEMO"
			+ "\nevent: ReportSchemeAddedToProjectEvent 10001 Support to DEMO"));
		// getSelected is read from a new action built on the manager: Support for DEMO, and null
		// for project 10001, which was never given a scheme.
		SelectReportScheme action = new SelectReportScheme(getManager());
		action.setProjectId(10000L);
		assertEquals(Long.valueOf(10001L), action.getSelected());
		action = new SelectReportScheme(getManager());
		action.setProjectId(10001L);
		assertNull(action.getSelected());
	}
}
