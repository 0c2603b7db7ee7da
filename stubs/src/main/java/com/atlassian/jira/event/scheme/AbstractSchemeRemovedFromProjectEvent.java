/*
 * Stand-in for the host's scheme events: a scheme taken from a project.
 */
package com.atlassian.jira.event.scheme;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;

public abstract class AbstractSchemeRemovedFromProjectEvent extends AbstractSchemeEvent
{
	private final Project project;

	public AbstractSchemeRemovedFromProjectEvent(Scheme _scheme, Project _project)
	{
		super(_scheme);
		project = _project;
	}

	public String toString()
	{
		return super.toString() + " from " + project;
	}
}
