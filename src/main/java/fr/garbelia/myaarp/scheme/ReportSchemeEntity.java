/*
 * Report-specific view of a JIRA SchemeEntity. The report key is stored as the entity type, the
 * description as its parameter, and the report configuration id as the entity type id. A
 * ReportSchemeManager must be attached before the report descriptor is needed, because the name
 * and default-description lookups go through it.
 */
package fr.garbelia.myaarp.scheme;

import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.scheme.SchemeEntity;

/**
 * 
 * Object representing a Report Scheme Entity
 *
 */
public class ReportSchemeEntity extends SchemeEntity
{
	private ReportSchemeManager reportSchemeManager;
	private ReportModuleDescriptor descriptor;

	public ReportSchemeEntity(Long _id, String _reportKey, String _reportDescription, Long _reportParamsId, Long _schemeId) 
	{
		// Passes null as the template id, so only the id, key, description, configuration id and
		// owning scheme are carried.
		super(_id, _reportKey, _reportDescription, _reportParamsId, null, _schemeId);
	}
		
	public ReportSchemeEntity(String _reportKey, String _reportDescription, Long _reportParamsId) 
	{
		super(_reportKey, _reportDescription, _reportParamsId);
	}
		
	public ReportSchemeEntity(String _reportKey, Long _reportParamsId)
	{
		// Uses the report key as the description too, so a new entry shows its key until a
		// description is given.
		super(_reportKey, _reportKey, _reportParamsId);
	}

	public String getReportKey()
	{
		return super.getType();
	}

	public String getReportDescription()
	{
		// A stored description wins; only a null one falls back to the descriptor's text.
		String description = super.getParameter();
		if (description == null)
		{
			description = getDefaultReportDescription();
		}
		return description;
	}

	public Long getConfigId()
	{
		// Cast assumes the entity type id was stored as a Long; any other type throws
		// ClassCastException.
		return (Long) super.getEntityTypeId();
	}

	/**
	 * An entry counts as configured as soon as a configuration id exists.
	 */
	public boolean isConfigured()
	{
		return (super.getEntityTypeId() != null);
	}

	public void setReportSchemeManager(ReportSchemeManager _reportSchemeManager)
	{
		reportSchemeManager = _reportSchemeManager;
	}

	public ReportSchemeManager getReportSchemeManager()
	{
		return reportSchemeManager;
	}

	public ReportModuleDescriptor getDescriptor() 
	{
		// Caches the descriptor after the first lookup. If the manager returns null, the lookup is
		// repeated on every call. Throws NullPointerException if setReportSchemeManager was never
		// called.
		if (descriptor == null)
		{
			descriptor = getReportSchemeManager().getReport(getReportKey());
		}

		return descriptor;
	}
	
	public String getReportName() 
	{
		if (getDescriptor() != null)
		{
			return getDescriptor().getLabel();
		}
		else
		{
			return "Unknow report Type [" + getReportKey() + "]";
		}
	}

	public String getDefaultReportDescription() 
	{
		if(getDescriptor() != null)
		{
			return getDescriptor().getDescription();
		}
		else
		{
			return "Unknow report Type [" + getReportKey() + "]";
		}
	}	

}
