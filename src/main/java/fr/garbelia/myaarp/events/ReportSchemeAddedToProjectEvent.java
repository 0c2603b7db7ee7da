/*
 * Scheme event for a report scheme given to a project, handing both the scheme and the project
 * unchanged to the host's base event.
 */
package fr.garbelia.myaarp.events;

import com.atlassian.jira.event.scheme.AbstractSchemeAddedToProjectEvent;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;

/**
 * A report scheme given to a project.
 */
public class ReportSchemeAddedToProjectEvent extends AbstractSchemeAddedToProjectEvent
{
	public ReportSchemeAddedToProjectEvent(Scheme _scheme, Project _project)
	{
		super(_scheme, _project);
	}
}
