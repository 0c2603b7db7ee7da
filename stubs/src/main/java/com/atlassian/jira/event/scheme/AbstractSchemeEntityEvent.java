/*
 * Stand-in for the host's scheme events: an event about one entity of a scheme.
 */
package com.atlassian.jira.event.scheme;

import com.atlassian.jira.scheme.SchemeEntity;

public abstract class AbstractSchemeEntityEvent
{
	private final Long schemeId;
	private final SchemeEntity schemeEntity;

	public AbstractSchemeEntityEvent(Long _schemeId, SchemeEntity _schemeEntity)
	{
		schemeId = _schemeId;
		schemeEntity = _schemeEntity;
	}

	public String toString()
	{
		return getClass().getSimpleName() + " scheme " + schemeId + " entity " + schemeEntity.getId();
	}
}
