package fr.garbelia.myaarp.product;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

/**
 * The product: its licence, as the host's plugin licence manager holds it.
 */
public class ProductImpl
{
	private static final ProductImpl instance = new ProductImpl();

	public static ProductImpl getInstance()
	{
		return instance;
	}

	/**
	 * @return true only when the host's plugin licence manager holds a licence for the plugin and
	 * that licence is valid.
	 */
	public boolean isLicenseValid()
	{
		PluginLicenseManager licenseManager = ComponentAccessor.getComponentOfType(PluginLicenseManager.class);
		if (licenseManager == null)
		{
			return false;
		}
		Option<PluginLicense> license = licenseManager.getLicense();
		return license.isDefined() && license.get().isValid();
	}
}
