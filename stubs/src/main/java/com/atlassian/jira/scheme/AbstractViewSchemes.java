/*
 * Stand-in for the host's scheme list action: the schemes and the projects of each.
 */
package com.atlassian.jira.scheme;

import com.atlassian.jira.project.Project;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;

public abstract class AbstractViewSchemes extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	public List<Scheme> getSchemeObjects() throws GenericEntityException
	{
		return getSchemeManager().getSchemeObjects();
	}

	public List<Project> getProjects(Scheme _scheme) throws GenericEntityException
	{
		return getSchemeManager().getProjects(_scheme);
	}
}
