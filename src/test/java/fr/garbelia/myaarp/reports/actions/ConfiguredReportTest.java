/*
 * Drives the ConfiguredReport action through the host. Before each test, a Sales scheme with one
 * created-vs-resolved report is added; run saves that report's parameters with a given start date,
 * then requests the report for project 10000. A valid relative date makes the action redirect to
 * ConfigureReport.jspa with the date resolved and URL-encoded. Missing or unknown keys, unknown
 * configurations and a date that cannot be parsed each give an error answer.
 */
package fr.garbelia.myaarp.reports.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.garbelia.commons.date.RelativeDatetools;
import fr.garbelia.myaarp.HostTestCase;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

/**
 * Running a configured report, through the stand-in host.
 */
public class ConfiguredReportTest extends HostTestCase
{
	private static final String REPORT = "com.example.reports:created-vs-resolved";

	@Before
	public void addReport() throws Exception
	{
		// In the new host the scheme gets id 10000, and its first report entity and configuration
		// are also 10000; every request below relies on these ids.
		host.handle("POST /secure/admin/AddReportScheme.jspa?name=Sales");
		host.handle("POST /secure/admin/EditReportSchemeEntities!addReportSchemeEntity.jspa?schemeId=10000&reportKey=" + REPORT);
	}

	private String run(String _startDate) throws Exception
	{
		host.handle("POST /secure/admin/EditReportSchemeEntities!saveReportSchemeEntity.jspa?schemeId=10000&schemeEntityId=10000"
			+ "&reportDescription=Sales&projectOrFilterId=project-10000&periodName=weekly&startDate=" + _startDate);
		return host.handle("GET /secure/ConfiguredReport.jspa?reportKey=" + REPORT + "&reportConfigurationId=10000&selectedProjectId=10000");
	}

	@Test
	public void redirectsWithTheParametersResolved() throws Exception
	{
		// The expected date comes from the same RelativeDatetools parser, so the test holds in any
		// month: BOM(-1M) is the first day of the previous month, formatted in English.
		String lastMonth = new SimpleDateFormat("d/MMM/yy", Locale.ENGLISH).format(RelativeDatetools.parseComplexRelativeDate("BOM(-1M)").getTime());
		// The redirect lists the saved report fields, then selectedProjectId and reportKey, in
		// this exact order; reportDescription is saved on the entity and is not passed on.
		assertEquals("redirect: ConfigureReport.jspa?projectOrFilterId=project-10000&startDate=" + URLEncoder.encode(lastMonth, "UTF-8")
			+ "&periodName=weekly&selectedProjectId=10000&reportKey=" + URLEncoder.encode(REPORT, "UTF-8"), run("BOM(-1M)"));
	}

	@Test
	public void refusesAMissingKeyOrConfigurationAndAnInvalidDate() throws Exception
	{
		String answer = host.handle("GET /secure/ConfiguredReport.jspa?selectedProjectId=10000");
		assertTrue(answer, answer.contains("reportKey: Missing Parameter") && answer.contains("reportConfigurationId: Missing Parameter"));
		// No configuration 10009 exists, and the answer is the same with or without
		// selectedProjectId.
		answer = host.handle("GET /secure/ConfiguredReport.jspa?reportKey=" + REPORT + "&reportConfigurationId=10009");
		assertTrue(answer, answer.contains("reportConfigurationId is not a valid Report Configuration"));
		answer = host.handle("GET /secure/ConfiguredReport.jspa?reportKey=" + REPORT + "&reportConfigurationId=10009&selectedProjectId=10000");
		assertTrue(answer, answer.contains("reportConfigurationId is not a valid Report Configuration"));
		answer = host.handle("GET /secure/ConfiguredReport.jspa?reportKey=unknown:report&reportConfigurationId=10000");
		assertTrue(answer, answer.contains("Unknown Report Key"));
		// The save stores EOX as it is; the failure comes only when the report is run, on the
		// contextualizer's error page.
		answer = run("EOX");
		assertTrue(answer, answer.startsWith("<p class=\"error\">Fails to retrieve Contextualized Report Parameter for Report"));
	}
}
