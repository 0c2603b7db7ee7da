/*
 * Scheme event for a copied report scheme, handing the source and the copy to the host's base
 * copied event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeCopiedEvent;
import com.atlassian.jira.scheme.Scheme;

/**
 * A report scheme copied.
 */
public class ReportSchemeCopiedEvent extends AbstractSchemeCopiedEvent
{
	public ReportSchemeCopiedEvent(Scheme _fromScheme, Scheme _toScheme)
	{
		super(_fromScheme, _toScheme);
	}
}
