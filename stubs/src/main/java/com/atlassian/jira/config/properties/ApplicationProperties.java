/*
 * Stand-in for the host's settings, read from its data.
 */
package com.atlassian.jira.config.properties;

import java.util.Properties;

public class ApplicationProperties
{
	private final Properties properties;

	public ApplicationProperties(Properties _properties)
	{
		properties = _properties;
	}

	public String getDefaultBackedString(String _name)
	{
		return properties.getProperty(_name);
	}
}
