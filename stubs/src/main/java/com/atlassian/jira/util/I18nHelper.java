/*
 * Stand-in for the host's translations: the text of a key for a user.
 */
package com.atlassian.jira.util;

import com.atlassian.jira.user.ApplicationUser;

public interface I18nHelper
{
	/**
	 * @return the translation of _key, or _key itself when there is none.
	 */
	String getText(String _key);

	/**
	 * @return the translation of _key with _parameters (one value or an array) put in its {n} places.
	 */
	String getText(String _key, Object _parameters);

	interface BeanFactory
	{
		I18nHelper getInstance(ApplicationUser _user);
	}
}
