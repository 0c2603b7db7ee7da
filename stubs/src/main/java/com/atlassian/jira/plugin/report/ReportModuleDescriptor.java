/*
 * Stand-in for the host's report module descriptor: a report declared by a plugin, with its
 * complete key, label, description and the fields it is configured with.
 */
package com.atlassian.jira.plugin.report;

import com.atlassian.configurable.ObjectConfiguration;
import com.atlassian.configurable.ObjectConfigurationException;

import java.util.Map;

public class ReportModuleDescriptor
{
	private final String completeKey;
	private final String label;
	private final String description;
	private final Report module;
	private final ObjectConfiguration objectConfiguration;

	public ReportModuleDescriptor(String _completeKey, String _label, String _description, Report _module,
								  ObjectConfiguration _objectConfiguration)
	{
		completeKey = _completeKey;
		label = _label;
		description = _description;
		module = _module;
		objectConfiguration = _objectConfiguration;
	}

	public String getCompleteKey()
	{
		return completeKey;
	}

	public String getLabel()
	{
		return label;
	}

	public String getDescription()
	{
		return description;
	}

	public Report getModule()
	{
		return module;
	}

	public ObjectConfiguration getObjectConfiguration(Map _params) throws ObjectConfigurationException
	{
		return objectConfiguration;
	}
}
