/*
 * Stand-in for the host's projects, read from the host's data.
 */
package com.atlassian.jira.project;

import java.util.List;

public class ProjectManager
{
	private final List<Project> projects;

	public ProjectManager(List<Project> _projects)
	{
		projects = _projects;
	}

	public Project getProjectObj(Long _id)
	{
		for (Project project : projects)
		{
			if (project.getId().equals(_id))
			{
				return project;
			}
		}
		return null;
	}
}
