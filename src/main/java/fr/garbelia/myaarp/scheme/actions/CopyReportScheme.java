/*
 * Web action that duplicates a report scheme through JIRA's generic copy-scheme flow. The report
 * scheme manager serves as the scheme manager, and both text lookups go through the injected
 * I18nHelper. Execution accepts GET only. With a valid license, it runs the inherited copy.
 * Without one, it records an error and goes back to the report scheme list without copying.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractCopyScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.util.I18nHelper;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

/**
 * 
 * Action to copy Report Scheme
 *
 */
public class CopyReportScheme extends AbstractCopyScheme implements I18nReportScheme
{
    private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;
    /**
     * Injected helper that serves both getText overloads, unlike the sibling actions, which build
     * their own I18nBean.
     */
    protected I18nHelper i18nHelper;

    public CopyReportScheme(ReportSchemeManager _reportSchemeManager, I18nHelper _i18nHelper)
    {
        this.reportSchemeManager = _reportSchemeManager;
        this.i18nHelper = _i18nHelper;
    }

    public String getText(String string, Object parameters) {
    	return i18nHelper.getText(string, parameters);
    }

    public String getText(String key) {
    	return i18nHelper.getText(key);
    }

    public SchemeManager getSchemeManager()
    {
        return reportSchemeManager;
    }

    /**
     * Creates a fresh XSRF token for the current request so the scheme list page accepts the
     * redirect.
     */
    private String getAtlToken()
    {
    	XsrfTokenGenerator xsrfTokenGenerator = ComponentAccessor
			.getComponentOfType(XsrfTokenGenerator.class);
		return xsrfTokenGenerator.generateToken(getHttpRequest());
    }
    
    public String getRedirectURL()
    {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("ViewReportSchemes.jspa?").append("atl_token=").append(getAtlToken());
        return urlBuffer.toString();
    }
    
    @Override
    @SupportedMethods(RequestMethod.GET)
    protected String doExecute() throws Exception
    {
    	if(assertLicenseValid()) 
    	{
    		return super.doExecute();
    	}
    	else
    	{
            // An invalid license skips the copy entirely; the error message recorded in
            // assertLicenseValid travels with the redirect context.
            return getRedirect(getRedirectURL());	
    	}
    }

    /**
     * Returns the license state and also records an error when it is false, so one call both
     * guards and informs.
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
