/*
 * Stand-in for the plugin licence manager (Universal Plugin Manager). No licence is installed in
 * this stand-in, so it always answers that there is none.
 */
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public class PluginLicenseManager
{
	public Option<PluginLicense> getLicense()
	{
		return Option.option(null);
	}
}
