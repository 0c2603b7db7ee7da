package fr.garbelia.myaarp.scheme;

import com.atlassian.configurable.ObjectConfiguration;
import com.atlassian.configurable.ObjectConfigurationException;
import com.atlassian.core.ofbiz.util.EntityUtils;
import com.atlassian.core.util.map.EasyMap;
import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.association.NodeAssociationStore;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.event.scheme.AbstractSchemeAddedToProjectEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeCopiedEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeRemovedFromProjectEvent;
import com.atlassian.jira.event.scheme.AbstractSchemeUpdatedEvent;
import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.scheme.SchemeFactory;
import com.atlassian.plugin.PluginAccessor;
import com.opensymphony.module.propertyset.PropertySet;

import fr.garbelia.commons.scheme.AbstractSchemeManager;
import fr.garbelia.commons.scheme.util.PropertySetUtil;
import fr.garbelia.logger.Logger;
import fr.garbelia.myaarp.contextualizer.ReportContextualizer;
import fr.garbelia.myaarp.contextualizer.ReportContextualizerException;
import fr.garbelia.myaarp.contextualizer.ReportContextualizerImpl;
import fr.garbelia.myaarp.events.ReportSchemeAddedToProjectEvent;
import fr.garbelia.myaarp.events.ReportSchemeCopiedEvent;
import fr.garbelia.myaarp.events.ReportSchemeCreatedEvent;
import fr.garbelia.myaarp.events.ReportSchemeEntityDeletedEvent;
import fr.garbelia.myaarp.events.ReportSchemeRemovedToProjectEvent;
import fr.garbelia.myaarp.events.ReportSchemeUpdatedEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections.map.LRUMap;
import org.ofbiz.core.entity.EntityUtil;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * Manages Report Schemes ..
 * 
 */
public class DefaultReportSchemeManager extends AbstractSchemeManager implements ReportSchemeManager
{
	private static final Logger log = Logger.getLogger(DefaultReportSchemeManager.class);

	private static final String DEFAULT_NAME_KEY = "admin.schemes.report.default.name";
	public static final String DEFAULT_DESCRIPTION_KEY = "admin.schemes.report.default.description";
	
	private PluginAccessor pluginAccessor;
	private Map cache;		//[String:List<GenericValue>]

	/**
	 * Create a <code>ReportSchemeManager</code>.
	 */
    public DefaultReportSchemeManager(ProjectManager projectManager	, 
    											   PluginAccessor _pluginAccessor,
    											   SchemeFactory schemeFactory)
    {
		super(projectManager, null, null, schemeFactory);
		pluginAccessor = _pluginAccessor;
		cache = Collections.synchronizedMap(new LRUMap(1000));
	}

	public String getDefaultNameKey()
	{
		return DEFAULT_NAME_KEY;
	}

	public String getDefaultDescriptionKey()
	{
		return DEFAULT_DESCRIPTION_KEY;
	}
	
	////// SchemeManager methods
	
	public String getSchemeEntityName()
	{
		return "ReportScheme";
	}

	public String getEntityName()
	{
		return "ReportEntity";
	}

	/**
	 * Return the type of this Scheme.
	 * 
	 * @return Report
	 */
	public String getSchemeDesc()
	{
		return "Report";
	}

	/**
	 * @return ProjectScheme
	 */
	public String getAssociationType()
	{
		return "ProjectScheme";
	}
	
	
	////// SchemeManager methods Override  ..

	
	/**
	 * Return the default scheme for reports ..
	 * If the scheme does not exist, a default scheme is created.
	 * @return
	 * @throws GenericEntityException 
	 */
    public GenericValue getDefaultReportsScheme() throws GenericEntityException
    {
        GenericValue gvScheme = getDefaultScheme();
        if (gvScheme == null)
        {
        	gvScheme = createDefaultScheme();
        }
        return gvScheme;
    }

    public GenericValue createSchemeEntity(GenericValue _scheme, SchemeEntity _schemeEntity)throws GenericEntityException
    {
    	return createSchemeEntity(_scheme, (ReportSchemeEntity) _schemeEntity);
    }
    
    public GenericValue createSchemeEntity(GenericValue _scheme, ReportSchemeEntity _schemeEntity)throws GenericEntityException
    {
    	try
    	{
	    	Map fields = getSchemeEntityFields(_scheme, _schemeEntity);
	        return EntityUtils.createValue(getEntityName(), fields);
    	}
    	finally
    	{
    		clearCache();
    	}	
    }
    
	private void clearCache() 
	{
		if (log.isDebugEnabled())
		{
			log.debug("Clearing Report Scheme Entity Cache, had " + cache.size() + " entries");
		}
		
		cache.clear();
	}

	private String createCacheKey(GenericValue scheme, String reportKey)
	{
		return scheme.getLong("id") + "-" + reportKey;
	}
	private String createCacheKey(GenericValue scheme, String reportKey, String reportDescription, Long reportParamsId)
	{
		return scheme.getLong("id") + "-" + reportKey + "-" + reportDescription + "-" + reportParamsId;
	}
	
    /**
     * Get Scheme Entities related to the input Scheme (Generic Value)
     * @param scheme
     * @return a List of <code>ReportSchemeEntity</code> objects
     * @throws GenericEntityException
     */
	public List getReportSchemeEntitiesObjects(GenericValue scheme) throws GenericEntityException
	{
		return toReportSchemeEntityObjects(getReportSchemeEntities(scheme));
	}

	/**
	 * Get A List of SchemeEntities
	 * @param scheme
	 * @return
	 * @throws GenericEntityException
	 */
    public List getReportSchemeEntities(GenericValue scheme) throws GenericEntityException
    {
    	String cacheKey = createCacheKey(scheme, null);
    	List result = (List) cache.get(cacheKey);
    	if (result == null)
    	{
    		result = getSchemeEntities(scheme, null);
    		if (log.isDebugEnabled())
    		{
    			log.debug("Caching " + result.size() + " entities for cache key: " + cacheKey);
    		}
    		cache.put(cacheKey, result);
    	}
    	return result;
    }
	
	/**
	 * Get Scheme Entities related to the input Scheme (Generic Value)
	 * @param _scheme
	 * @param _params Constraints for related entities ..
	 * @return a List of GenericValue of Entity Type : "Child" + getEntityName()
	 * @throws GenericEntityException
	 */
	protected List getSchemeEntities(final GenericValue _scheme, final Map _params) throws GenericEntityException
	{
		List result = _scheme.getRelatedByAnd("Child" + getEntityName(), _params);
		if (result == null)
		{
			result = Collections.EMPTY_LIST;
		}
		return result;
	}
	
	/**
	 * Return the ReportSchemeEntity for the specified <code>entityId</code>
	 * @param entityId
	 * @return
	 * @throws GenericEntityException
	 */
	public ReportSchemeEntity getReportSchemeEntity(Long entityId) throws GenericEntityException
	{
		return toReportSchemeEntityObject(getEntity(entityId));
		
	}
	
	/**
	 * Construct a SchemeEntity from the GV's values ..
	 * @param _gvSchemeEntity
	 * @return
	 */	
	public ReportSchemeEntity toReportSchemeEntityObject(GenericValue _gvSchemeEntity)
	{
		return (ReportSchemeEntity) makeSchemeEntity(_gvSchemeEntity);
	}
	
	/**
	 * List of SchemeEntity Objects
	 * @param _schemeEntities
	 * @return
	 */
	public List toReportSchemeEntityObjects(List _schemeEntities)
	{
		List schemeEntities = new ArrayList();
		for (Iterator iterator = _schemeEntities.iterator(); iterator.hasNext();)
		{
			GenericValue gv = (GenericValue) iterator.next();
			schemeEntities.add(toReportSchemeEntityObject(gv));
		}
		return schemeEntities;
	}	
	
	/**
	 * Has Authority to manage Scheme
	 * TODO see later 
	 */
	public boolean hasSchemeAuthority(Long entityType, GenericValue entity) {
		return false;
	}

	/**
	 * Has Authority to manage Scheme
	 * TODO see later
	 */
	public boolean hasSchemeAuthority(Long entityType, GenericValue entity, User user, boolean issueCreation) {
		return false;
	}   

	/**
	 * Copy Scheme Entity to target scheme
	 * @param _scheme
	 * @param _entityId
	 * @param _targetScheme
	 * @throws GenericEntityException
	 */
	public void copySchemeEntityToTarget(GenericValue _scheme, Long _entityId,
										 GenericValue _targetScheme) 
										 throws GenericEntityException, ReportManagementException
	{
		copySchemeEntity(_targetScheme, getReportSchemeEntity(_scheme, _entityId));
	}	
	
	
	/////// Overriden SchemeManager Methods
	
	/**
	 * Add a Report to a scheme ..
	 * @param scheme
	 * @param reportKey The report KEY
	 * @param reportDescription
	 * @param reportParamsId
	 * @return a ReportSchemeEntity Object ..
	 */
	public ReportSchemeEntity addReportConfigurationToScheme(GenericValue scheme, String reportKey, String reportDescription, Long reportParamsId) throws ReportManagementException
	{
    	ReportSchemeEntity schemeEntity = null;	
    	
		try
		{
    		schemeEntity = new ReportSchemeEntity(reportKey, reportDescription, reportParamsId);
		  	schemeEntity = toReportSchemeEntityObject(createSchemeEntity(scheme, schemeEntity));
			
		} catch (GenericEntityException e)
		{
			throw new ReportManagementException(e);
		}
		finally
		{
    		clearCache();
		}
		
    	return schemeEntity;
	}

	/**
	 * Add A Report Entity to a Scheme 
	 * @param _reportScheme
	 * @param _reportKey
	 * @param _requestParams
	 * @return The created <code>ReportSchemeEntity</code> object
	 */
	public ReportSchemeEntity addReportToScheme(GenericValue _reportScheme, 
			                                    String _reportKey, 
			                                    Map _requestParams) 
			                                    throws ReportManagementException
	{
		//extract report fields 
		Map reportParams =  extractReportParams(_reportKey, _requestParams);

		//Create ReportConfig
		ReportConfig reportConfig = storeReportConfig(reportParams);

		//Add Report Configuration to Scheme
		return addReportConfigurationToScheme(_reportScheme, _reportKey,_reportKey, reportConfig.getConfig().getLong("id"));
	}
	

	public ReportSchemeEntity  addReportToDefaultScheme(String _reportKey, Map _requestParams) throws ReportManagementException
	{
    	ReportSchemeEntity schemeEntity = null;	
		try
		{
			schemeEntity = addReportToScheme(getDefaultReportsScheme(), _reportKey, _requestParams);
		} 
		catch (GenericEntityException e)
		{
			throw new ReportManagementException(e);
		}
		return schemeEntity;
	}

	private Map<String, Object> extractParams(Map<String, String[]> _params)
	{
		Map<String, Object> reportParams = new LinkedHashMap<String, Object>(_params.size());
		for(Map.Entry<String, String[]> entry:_params.entrySet()) 
		{
			String key = entry.getKey();
			if (entry.getValue().length == 1)
				reportParams.put(key, entry.getValue()[0]);
			else
				reportParams.put(key,  entry.getValue());
		}
		
		return reportParams;
	}

	private ReportConfig storeReportConfig(Map _reportParams)
	{
		return new ReportConfig(_reportParams);
	}

	/**
	 * 
	 * TODO Better method definition , eventually interesection of definition fields and _reportParams
	 * @param _reportKey
	 * @param _reportParams
	 * @return
	 */
	public Map extractReportParams(String _reportKey, Map _reportParams)throws  ReportManagementException
	{
		//field definisition from report PlugIn
		validateReport(_reportKey);
		List fieldKeys = getReportConfigurationFields(_reportKey);
		
		Map reportParams = new HashMap();
		//retain only definition fields ..
		for (Iterator iterator = _reportParams.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			if (fieldKeys.contains(entry.getKey()))
			{
				reportParams.put(entry.getKey(), entry.getValue());
			}
		}
		return reportParams;
	}
	
	/**
	 * Returns The ObjectConfiguration for the specified _reportKey
	 * @param _reportKey
	 * @return
	 * @throws ReportManagementException
	 */
	private ObjectConfiguration getReportObjectConfiguration(String _reportKey) throws ReportManagementException
	{
		ObjectConfiguration oc = null;
		Map<String, Object>ocParams = new HashMap<String, Object>(); 
	    try
		{
	    	ReportModuleDescriptor reportDescriptor = validateReport(_reportKey);
	    	oc = reportDescriptor.getObjectConfiguration(ocParams);
		} 
	    catch (ObjectConfigurationException e)
		{
		    throw new ReportManagementException(e);
		}

		return oc;
	}
	
	/**
	 * Report Configuration Field Keys For the specified Report KEY
	 * @param _reportKey
	 * @return
	 * @throws ReportManagementException
	 */
	private List getReportConfigurationFields(String _reportKey) throws ReportManagementException
	{
		List fieldKeys = Collections.EMPTY_LIST;
		
		ObjectConfiguration oc = getReportObjectConfiguration(_reportKey);
		String[] fields = oc.getFieldKeys();
		if (fields.length > 0)
		{
			fieldKeys = Arrays.asList(fields);
		}
		return fieldKeys;
	}
	
	/**
	 * Gets the ReportModuleDescriptor from the Report Plugin 
	 * (Resolves the plugin by getReport(_reportKey) method)
	 * @param _reportKey
	 * @return
	 * @throws ReportManagementException
	 */
	private ReportModuleDescriptor validateReport(String _reportKey) throws ReportManagementException
	{
		ReportModuleDescriptor reportDescriptor = getReport(_reportKey);
		if (reportDescriptor == null )
		{
			throw new ReportManagementException("Unknown Report Key");
		}
		return reportDescriptor;
	}
	
	//////// Report PlugIn Access Methods ...

		
	/**
	 * Returns a <code>List</code> of <code>ReportModuleDescriptor</code> for which the showReport() 
	 * method of the descriptor's module is true
	 * @return A modifiable <code>List</code> of <code>ReportModuleDescriptor</code>.
	 */
	public List<ReportModuleDescriptor> getReports()
	{
		List<ReportModuleDescriptor> reports = new ArrayList(pluginAccessor.
				getEnabledModuleDescriptorsByClass(ReportModuleDescriptor.class));
			
		for(Iterator<ReportModuleDescriptor> iter = reports.iterator(); iter.hasNext(); )
		{
			ReportModuleDescriptor descriptor = iter.next();
			if (!descriptor.getModule().showReport())
			{
				iter.remove();
			}
		}

		return reports;
	}

	/**
	 * The <code>ReportModuleDescriptor</code> with the given <code>reportKey</code>
	 * @param _reportKey The complete key of the <code>ReportModuleDescriptor</code>
	 * @return The <code>ReportModuleDescriptor</code> of the <code>ReportModule</code>
	 */
	public ReportModuleDescriptor getReport(String _reportKey)
	{
		return (ReportModuleDescriptor) pluginAccessor.getEnabledPluginModule(_reportKey);
	}
	
	/**
	 * Retrieve a Report Name from the Report Module. 
	 * @param _reportKey the Key of the <code>ReportModule</code>
	 * @return a <code>String</code> which represents the name of 
	 * the report or the _reportKey if the Report Module was not 
	 * found.
	 */
	
	public String getReportName(String _reportKey)
	{
		String reportName = _reportKey;
		try
		{
			reportName = getReport(_reportKey).getLabel();
		}
		catch (Exception e) 
		{
			// TODO: handle exception: should not happen ...
			log.error("Unable to retrieve Report Name for [" +_reportKey + "].", e);			
		}
		return reportName;
	}
	
	/**
	 * Deletes the scheme identified by the passed schemeId and 
	 * automatically clears Projects Schemes cache of each project.
	 * @param id Scheme Id.
	 * @throws GenericEntityException throws if there is a problem 
	 * when deleting.
	 * @see fr.garbelia.commons.scheme.AbstractSchemeManager#flushProjectSchemes()
	 */
	public void deleteScheme(Long id) throws GenericEntityException
	{
		GenericValue scheme = getScheme(id);
		List entities = getReportSchemeEntities(scheme);

		// Naive Algorithm: scheme's entities delete iterate cascade ..
		for (Iterator iterator = entities.iterator(); iterator.hasNext();)
		{
			GenericValue entity = (GenericValue) iterator.next();
			//delete config entity
			Long configId = entity.getLong("reportConfigId");
			PropertySet config = ReportConfig.getConfig(configId);
			removeProperties(config);
		}
		//and there, there was a scheme entry ..
		getAssociationManager().removeAssociationsFromSink(scheme);
		scheme.removeRelated("Child" + getEntityName());
		scheme.remove();
    	flushProjectSchemes();
	}

	private static NodeAssociationStore getAssociationManager() 
	{
		return ComponentAccessor.getComponentOfType(NodeAssociationStore.class);
	}

	public void deleteReportToScheme(GenericValue _scheme, 
			                         Long _schemeEntityId) throws ReportManagementException
	{
		try
		{
			GenericValue gvSchemeEntity = getReportSchemeEntity(_scheme, _schemeEntityId);
			if (gvSchemeEntity != null)
			{
				deleteReportConfig(gvSchemeEntity);
				deleteEntity(gvSchemeEntity.getLong("id"));
			}
		} 
		catch (GenericEntityException e)
		{
			throw new ReportManagementException(e);
		}
		finally
		{
    		clearCache();
		}
	}

	private void deleteReportConfig(GenericValue _schemeEntity)
	{
		Long itemId = _schemeEntity.getLong("reportConfigId");
		PropertySet config = ReportConfig.getConfig(itemId);
		removeProperties(config);
	}

	private void removeProperties(PropertySet ps)
	{
		for (Iterator iterator = (ps.getKeys()).iterator(); iterator.hasNext();)
		{
			String key = (String) iterator.next();
			ps.remove(key);
		}
	}

	/**
	 * Return a ReportSchemeEntity GV
	 * @param _scheme
	 * @param _schemeEntityId
	 * @return
	 * @throws ReportManagementException 
	 */
	public GenericValue getReportSchemeEntity(GenericValue _scheme, Long _schemeEntityId) throws ReportManagementException
	{
		try
		{
			return EntityUtil.getOnly(_scheme.getRelatedByAnd("Child" +
                     getEntityName(), EasyMap.build("id", _schemeEntityId)));
		} 
		catch (GenericEntityException e)
		{
			throw new ReportManagementException(e);
		}
	}
	
	/**
	 * Copy the specified gv _entity into a new gv and creates the latter in 
	 * scheme
	 * @param scheme The Scheme in which the Entity will be added
	 * @param _entity the GV of the Entity to be copied
	 * @return
	 * @throws GenericEntityException
	 */
	public GenericValue copySchemeEntity(GenericValue scheme, GenericValue _entity)
	throws GenericEntityException
	{
    	SchemeEntity schemeEntity = null;

    	Long itemId = _entity.getLong("reportConfigId");
    	PropertySet config = ReportConfig.getConfig(itemId);
    	PropertySet clonedConfig = PropertySetUtil.clonePropertySet("reportConfig", config);
    	schemeEntity = new ReportSchemeEntity( 
    			                               _entity.getString("reportKey"), 
    			                               _entity.getString("reportDescription"), 
    			                               clonedConfig.getLong("id"));
    	
    	return createSchemeEntity(scheme, schemeEntity);	
    }

	/**
	 * Get an Hash Map of Entity Parameters for Report Scheme Entity
	 * @param _reportSchemeEntity
	 * @return
	 */
	public Map getReportParameters(ReportSchemeEntity _reportSchemeEntity)
	{
		Long reportConfigurationId = _reportSchemeEntity.getConfigId();
		return getReportParameters(reportConfigurationId);
 }

	public Map getReportParameters(Long _reportConfigurationId)
	{
		PropertySet config = ReportConfig.getConfig(_reportConfigurationId);
		return PropertySetUtil.getPropertyAsMap(config);
	}

	public Map getContextualizedReportParameters(String _reportKey, Long _reportConfigurationId, Map<String, Object> _contextParameters) throws ReportManagementException
	{
	    Map<String, Object> contextualizedParameters = null;
		try
		{
			//GetValuedConfiguration
			ValuedReportConfiguration vrc = getValuedReportConfiguration(_reportKey, _reportConfigurationId);
			ReportContextualizer contextualizer = new ReportContextualizerImpl(vrc, _contextParameters);
			
			contextualizedParameters = contextualizer.getContextualizedParameters();
			contextualizedParameters.remove("id");
			if (contextualizedParameters.isEmpty())
			{
				throw new ReportManagementException("reportConfigurationId is not a valid Report Configuration Identification ..");
			}
		} 
		catch (ReportContextualizerException e)
		{
			e.printStackTrace();
			throw new ReportManagementException(e);
		}
	    //add Report Key - navigation
	    contextualizedParameters.put("reportKey", _reportKey);

	    return contextualizedParameters;
	}

	/**
	 * Valued Report Configuration Object, from the Report Scheme Entity
	 * @param _reportSchemeEntity
	 * @return a filled <code>ValuedReportConfiguration</code> object
	 */
	public ValuedReportConfiguration  getValuedReportConfiguration(ReportSchemeEntity _reportSchemeEntity) throws ReportManagementException
	{
		Long reportConfigurationId = _reportSchemeEntity.getConfigId();
		String reportKey = _reportSchemeEntity.getReportKey();
		return getValuedReportConfiguration(reportKey, reportConfigurationId);
	}

	public ValuedReportConfiguration  getValuedReportConfiguration(String _reportKey, Long _reportConfigurationId) throws ReportManagementException
	{
		PropertySet config = ReportConfig.getConfig(_reportConfigurationId);
		Map values = PropertySetUtil.getPropertyAsMap(config);
		ObjectConfiguration oc = getReportObjectConfiguration(_reportKey);
		return new ValuedReportConfiguration(oc, values);
	}


	/**
	 * Saves Report Scheme Entity in Database.
	 * Updated fields are reportDescription and values of the related configuration set.
	 * @param _scheme
	 * @param _schemeEntityId
	 * @param _reportDescription
	 * @param _reportConfigurationParams
	 * @throws ReportManagementException when the entity is not in the scheme, its report is unknown
	 *         or the store fails
	 */
	public void saveSchemeEntity(GenericValue _scheme, Long _schemeEntityId, 
								 String _reportDescription, 
								 Map _reportConfigurationParams) throws ReportManagementException
	{
		try
		{
			GenericValue gv = getReportSchemeEntity(_scheme, _schemeEntityId);
			if (gv == null)
			{
				throw new ReportManagementException("schemeEntityId is not a valid Report Scheme Entity Identification ..");
			}
			gv.set("reportDescription", _reportDescription);
			gv.store();
			
			//config
			ReportSchemeEntity rse = toReportSchemeEntityObject(gv);
			Long itemId = rse.getConfigId();
			PropertySet reportConfig = ReportConfig.getConfig(itemId);
			List fieldKeys = getReportConfigurationFields(rse.getReportKey());
			saveReportConfiguation(fieldKeys, reportConfig, _reportConfigurationParams);
		} 
		catch (ReportManagementException e)
		{
			e.printStackTrace();
			throw e;
		} 
		catch (GenericEntityException e)
		{
			e.printStackTrace();
			throw new ReportManagementException(e);
		}
		finally
		{
    		clearCache();
		}
	}

	private void saveReportConfiguation(List<String> _fieldKeys, PropertySet _reportConfig, 
										Map<String, String> _reportConfigurationParams)
	{
		for (Iterator iterator = _fieldKeys.iterator(); iterator.hasNext();)
		{
			String fieldKey = (String) iterator.next();
			String value = _reportConfigurationParams.get(fieldKey);
			_reportConfig.setString(fieldKey, value);
		}
	}
	
	////////////////////////// Disabled Default Methods ///////////////////////////////

   public List<GenericValue> getEntities(GenericValue scheme, Long entityTypeId)
   {
       throw new IllegalArgumentException("Report Entities can be retrieved by getReportSchemeEntities.");
   }

   public List<GenericValue> getEntities(GenericValue scheme, Long entityTypeId, String parameter)
   {
       throw new IllegalArgumentException("Report Entities can be retrieved by getReportSchemeEntities.");
   }

   public List<GenericValue> getEntities(GenericValue scheme, String type, Long entityTypeId)
   {
       throw new IllegalArgumentException("Report Entities can be retrieved by getReportSchemeEntities.");
   }

   public List<GenericValue> getEntities(GenericValue scheme, String entityTypeId)
   {
       throw new IllegalArgumentException("Report Entities can be retrieved by getReportSchemeEntities.");
   }

   //////////////////////////  INTERNAL UTILS  ///////////////////////////////
    /**
     * Creates a Report Scheme Event.
     * @param scheme
     * @param project
     */
    @Nonnull
    protected AbstractSchemeAddedToProjectEvent createSchemeAddedToProjectEvent(final Scheme scheme, final Project project)
    {
        return new ReportSchemeAddedToProjectEvent(scheme, project);
    }

    @Nonnull
    protected AbstractSchemeCopiedEvent createSchemeCopiedEvent(@Nonnull final Scheme fromScheme, @Nonnull final Scheme toScheme)
    {
        return new ReportSchemeCopiedEvent(fromScheme, toScheme);
    }

    protected AbstractSchemeEvent createSchemeCreatedEvent(final Scheme scheme)
    {
        return new ReportSchemeCreatedEvent(scheme);
    }

    @Nullable
    protected Object createSchemeEntityDeletedEvent(final GenericValue entity)
    {
        return new ReportSchemeEntityDeletedEvent(entity.getLong("scheme"), makeSchemeEntity(entity));
    }

	/**
	 * This creates a scheme entity without firing a scheme entity
	 * created event. The computed entity fields are used to populate
	 * the gv that is created.
	 */
	protected GenericValue createSchemeEntityNoEvent(final GenericValue _scheme, final SchemeEntity _schemeEntity)
		throws GenericEntityException {

		ReportSchemeEntity schemeEntity = (ReportSchemeEntity) _schemeEntity;
		try {
			PropertySet config = ReportConfig.getConfig(schemeEntity.getConfigId());
			PropertySet clonedConfig = PropertySetUtil.clonePropertySet("reportConfig", config);
			schemeEntity = new ReportSchemeEntity(schemeEntity.getReportKey(), schemeEntity.getReportDescription(),
					clonedConfig.getLong("id"));

			return EntityUtils.createValue(getEntityName(), getSchemeEntityFields(_scheme, schemeEntity));
		}
		finally {
    		clearCache();
    	}

	}
    /**
     * Builds the field Map used to create a Report Scheme Entity GV.
     * @param _scheme
     * @param _schemeEntity
     * @return the Map of GV initialization
     */
    public Map getSchemeEntityFields(GenericValue _scheme, SchemeEntity _schemeEntity)
    {
        ReportSchemeEntity schemeEntity = (ReportSchemeEntity) _schemeEntity;
        return EasyMap.build("scheme", _scheme.getLong("id"), "reportKey",schemeEntity.getReportKey(),"reportDescription", schemeEntity.getReportDescription() ,"reportConfigId", schemeEntity.getConfigId());
    }

    /**
     * Creates a Report Scheme removed-from-project Event.
     * @param scheme
     * @param project
     */
    @Nonnull
    protected AbstractSchemeRemovedFromProjectEvent createSchemeRemovedFromProjectEvent(final Scheme scheme, final Project project)
    {
        return new ReportSchemeRemovedToProjectEvent(scheme, project);
    }

    protected AbstractSchemeUpdatedEvent createSchemeUpdatedEvent(final Scheme scheme, final Scheme originalScheme)
    {
        return new ReportSchemeUpdatedEvent(scheme, originalScheme);
    }
	    
    /**
     * Construct a SchemeEntity from the GV's values
     *
     * @param _gvSchemeEntity
     * @return
     */
	protected SchemeEntity makeSchemeEntity(final GenericValue _gvSchemeEntity)
    {
    	ReportSchemeEntity schemeEntity = new ReportSchemeEntity(
    															_gvSchemeEntity.getLong("id"), 
    															_gvSchemeEntity.getString("reportKey"), 
    															_gvSchemeEntity.getString("reportDescription"), 
    															_gvSchemeEntity.getLong("reportConfigId"),
    															_gvSchemeEntity.getLong("scheme")
    															);
		schemeEntity.setReportSchemeManager(this);
		return schemeEntity;
    }	
 }
