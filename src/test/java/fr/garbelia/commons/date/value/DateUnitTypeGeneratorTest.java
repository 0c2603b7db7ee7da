/*
 * Checks that the date unit generator offers six display formats keyed "1" to "6", in that order,
 * with their English labels.
 */
package fr.garbelia.commons.date.value;

import static org.junit.Assert.assertEquals;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class DateUnitTypeGeneratorTest
{
	@Test
	public void labelsSixUnitsInOrder()
	{
		// English resources and a current user are registered first so the labels come out in
		// English.
		I18nBean.addResource("i18n.myaarp", Locale.ENGLISH);
		ComponentAccessor.register(JiraAuthenticationContext.class,
				new JiraAuthenticationContext(new ApplicationUser("admin", true)));
		// Called with a null argument; key order matters, so the map's iteration order is compared
		// as a list.
		Map<?, ?> values = new DateUnitTypeGenerator().getValues(null);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), new ArrayList<Object>(values.keySet()));
		assertEquals(Arrays.asList("In days (fraction)", "Short pretty", "Long pretty", "In hours (fraction)",
				"In hours and minutes", "In days, hours and minutes"), new ArrayList<Object>(values.values()));
	}
}
