/*
 * Stand-in for the host's delete-scheme action: asks for confirmation, and deletes once confirmed.
 */
package com.atlassian.jira.scheme;

public abstract class AbstractDeleteScheme extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	private boolean confirmed;

	protected void doValidation()
	{
		if (getSchemeId() == null)
		{
			addErrorMessage("You must select a scheme.");
		}
	}

	protected String doExecute() throws Exception
	{
		if (confirmed)
		{
			getSchemeManager().deleteScheme(getSchemeId());
		}
		return getRedirect(getRedirectURL());
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setConfirmed(boolean _confirmed)
	{
		confirmed = _confirmed;
	}
}
