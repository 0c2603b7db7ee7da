package fr.garbelia.myaarp;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.standin.JiraHost;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import org.junit.Before;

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
		ComponentAccessor.register(PluginLicenseManager.class, new PluginLicenseManager()
		{
			public Option<PluginLicense> getLicense()
			{
				return Option.option((PluginLicense) () -> true);
			}
		});
	}

	protected ReportSchemeManager getManager()
	{
		return ComponentAccessor.getComponentOfType(ReportSchemeManager.class);
	}
}
