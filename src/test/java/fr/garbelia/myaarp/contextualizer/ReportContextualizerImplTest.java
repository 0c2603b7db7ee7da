/*
 * Builds a report configuration with one DATE field and one STRING field, gives them values, and
 * checks what ReportContextualizerImpl.getContextualizedParameters returns for a given context
 * map. A relative date expression in a date field becomes a date formatted for the context's
 * locale, while literal and empty dates pass through unchanged. The selected project id from the
 * context is added as a string. An invalid expression raises ReportContextualizerException, with a
 * RelativeDateException as its cause.
 */
package fr.garbelia.myaarp.contextualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.atlassian.configurable.ObjectConfiguration;
import com.atlassian.configurable.ObjectConfigurationTypes;
import com.atlassian.core.util.map.EasyMap;

import fr.garbelia.commons.date.RelativeDateException;
import fr.garbelia.myaarp.HostTestCase;
import fr.garbelia.myaarp.scheme.ValuedReportConfiguration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The rules that resolve a configured report's parameters in its context.
 */
public class ReportContextualizerImplTest extends HostTestCase
{
	private Map<String, Object> contextualize(String _date, Map<String, Object> _context) throws ReportContextualizerException
	{
		ObjectConfiguration configuration = new ObjectConfiguration();
		configuration.addField("date", "Date", "", ObjectConfigurationTypes.DATE, "", null);
		configuration.addField("name", "Name", "", ObjectConfigurationTypes.STRING, "", null);
		// The name field holds the same text BOM as a relative date, so the result shows that only
		// the DATE field is resolved; the id entry is kept in the output.
		Map values = EasyMap.build("id", 10000L, "date", _date, "name", "BOM");
		return new ReportContextualizerImpl(new ValuedReportConfiguration(configuration, values), _context).getContextualizedParameters();
	}

	@Test
	public void resolvesRelativeDatesOfDateFieldsOnly() throws Exception
	{
		// The expected value for BOM is computed at run time as today's date with the day set to
		// 1, formatted d/MMM/yy in French, so the test holds on any day.
		Calendar firstOfMonth = Calendar.getInstance();
		firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
		String expected = new SimpleDateFormat("d/MMM/yy", Locale.FRENCH).format(firstOfMonth.getTime());
		Map<String, Object> parameters = contextualize("BOM", EasyMap.build("locale", Locale.FRENCH));
		assertEquals(EasyMap.build("id", 10000L, "date", expected, "name", "BOM"), parameters);
		// A date already in d/MMM/yy form comes back unchanged, and an empty date stays empty
		// instead of failing.
		assertEquals("3/Dec/26", contextualize("3/Dec/26", EasyMap.build("locale", Locale.ENGLISH)).get("date"));
		assertEquals("", contextualize("", EasyMap.build("locale", Locale.ENGLISH)).get("date"));
	}

	@Test
	public void passesTheSelectedProjectOn() throws Exception
	{
		Map<String, Object> context = EasyMap.build("locale", Locale.ENGLISH, "selectedProjectId", 10001L);
		// The Long 10001 from the context comes back as the String "10001".
		assertEquals("10001", contextualize("", context).get("selectedProjectId"));
	}

	@Test
	public void refusesAnInvalidExpression() throws Exception
	{
		try
		{
			// The relative date parser rejects the X unit, and the contextualizer wraps that
			// failure as the cause of its own exception.
			contextualize("BOM(-1X)", EasyMap.build("locale", Locale.ENGLISH));
			fail();
		}
		catch (ReportContextualizerException e)
		{
			assertEquals(RelativeDateException.class, e.getCause().getClass());
		}
	}
}
