/*
 * Stand-in for the host's scheme events: a scheme copied into a new one.
 */
package com.atlassian.jira.event.scheme;

import com.atlassian.jira.scheme.Scheme;

public abstract class AbstractSchemeCopiedEvent extends AbstractSchemeEvent
{
	private final Scheme toScheme;

	public AbstractSchemeCopiedEvent(Scheme _fromScheme, Scheme _toScheme)
	{
		super(_fromScheme);
		toScheme = _toScheme;
	}

	public String toString()
	{
		return super.toString() + " to " + toScheme;
	}
}
