/*
 * Scheme event for a newly created report scheme, handing the scheme to the host's base scheme
 * event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeEvent;
import com.atlassian.jira.scheme.Scheme;

/**
 * A report scheme created.
 */
public class ReportSchemeCreatedEvent extends AbstractSchemeEvent
{
	public ReportSchemeCreatedEvent(Scheme _scheme)
	{
		super(_scheme);
	}
}
