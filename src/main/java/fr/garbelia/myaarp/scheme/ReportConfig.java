/*
 * Wraps the property set that holds one report's configuration values, stored under the entity
 * name reportConfig. The map constructor creates and stores a new set and records its id in a
 * ReportSchemeEntity. The entity constructor leaves the set unloaded, so getConfig() and
 * getParamKeys() look it up by the entity's config id on first use and keep it.
 */
package fr.garbelia.myaarp.scheme;

import com.opensymphony.module.propertyset.PropertySet;

import fr.garbelia.commons.scheme.util.PropertySetUtil;

import java.util.Collection;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;

/**
 * Configuration Set for a report.
 * 
 */
public class ReportConfig
{
	private ReportSchemeEntity reportSchemeEntity;
	protected PropertySet config;

	/**
	 * Generate a configuration for the specified set of 
	 * field configuration.
	 * @param _params Field Configurations.(Type [String -> String])
	 */
	public ReportConfig (Map<String, String> _params)
	{
		try
		{
			config = PropertySetUtil.createPropertySet(getEntityName(), _params);
		    // The new set's id becomes the config id, which callers later pass to the static
		    // getConfig(Long) to reload the same set.
		    reportSchemeEntity = new ReportSchemeEntity("reportConfig", new Long(config.getLong("id")));
		}
		catch (GenericEntityException e)
		{
			e.printStackTrace();
		}
	}
	
	public ReportConfig (ReportSchemeEntity _reportSchemeEntity)
	{
		reportSchemeEntity = _reportSchemeEntity;
	}
	
	public static PropertySet getConfig(Long _itemId)
	{
		return PropertySetUtil.getPropertySet(getEntityName(), _itemId);
	}
	
	protected PropertySet getConfig()
	{
		if (config == null)
		{
			Long paramsId = reportSchemeEntity.getConfigId();
			config = getConfig(paramsId);
		}
		return config;
	}

	protected static String getEntityName()
	{
		return "reportConfig";
	}

	public Collection getParamKeys()
	{
		return getConfig().getKeys();
	}
	
	public ReportSchemeEntity getReportSchemeEntity()
	{
		return reportSchemeEntity;
	}

	
}
