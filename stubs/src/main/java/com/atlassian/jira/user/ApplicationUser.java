/*
 * Stand-in for the host's user: a name, and whether the host makes this user a system administrator.
 */
package com.atlassian.jira.user;

public class ApplicationUser
{
	private final String name;
	private final boolean systemAdministrator;

	public ApplicationUser(String _name, boolean _systemAdministrator)
	{
		name = _name;
		systemAdministrator = _systemAdministrator;
	}

	public String getName()
	{
		return name;
	}

	public boolean isSystemAdministrator()
	{
		return systemAdministrator;
	}
}
