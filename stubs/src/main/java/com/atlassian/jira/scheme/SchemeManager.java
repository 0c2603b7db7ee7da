/*
 * Stand-in for the host's schemes: what the scheme actions ask of a scheme manager.
 */
package com.atlassian.jira.scheme;

import com.atlassian.jira.project.Project;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Only the calls the scheme actions here make are declared, where Jira's SchemeManager declares
 * many more.
 */
public interface SchemeManager
{
	List<GenericValue> getSchemes() throws GenericEntityException;

	List<Scheme> getSchemeObjects() throws GenericEntityException;

	GenericValue getScheme(Long _id) throws GenericEntityException;

	Scheme getSchemeObject(Long _id) throws GenericEntityException;

	GenericValue createScheme(String _name, String _description) throws GenericEntityException;

	void updateScheme(GenericValue _scheme) throws GenericEntityException;

	GenericValue copyScheme(GenericValue _scheme) throws GenericEntityException;

	void deleteScheme(Long _id) throws GenericEntityException;

	List<Project> getProjects(Scheme _scheme) throws GenericEntityException;

	GenericValue getSchemeFor(Project _project) throws GenericEntityException;

	void addSchemeToProject(Project _project, Scheme _scheme) throws GenericEntityException;

	void removeSchemesFromProject(Project _project) throws GenericEntityException;
}
