/*
 * Extends JIRA's SchemeManager with the operations that report schemes need. It exposes the table
 * names and description, and converts stored GenericValue rows to ReportSchemeEntity objects. It
 * also adds, saves, copies and deletes report entries in a scheme, and resolves the parameters and
 * valued configuration of a report. The actions call it for lookups and copies. ReportSchemeEntity
 * calls back into it through getReport to find its descriptor.
 */
package fr.garbelia.myaarp.scheme;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.scheme.SchemeManager;

import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * 
 * Manager for Report Schemes
 *
 */
public interface ReportSchemeManager extends SchemeManager 
{
	public abstract String getSchemeEntityName();
	public abstract String getEntityName();
	public abstract String getAssociationType();
	public abstract String getSchemeDesc();
	public abstract GenericValue copySchemeEntity(GenericValue scheme, GenericValue entity) 
		throws GenericEntityException ;
	/**
	 * Persists a ReportSchemeEntity as a new row under the given scheme row.
	 */
	public abstract GenericValue createSchemeEntity(GenericValue scheme, ReportSchemeEntity entity) 
		throws GenericEntityException;
	public abstract List getReportSchemeEntitiesObjects(GenericValue scheme) 
		throws GenericEntityException;
	/**
	 * Returns raw rows. Callers such as CopyReportSchemeEntityTo pass them through
	 * toReportSchemeEntityObjects to get entity objects.
	 */
	public abstract List getReportSchemeEntities(GenericValue scheme) 
		throws GenericEntityException;
	public abstract List toReportSchemeEntityObjects(List entities);
	public abstract ReportSchemeEntity toReportSchemeEntityObject(GenericValue entity);
	public abstract boolean hasSchemeAuthority(Long entityType, GenericValue entity);
	public abstract boolean hasSchemeAuthority(Long entityType, GenericValue entity, User user, boolean issueCreation);
	/**
	 * Report-level failures are reported as ReportManagementException, while plain storage lookups
	 * expose GenericEntityException.
	 */
	public abstract ReportSchemeEntity addReportConfigurationToScheme(GenericValue scheme, String reportKey, String reportDescription, Long configId)
			throws ReportManagementException;
	public abstract ReportSchemeEntity addReportToDefaultScheme(String reportKey, Map params)
			throws ReportManagementException;	
	public abstract ReportSchemeEntity addReportToScheme(GenericValue scheme, String reportKey, Map params)
		throws ReportManagementException;
	/**
	 * Looks up by entity id alone and returns an entity object. The overload taking a scheme
	 * returns the stored row instead.
	 */
	public abstract ReportSchemeEntity getReportSchemeEntity(Long entityId)
		throws GenericEntityException;
	public abstract void deleteReportToScheme(GenericValue scheme, Long id)
		throws ReportManagementException ;
	public abstract Map getReportParameters(ReportSchemeEntity entity);
	public abstract Map getReportParameters(Long configId);
	/**
	 * Pairs the report's ObjectConfiguration with the stored parameter values, either from an
	 * entity or from a report key and configuration id.
	 */
	public abstract ValuedReportConfiguration getValuedReportConfiguration(
			ReportSchemeEntity entity) throws ReportManagementException;
	public abstract ValuedReportConfiguration getValuedReportConfiguration(
			String selectedReportKey, Long configId) throws ReportManagementException;
	public abstract Map getContextualizedReportParameters(String reportKey, Long configId, Map<String, Object> context) throws ReportManagementException;
	/**
	 * CopyReportSchemeEntityTo calls this with the source scheme, the entity id and the target
	 * scheme row.
	 */
	public abstract void copySchemeEntityToTarget(GenericValue scheme, Long entityId,	GenericValue targetScheme) 
			throws GenericEntityException, ReportManagementException ;
	public abstract String getReportName(String reportKey);
	public abstract List<ReportModuleDescriptor> getReports();
	/**
	 * Resolves a report key to its module descriptor. ReportSchemeEntity relies on this for its
	 * label and default description.
	 */
	public abstract ReportModuleDescriptor getReport(String reportKey);
	public abstract Map extractReportParams(String reportKey, Map params) throws ReportManagementException ;
	public abstract void saveSchemeEntity(GenericValue scheme, Long entityId,	String description, Map params) throws ReportManagementException;
	public abstract GenericValue getReportSchemeEntity(GenericValue scheme,	Long entityId) throws ReportManagementException;

}
