/*
 * Stand-in for the host's schemes: a scheme as an object.
 */
package com.atlassian.jira.scheme;

public class Scheme
{
	private final Long id;
	private final String name;
	private final String description;

	public Scheme(Long _id, String _name, String _description)
	{
		id = _id;
		name = _name;
		description = _description;
	}

	public Long getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public String toString()
	{
		return id + " " + name;
	}
}
