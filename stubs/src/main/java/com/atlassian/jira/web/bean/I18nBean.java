/*
 * Stand-in for the host's translations: reads the i18n resources that the host registered from the
 * plugins' descriptors, in the host's locale.
 */
package com.atlassian.jira.web.bean;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class I18nBean implements I18nHelper
{
	private static final List<String> resources = new ArrayList<String>();
	private static Locale locale = Locale.ENGLISH;

	/**
	 * Adds the i18n resource _location (a bundle base name) in the host's _locale.
	 */
	public static synchronized void addResource(String _location, Locale _locale)
	{
		if (!resources.contains(_location))
		{
			resources.add(_location);
		}
		locale = _locale;
	}

	public I18nBean(ApplicationUser _user)
	{
	}

	public String getText(String _key)
	{
		for (String resource : resources)
		{
			ResourceBundle bundle = ResourceBundle.getBundle(resource, locale, Thread.currentThread().getContextClassLoader());
			if (bundle.containsKey(_key))
			{
				return bundle.getString(_key);
			}
		}
		return _key;
	}

	public String getText(String _key, Object _parameters)
	{
		Object[] parameters = _parameters instanceof Object[] ? (Object[]) _parameters : new Object[] { _parameters };
		return new MessageFormat(getText(_key), locale).format(parameters);
	}
}
