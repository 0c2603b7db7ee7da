/*
 * Stand-in for the host's authentication: the logged-in user and their translations.
 */
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.bean.I18nBean;

public class JiraAuthenticationContext
{
	/**
	 * The user is fixed when the context is built and is returned for every call, unlike Jira,
	 * where it is the user of the current request.
	 */
	private final ApplicationUser user;

	public JiraAuthenticationContext(ApplicationUser _user)
	{
		user = _user;
	}

	public ApplicationUser getUser()
	{
		return user;
	}

	public ApplicationUser getLoggedInUser()
	{
		return user;
	}

	public I18nHelper getI18nHelper()
	{
		return new I18nBean(user);
	}
}
