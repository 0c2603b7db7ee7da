/*
 * Stand-in for the host's edit-scheme action: shows, then changes, a scheme's name and description.
 */
package com.atlassian.jira.scheme;

import com.opensymphony.util.TextUtils;

import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractEditScheme extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;

	public String doDefault() throws Exception
	{
		GenericValue scheme = getScheme();
		if (scheme != null)
		{
			name = scheme.getString("name");
			description = scheme.getString("description");
		}
		return INPUT;
	}

	protected void doValidation()
	{
		if (getSchemeId() == null)
		{
			addErrorMessage("You must select a scheme.");
		}
		if (!TextUtils.stringSet(name))
		{
			addError("name", "You must enter a valid name.");
		}
	}

	protected String doExecute() throws Exception
	{
		GenericValue scheme = getScheme();
		scheme.set("name", name);
		scheme.set("description", description);
		getSchemeManager().updateScheme(scheme);
		return getRedirect(getRedirectURL());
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
