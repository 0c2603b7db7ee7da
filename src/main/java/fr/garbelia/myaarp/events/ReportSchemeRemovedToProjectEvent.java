/*
 * Scheme event for a report scheme taken off a project, handing the scheme and the project
 * unchanged to the host's base removed-from-project event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeRemovedFromProjectEvent;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;

/**
 * A report scheme taken from a project.
 */
public class ReportSchemeRemovedToProjectEvent extends AbstractSchemeRemovedFromProjectEvent
{
	public ReportSchemeRemovedToProjectEvent(Scheme _scheme, Project _project)
	{
		super(_scheme, _project);
	}
}
