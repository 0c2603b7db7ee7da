/*
 * Stand-in for the host's project: an id, a key and a name, read from the host's data.
 */
package com.atlassian.jira.project;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericValue;
import org.ofbiz.core.util.UtilMisc;

public class Project
{
	private final Long id;
	private final String key;
	private final String name;

	public Project(Long _id, String _key, String _name)
	{
		id = _id;
		key = _key;
		name = _name;
	}

	public Long getId()
	{
		return id;
	}

	public String getKey()
	{
		return key;
	}

	public String getName()
	{
		return name;
	}

	public GenericValue getGenericValue()
	{
		return GenericDelegator.getGenericDelegator("default").makeValue("Project", UtilMisc.toMap("id", id, "key", key, "name", name));
	}

	public String toString()
	{
		return key;
	}
}
