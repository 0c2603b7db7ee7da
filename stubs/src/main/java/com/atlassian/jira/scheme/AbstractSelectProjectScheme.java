/*
 * Stand-in for the host's select-scheme action: shows a project's scheme, and gives the project
 * the selected scheme in place of its old one.
 */
package com.atlassian.jira.scheme;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.opensymphony.util.TextUtils;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public abstract class AbstractSelectProjectScheme extends AbstractSchemeAwareAction
{
	private static final long serialVersionUID = 1L;

	private Long projectId;
	private String[] schemeIds;

	protected void doValidation()
	{
		if (getProject() == null)
		{
			addErrorMessage("You must select a project.");
		}
	}

	protected String doExecute() throws Exception
	{
		getSchemeManager().removeSchemesFromProject(getProject());
		for (String schemeId : getSchemeIds())
		{
			if (TextUtils.stringSet(schemeId))
			{
				getSchemeManager().addSchemeToProject(getProject(), getSchemeManager().getSchemeObject(Long.valueOf(schemeId)));
			}
		}
		return getRedirect("/plugins/servlet/project-config/" + getProject().getKey() + "/summary");
	}

	public List<GenericValue> getSchemes() throws GenericEntityException
	{
		return getSchemeManager().getSchemes();
	}

	public Project getProject()
	{
		return projectId == null ? null : ComponentAccessor.getComponentOfType(ProjectManager.class).getProjectObj(projectId);
	}

	public Long getProjectId()
	{
		return projectId;
	}

	public void setProjectId(Long _projectId)
	{
		projectId = _projectId;
	}

	/**
	 * @return the selected scheme ids; unless set, the id of the project's scheme (null when it has none).
	 */
	public String[] getSchemeIds()
	{
		if (schemeIds == null && getProject() != null)
		{
			try
			{
				GenericValue scheme = getSchemeManager().getSchemeFor(getProject());
				schemeIds = new String[] { scheme == null ? null : scheme.getLong("id").toString() };
			}
			catch (GenericEntityException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return schemeIds;
	}

	public void setSchemeIds(String[] _schemeIds)
	{
		schemeIds = _schemeIds;
	}
}
