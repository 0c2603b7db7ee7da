/*
 * Stand-in for the host's scheme events: an event about one scheme.
 */
package com.atlassian.jira.event.scheme;

import com.atlassian.jira.scheme.Scheme;

public abstract class AbstractSchemeEvent
{
	private final Scheme scheme;

	public AbstractSchemeEvent(Scheme _scheme)
	{
		scheme = _scheme;
	}

	public String toString()
	{
		return getClass().getSimpleName() + " " + scheme;
	}
}
