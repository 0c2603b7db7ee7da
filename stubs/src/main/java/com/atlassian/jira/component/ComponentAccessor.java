/*
 * Stand-in for the host's component registry: the host registers its services here, and the
 * plugin looks them up by type.
 */
package com.atlassian.jira.component;

import com.atlassian.jira.security.JiraAuthenticationContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class ComponentAccessor
{
	private static final Map<Class<?>, Object> components = new LinkedHashMap<Class<?>, Object>();

	/**
	 * Registers _component as the host's service of type _type, in place of any earlier one.
	 */
	public static synchronized <T> void register(Class<T> _type, T _component)
	{
		components.put(_type, _component);
	}

	/**
	 * @return the component registered under _type, else the first one of that type, else null.
	 */
	public static synchronized <T> T getComponentOfType(Class<T> _type)
	{
		Object component = components.get(_type);
		if (component == null)
		{
			for (Object candidate : components.values())
			{
				if (_type.isInstance(candidate))
				{
					return _type.cast(candidate);
				}
			}
		}
		return _type.cast(component);
	}

	public static JiraAuthenticationContext getJiraAuthenticationContext()
	{
		return getComponentOfType(JiraAuthenticationContext.class);
	}
}
