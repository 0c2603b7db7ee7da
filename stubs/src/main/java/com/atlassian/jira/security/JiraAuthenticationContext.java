/*
 * Stand-in for the host's authentication: the logged-in user, the locale and their translations.
 */
package com.atlassian.jira.security;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.web.bean.I18nBean;

import java.util.Locale;

public class JiraAuthenticationContext
{
	private final ApplicationUser user;
	private final Locale locale;

	public JiraAuthenticationContext(ApplicationUser _user, Locale _locale)
	{
		user = _user;
		locale = _locale;
	}

	public ApplicationUser getUser()
	{
		return user;
	}

	public ApplicationUser getLoggedInUser()
	{
		return user;
	}

	public Locale getLocale()
	{
		return locale;
	}

	public I18nHelper getI18nHelper()
	{
		return new I18nBean(user);
	}
}
