/*
 * Stand-in for the host's plugin framework: the enabled modules of the installed plugins (here, the
 * report modules of the host's data).
 */
package com.atlassian.plugin;

import com.atlassian.jira.plugin.report.ReportModuleDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PluginAccessor
{
	private final List<Object> modules;

	public PluginAccessor(List<?> _modules)
	{
		modules = new ArrayList<Object>(_modules);
	}

	public <D> List<D> getEnabledModuleDescriptorsByClass(Class<D> _descriptorClass)
	{
		List<D> descriptors = new ArrayList<D>();
		for (Object module : modules)
		{
			if (_descriptorClass.isInstance(module))
			{
				descriptors.add(_descriptorClass.cast(module));
			}
		}
		return descriptors;
	}

	/**
	 * @return the module descriptor whose complete key is _completeKey, null when none is enabled.
	 */
	public Object getEnabledPluginModule(String _completeKey)
	{
		for (Object module : modules)
		{
			if (module instanceof ReportModuleDescriptor
				&& ((ReportModuleDescriptor) module).getCompleteKey().equals(_completeKey))
			{
				return module;
			}
		}
		return null;
	}
}
