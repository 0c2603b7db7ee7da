/*
 * Web action that copies one report entry from a scheme into another scheme. doDefault must run
 * first: it parses the entry id and loads the entry, which getReportName then reads for the
 * display. doExecute checks the license and administrator rights, then asks the manager to copy
 * the entry into the first selected target scheme. Every path that reaches the end redirects back
 * to the source scheme's entries page, whether or not the copy ran.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeEntity;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import java.util.List;

import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

/**
 * 
 * Action to copy Report Object to
 *
 */
public class CopyReportSchemeEntityTo extends SchemeReportAwareAction 
{
	private static final long serialVersionUID = 1L;
    /**
     * Raw request parameter; it is parsed with Long.valueOf, so a non-numeric or null value throws
     * NumberFormatException.
     */
    private String schemeEntityId;
    /**
     * Only element 0 is used as the target; the array must be set and non-empty before
     * getTargetScheme is called.
     */
    private Long[] targetSchemeId;
    private GenericValue targetScheme;
    private ReportSchemeEntity reportSchemeEntity;
    private ReportSchemeManager reportSchemeManager;

    public CopyReportSchemeEntityTo(ReportSchemeManager _reportSchemeManager)
    {
    	super(_reportSchemeManager);
    	// Keeps a typed reference to the manager returned by the inherited getSchemeManager, so
    	// report-specific calls avoid repeated casts.
    	reportSchemeManager = (ReportSchemeManager) getSchemeManager();
    }

    public List getSchemeEntities() throws GenericEntityException
    {
        // Fetches the raw rows for the current scheme and converts them into ReportSchemeEntity
        // objects for the view.
        List schemeEntities = reportSchemeManager.getReportSchemeEntities(getScheme());
        return reportSchemeManager.toReportSchemeEntityObjects(schemeEntities);
    }

    public String getReportName(){
    	// Relies on reportSchemeEntity having been loaded by doDefault; otherwise it throws
    	// NullPointerException.
    	String reportKey = reportSchemeEntity.getReportKey();
    	return reportSchemeManager.getReportName(reportKey);
    }
        
    @Override
    @SupportedMethods(RequestMethod.GET)
    public String doDefault() throws Exception
    {
    	assertLicenseValid();
    	
    	Long entityId = Long.valueOf(getSchemeEntityId());
    	reportSchemeEntity = reportSchemeManager.getReportSchemeEntity(entityId);

    	return "success";
    }

    @Override
    @SupportedMethods({RequestMethod.GET, RequestMethod.POST})
    @RequiresXsrfCheck
    public String doExecute() throws Exception
    {
    	if(assertLicenseValid())
    	{
			if (!isSystemAdministrator())
			{
			    // Non-administrators go to login, with the current URI as the return destination,
			    // before any copy is attempted.
			    return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
			}
			
			doValidation();
			// The copy runs only when validation recorded no input errors, so a failed license
			// check in doValidation blocks it.
			if (!invalidInput()) 
			{
				Long entityId = Long.valueOf(getSchemeEntityId());
				((ReportSchemeManager) getSchemeManager()).copySchemeEntityToTarget(getScheme(), entityId, getTargetScheme());
			}
    	}
        // Reached after a copy, after a skipped copy, or when the license is invalid; each case
        // lands on the source scheme's entries page.
        return getRedirect(getRedirectURL(getSchemeId()));    
    }

    public List getSchemes() throws GenericEntityException
    {
        return getSchemeManager().getSchemes();
    }
    
    protected void doValidation()
    {
    	assertLicenseValid();
    }    

    public GenericValue getTargetScheme() throws GenericEntityException
    {
        // Loads the target scheme once per action instance from the first selected id and reuses
        // it afterwards.
        if (targetScheme == null)
        {
            targetScheme = getSchemeManager().getScheme(targetSchemeId[0]);
        }
        return targetScheme;
    }

    public String getSchemeEntityId()
    {
        return schemeEntityId;
    }

    public void setSchemeEntityId(String schemeEntityId)
    {
        this.schemeEntityId = schemeEntityId;
    }

    private String getAtlToken()
    {
    	XsrfTokenGenerator xsrfTokenGenerator = ComponentAccessor
			.getComponentOfType(XsrfTokenGenerator.class);
		return xsrfTokenGenerator.generateToken(getHttpRequest());
    }
    
    public String getRedirectURL(Long _schemeId)
    {
        StringBuffer urlBuffer = new StringBuffer();
        // Produces EditReportSchemeEntities!default.jspa?atl_token=<token>&schemeId=<id>; for
        // example, scheme 10100 yields ...&schemeId=10100.
        urlBuffer.append("EditReportSchemeEntities!default.jspa?").append("atl_token=").append(getAtlToken()).append("&schemeId=").append(_schemeId);
        return urlBuffer.toString();
    }

    public Long[] getTargetSchemeId()
    {
        return targetSchemeId;
    }

    public void setTargetSchemeId(Long[] targetSchemeId)
    {
        this.targetSchemeId = targetSchemeId;
    }
    
    /**
     * Returns the license state and records an error message when it is false, letting callers
     * both branch on it and show the reason.
     */
    private boolean assertLicenseValid()
    {
        boolean isLicenseValid =  ProductImpl.getInstance().isLicenseValid();
		if (!isLicenseValid)
		{
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
		return isLicenseValid;
    }		
}
