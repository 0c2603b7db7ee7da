/*
 * Base class for the tests: before each test it starts a new JiraHost and registers a licence
 * manager that always answers with a licence. Subclasses drive the plugin through host.handle,
 * then check what was stored through find and the ReportSchemeManager returned by getManager.
 */
package fr.garbelia.myaarp;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.standin.JiraHost;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Loads the plugin into a new stand-in host, with a valid licence installed by the test alone.
 */
public abstract class HostTestCase
{
	protected JiraHost host;

	@Before
	public void startHost() throws Exception
	{
		host = new JiraHost();
		// Registered after the host is built, so every test starts licensed; ViewsTest registers a
		// bare manager afterwards to test the missing licence.
		ComponentAccessor.register(PluginLicenseManager.class, new PluginLicenseManager()
		{
			public Option<PluginLicense> getLicense()
			{
				return Option.option((PluginLicense) () -> true);
			}
		});
	}

	/**
	 * @return the rows of _entityName that match _fields
	 */
	protected static List<GenericValue> find(String _entityName, Map _fields) throws GenericEntityException
	{
		// Reads the default delegator directly rather than through the plugin's managers, so tests
		// see the rows actually stored; tests pass null _fields when they expect every row of the
		// entity.
		return GenericDelegator.getGenericDelegator("default").findByAnd(_entityName, _fields);
	}

	protected ReportSchemeManager getManager()
	{
		return ComponentAccessor.getComponentOfType(ReportSchemeManager.class);
	}
}
