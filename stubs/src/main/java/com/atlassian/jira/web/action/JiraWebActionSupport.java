/*
 * Stand-in for the host's base of web actions, on webwork 1's ActionSupport: the request, the
 * logged-in user, redirects, and texts from the host's translations.
 */
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;

import javax.servlet.http.HttpServletRequest;

import webwork.action.ActionContext;
import webwork.action.ActionSupport;
import webwork.action.CommandDriven;

public class JiraWebActionSupport extends ActionSupport implements CommandDriven
{
	private static final long serialVersionUID = 1L;

	protected HttpServletRequest request = ActionContext.getRequest();
	private String redirect;

	public HttpServletRequest getHttpRequest()
	{
		return request;
	}

	/**
	 * Records a redirect to _url.
	 * @return Jira's "none" result: the redirect is the response
	 */
	public String getRedirect(String _url)
	{
		return getRedirect(_url, false);
	}

	public String getRedirect(String _url, boolean _allowUnsafeRedirect)
	{
		redirect = _url;
		return NONE;
	}

	/**
	 * @return the URL of the recorded redirect, null when there is none.
	 */
	public String getRedirectUrl()
	{
		return redirect;
	}

	public ApplicationUser getLoggedInUser()
	{
		return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
	}

	public boolean isSystemAdministrator()
	{
		return getLoggedInUser() != null && getLoggedInUser().isSystemAdministrator();
	}

	public boolean hasAnyErrors()
	{
		return invalidInput();
	}

	public String getText(String _key)
	{
		return ComponentAccessor.getJiraAuthenticationContext().getI18nHelper().getText(_key);
	}
}
