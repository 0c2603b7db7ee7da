/*
 * Scheme event for a report removed from a report scheme, carrying the scheme's id and the removed
 * entity to the host's base event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeEntityEvent;
import com.atlassian.jira.scheme.SchemeEntity;

/**
 * A report removed from a report scheme.
 */
public class ReportSchemeEntityDeletedEvent extends AbstractSchemeEntityEvent
{
	public ReportSchemeEntityDeletedEvent(Long _schemeId, SchemeEntity _schemeEntity)
	{
		super(_schemeId, _schemeEntity);
	}
}
