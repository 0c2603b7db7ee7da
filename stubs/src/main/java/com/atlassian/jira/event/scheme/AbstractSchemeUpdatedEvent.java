/*
 * Stand-in for the host's scheme events: a scheme changed, with what it was.
 */
package com.atlassian.jira.event.scheme;

import com.atlassian.jira.scheme.Scheme;

public abstract class AbstractSchemeUpdatedEvent extends AbstractSchemeEvent
{
	private final Scheme originalScheme;

	public AbstractSchemeUpdatedEvent(Scheme _scheme, Scheme _originalScheme)
	{
		super(_scheme);
		originalScheme = _originalScheme;
	}

	public String toString()
	{
		return super.toString() + " was " + originalScheme;
	}
}
