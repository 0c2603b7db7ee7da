/*
 * Admin web action that manages the entries of a report scheme, where each entry pairs a report
 * module key with a description and a map of configuration values. The add command creates an
 * entry with an empty parameter map and redirects to its edit page. The edit command checks the
 * scheme and entry before showing the form. The save command runs two validation passes, which
 * also build reportConfigurationParams from the request, and then stores that field. Every command
 * first runs the license check, which only records an error message, and sends anyone who is not a
 * system administrator to the login page.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.core.util.map.EasyMap;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.plugin.report.ReportModuleDescriptor;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.opensymphony.util.TextUtils;

import fr.garbelia.logger.Logger;
import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportManagementException;
import fr.garbelia.myaarp.scheme.ReportSchemeEntity;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;
import fr.garbelia.myaarp.scheme.ValuedReportConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

import webwork.action.ActionContext;

public class EditReportSchemeEntities extends SchemeReportAwareAction {

    private static final long serialVersionUID = 1L;
    private Logger             log                       = Logger.getLogger(EditReportSchemeEntities.class);
    private String             reportKey;
    private String             reportDescription;
    private Long               schemeEntityId;
   
    /**
     * Filled only by saveSchemeEntityValidation when no error was found before it;
     * doSaveReportSchemeEntity passes it to the manager, so validation must run first.
     */
    private Map                reportConfigurationParams;

    private Scheme             targetSchemeObject;

    public EditReportSchemeEntities( ReportSchemeManager _reportSchemeManager )
    {
        super(_reportSchemeManager);
    }

    /**
     * Reads the raw entity rows for the current scheme and converts them in one call to
     * ReportSchemeEntity objects.
     */
    public List getSchemeEntities() throws GenericEntityException
    {
        ReportSchemeManager reportSchemeManager = (ReportSchemeManager) getSchemeManager();
        List schemeEntities = reportSchemeManager.getReportSchemeEntities(getScheme());
        log.debug("");
        return reportSchemeManager.toReportSchemeEntityObjects(schemeEntities);
    }

    /**
     * Returns the entry set rather than the map, so callers walk key/value pairs of the entry's
     * stored parameters.
     */
    public Set getReportParameters( ReportSchemeEntity _reportSchemeEntity )
    {
        ReportSchemeManager reportSchemeManager = (ReportSchemeManager) getSchemeManager();
        Map map = reportSchemeManager.getReportParameters(_reportSchemeEntity);
        return map.entrySet();
    }

    public ValuedReportConfiguration getValuedReportConfiguration( ReportSchemeEntity _reportSchemeEntity )
            throws ReportManagementException
    {
        ReportSchemeManager reportSchemeManager = (ReportSchemeManager) getSchemeManager();
        return reportSchemeManager
                .getValuedReportConfiguration(_reportSchemeEntity);
    }

    /**
     * Called by doSaveReportSchemeEntity before saveSchemeEntityValidation, so its errors make
     * that pass skip parameter extraction. Problems are recorded on the action, never thrown; a
     * GenericEntityException from getScheme becomes a general error message.
     */
    protected void addSchemeEntityValidation()
    {
        try
        {
            if (getSchemeId() == null || getScheme() == null)
                addErrorMessage(getText("admin.errors.must.select.scheme"));
            if ( !TextUtils.stringSet(getReportDescription()) )
            {
                addError("reportDescription", getText("admin.scheme.msg.report.reportDescription"));
            }
        }
        catch (GenericEntityException e)
        {
            addErrorMessage(getText("admin.scheme.msg.error.occured.adding.entity", e.getMessage()));
        }
    }

    protected void deleteSchemeEntityValidation()
    {
        try
        {
            if (getSchemeId() == null || getScheme() == null)
                addErrorMessage(getText("admin.errors.must.select.scheme"));
            // The error goes under the field key "reportParamsId", not "schemeEntityId" as in the
            // save and edit checks.
            if ( getSchemeEntityId() == null )
                addError("reportParamsId", getText("admin.scheme.msg.report.select.entity"));
        }
        catch (GenericEntityException e)
        {
            addErrorMessage(getText("admin.scheme.msg.error.occured.deleting.entity", e.getMessage()));
        }
    }

    @Override
    @SupportedMethods(RequestMethod.GET)
    public String doDefault() throws Exception
    {
    	assertLicenseValid();
        return super.doDefault();
    }

    /**
     * Even though this is a GET, the XSRF check applies because the call deletes data.
     */
    @SupportedMethods(RequestMethod.GET)
    @RequiresXsrfCheck
    public String doDeleteReportSchemeEntity() throws Exception
    {
    	assertLicenseValid();
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        // The administrator check runs before validation. When validation fails the delete is
        // skipped, but the list redirect below happens either way.
        deleteSchemeEntityValidation();
        if ( !invalidInput() )
        {
            getReportSchemeManager().deleteReportToScheme(getScheme(), getSchemeEntityId());
        }
        return getRedirect(getRedirectURLToSchemeEntities(getSchemeId()), true);
    }

    protected void saveSchemeEntityValidation()
    {
        try
        {
            if (getSchemeId() == null || getScheme() == null)
                addErrorMessage(getText("admin.errors.must.select.scheme"));
            if ( getSchemeEntityId() == null || (!hasAnyErrors() && getSchemeEntity() == null) )
                addError("schemeEntityId", getText("admin.scheme.msg.report.select.entity"));
            // check parameters.
            if ( !hasAnyErrors() )
            {
                // Request parameters arrive as String[] values; after flattening, the manager
                // keeps those that belong to the entry's report key and may reject them with
                // ReportManagementException.
                Map contextParams = extractParams(ActionContext.getParameters());
                reportConfigurationParams = getReportSchemeManager().extractReportParams(
                    getSchemeEntity().getReportKey(), contextParams);
            }
        }
        catch (GenericEntityException e)
        {
            addErrorMessage(getText("admin.scheme.msg.error.occured.saving.entity", e.getMessage()));
        }
        catch ( ReportManagementException e )
        {
            addErrorMessage(getText("admin.scheme.msg.error.occured.saving.entity", e.getMessage()));
        }
    }

    /**
     * Helper method to convert request parameters (String[] values) to a map
     * holding the first value of each parameter.
     * @param _params (Map) map to convert to Map<String,String>
     * @return (Map) map of String keys and String values
     */
    private Map extractParams( Map _params )
    {
        Map map = new HashMap();
        Iterator iterator = _params.entrySet().iterator();
        Map.Entry entry = null;
        while( iterator.hasNext() )
        {
            entry = (Map.Entry) iterator.next();
            // Only index 0 is kept, so extra values of a multi-valued parameter are dropped.
            map.put(entry.getKey(), ((String[]) entry.getValue())[0]);
        }
        return map;
    }

    @SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
    @RequiresXsrfCheck
    public String doAddReportSchemeEntity() throws Exception
    {
    	assertLicenseValid();
        String returnStatus = "success";
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        if (getSchemeId() == null || getScheme() == null)
            addErrorMessage(getText("admin.errors.must.select.scheme"));
        // Only null is rejected; an empty report key passes this check.
        if ( getReportKey() == null )
        {
            addError("reportKey", getText("admin.scheme.msg.report.select.reportKey"));
        }
        if (!invalidInput())
        {
            // The entry starts with an empty parameter map; its values are set later through the
            // save command on the edit page.
            ReportSchemeEntity schemeEntity = getReportSchemeManager().addReportToScheme(getScheme(),
                getReportKey(), EasyMap.build());
            // Redirects to the edit page of the entry just created, using the id the manager
            // returned.
            returnStatus = getRedirect(getRedirectURLToNewSchemeEntity(getSchemeId(), schemeEntity.getId()), true);
        }
        else
        {
            returnStatus = "error";
        }
        return returnStatus;
    }

    @SupportedMethods(RequestMethod.GET)
    public String doEditReportSchemeEntity() throws Exception
    {
    	assertLicenseValid();
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        if (getSchemeId() == null || getScheme() == null)
            addErrorMessage(getText("admin.errors.must.select.scheme"));
        // Same short-circuit as in saveSchemeEntityValidation: the entity is looked up only when
        // an id is given and input is still valid.
        if ( getSchemeEntityId() == null || (!invalidInput() && getSchemeEntity() == null) )
        {
            addError("schemeEntityId", getText("admin.scheme.msg.report.select.entity"));
        }
        return invalidInput() ? "error" : "success";
    }

    @SupportedMethods({ RequestMethod.GET, RequestMethod.POST })
    @RequiresXsrfCheck
    public String doSaveReportSchemeEntity() throws Exception
    {
    	assertLicenseValid();
        String returnStatus = "success";
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        // Both passes run in this order; the second relies on hasAnyErrors, so errors from the
        // first stop it before any parameter extraction.
        addSchemeEntityValidation();
        saveSchemeEntityValidation();
        if (!invalidInput())
        {
            // reportConfigurationParams was set by saveSchemeEntityValidation during this request.
            getReportSchemeManager().saveSchemeEntity(getScheme(), getSchemeEntityId(), getReportDescription(), reportConfigurationParams);
            returnStatus = getRedirect(getRedirectURLToSchemeEntities(getSchemeId()), true);
        }
        else
        {
            returnStatus = "error";
        }
        return returnStatus;
    }

    /**
     * Restricted to GET and to system administrators before the inherited execution runs.
     */
    @Override
    @SupportedMethods(RequestMethod.GET)
    protected String doExecute() throws Exception
    {
    	assertLicenseValid();
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        return super.doExecute();
    }

    
    /**
     * Generates a fresh XSRF token for the current HTTP request so that redirect URLs built here
     * carry one.
     */
    private String getAtlToken()
    {
        XsrfTokenGenerator xsrfTokenGenerator = ComponentAccessor.getComponentOfType(XsrfTokenGenerator.class);
        return xsrfTokenGenerator.generateToken(getHttpRequest());
    }

    private ReportSchemeManager getReportSchemeManager()
    {
        return (ReportSchemeManager) getSchemeManager();
    }

    public Long getSchemeEntityId()
    {
        return schemeEntityId;
    }

    public void setSchemeEntityId( Long _schemeEntityId )
    {
        this.schemeEntityId = _schemeEntityId;
    }

    /**
     * Queries the manager on every call, with no caching. Returns null when the row does not exist
     * or when either exception occurs (the stack trace is printed), and callers treat null as "no
     * such entry".
     */
    public ReportSchemeEntity getSchemeEntity()
    {
        ReportSchemeEntity rse = null;
        try
        {
            GenericValue gv = getReportSchemeManager().getReportSchemeEntity(getScheme(), getSchemeEntityId());
            rse = gv == null ? null : getReportSchemeManager().toReportSchemeEntityObject(gv);
        }
        catch (GenericEntityException e)
        {
            e.printStackTrace();
        }
        catch (ReportManagementException e)
        {
            e.printStackTrace();
        }
        return rse;
    }

    public List<ReportModuleDescriptor> getReports()
    {
        return getReportSchemeManager().getReports();
    }


    /**
     * Example: scheme id 10 gives
     * "EditReportSchemeEntities!default.jspa?atl_token=<token>&schemeId=10", the list view through
     * doDefault.
     */
    public String getRedirectURLToSchemeEntities( Long _schemeId )
    {
        StringBuffer urlBuffer = new StringBuffer();

        urlBuffer.append("EditReportSchemeEntities!default.jspa?").append("atl_token=").append(
            getAtlToken()).append("&schemeId=").append(_schemeId);
        return urlBuffer.toString();
    }

    /**
     * Example: scheme 10 and entry 5 give
     * "EditReportSchemeEntity.jspa?atl_token=<token>&schemeId=10&schemeEntityId=5".
     */
    public String getRedirectURLToNewSchemeEntity( Long _schemeId, Long _schemeEntityId )
    {
        StringBuffer urlBuffer = new StringBuffer();

        urlBuffer.append("EditReportSchemeEntity.jspa?").append("atl_token=").append(getAtlToken())
                .append("&schemeId=").append(_schemeId).append("&schemeEntityId=").append(
                    _schemeEntityId);
        return urlBuffer.toString();
    }

    public void setReportKey( String reportKey )
    {
        this.reportKey = reportKey;
    }

    public String getReportKey()
    {
        return reportKey;
    }

    public String getReportName( String reportKey )
    {
        return getReportSchemeManager().getReportName(reportKey);
    }

    public void setReportDescription( String reportDescription )
    {
        this.reportDescription = reportDescription;
    }

    public String getReportDescription()
    {
        return reportDescription;
    }
    
    /**
     * Only records an error message and returns; the calling command goes on, so any effect comes
     * from that command's later error checks.
     */
    private void assertLicenseValid() {
		boolean isLicenseValid = ProductImpl.getInstance().isLicenseValid();
		if(!isLicenseValid){
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
	}
    
}
