/*
 * Stand-in for the host's add-scheme action: a scheme from a name and a description, then a
 * redirect to getRedirectURL() followed by the new scheme's id.
 */
package com.atlassian.jira.scheme;

import com.opensymphony.util.TextUtils;

import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractAddScheme extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	protected void doValidation()
	{
		if (!TextUtils.stringSet(name))
		{
			addError("name", "You must enter a valid name.");
		}
	}

	protected String doExecute() throws Exception
	{
		GenericValue scheme = getSchemeManager().createScheme(name, description);
		return getRedirect(getRedirectURL() + scheme.getLong("id"));
	}

	public String getName()
	{
		return name;
	}

	public void setName(String _name)
	{
		name = _name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String _description)
	{
		description = _description;
	}
}
