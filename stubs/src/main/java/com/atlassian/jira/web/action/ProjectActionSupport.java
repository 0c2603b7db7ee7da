/*
 * Stand-in for the host's base of project web actions: the selected project.
 */
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;

public class ProjectActionSupport extends JiraWebActionSupport
{
	private static final long serialVersionUID = 1L;

	private Long selectedProjectId;

	public Long getSelectedProjectId()
	{
		return selectedProjectId;
	}

	public void setSelectedProjectId(Long _selectedProjectId)
	{
		selectedProjectId = _selectedProjectId;
	}

	public Project getSelectedProjectObject()
	{
		return ComponentAccessor.getComponentOfType(ProjectManager.class).getProjectObj(selectedProjectId);
	}
}
