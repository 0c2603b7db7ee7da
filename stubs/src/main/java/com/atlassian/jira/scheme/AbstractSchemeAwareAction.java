/*
 * Stand-in for the host's base of scheme actions: the scheme they work on.
 */
package com.atlassian.jira.scheme;

import com.atlassian.jira.web.action.JiraWebActionSupport;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractSchemeAwareAction extends JiraWebActionSupport
{
	private static final long serialVersionUID = 1L;

	private Long schemeId;
	private GenericValue scheme;

	public abstract SchemeManager getSchemeManager();

	public abstract String getRedirectURL() throws Exception;

	public Long getSchemeId()
	{
		return schemeId;
	}

	public void setSchemeId(Long _schemeId)
	{
		schemeId = _schemeId;
		scheme = null;
	}

	/**
	 * @return the scheme of schemeId, null when there is none.
	 */
	public GenericValue getScheme() throws GenericEntityException
	{
		if (scheme == null && schemeId != null)
		{
			scheme = getSchemeManager().getScheme(schemeId);
		}
		return scheme;
	}
}
