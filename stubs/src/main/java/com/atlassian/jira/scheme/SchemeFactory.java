/*
 * Stand-in for the host's schemes: makes a Scheme of a scheme's value.
 */
package com.atlassian.jira.scheme;

import org.ofbiz.core.entity.GenericValue;

public class SchemeFactory
{
	public Scheme getScheme(GenericValue _scheme)
	{
		return new Scheme(_scheme.getLong("id"), _scheme.getString("name"), _scheme.getString("description"));
	}
}
