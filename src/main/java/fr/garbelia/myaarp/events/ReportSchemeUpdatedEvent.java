/*
 * Scheme event for an updated report scheme, carrying its new state and its state before the
 * update to the host's base event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeUpdatedEvent;
import com.atlassian.jira.scheme.Scheme;

/**
 * A report scheme updated.
 */
public class ReportSchemeUpdatedEvent extends AbstractSchemeUpdatedEvent
{
	public ReportSchemeUpdatedEvent(Scheme _scheme, Scheme _originalScheme)
	{
		super(_scheme, _originalScheme);
	}
}
