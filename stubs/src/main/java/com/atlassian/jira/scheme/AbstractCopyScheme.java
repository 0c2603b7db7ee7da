/*
 * Stand-in for the host's copy-scheme action: copies a scheme, then redirects to getRedirectURL().
 */
package com.atlassian.jira.scheme;

public abstract class AbstractCopyScheme extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	protected void doValidation()
	{
		if (getSchemeId() == null)
		{
			addErrorMessage("You must select a scheme.");
		}
	}

	protected String doExecute() throws Exception
	{
		getSchemeManager().copyScheme(getScheme());
		return getRedirect(getRedirectURL());
	}
}
