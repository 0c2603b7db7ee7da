/*
 * Web action that creates a report scheme through JIRA's generic add-scheme flow, with the report
 * scheme manager standing in as the scheme manager. Before the inherited flow runs, execute
 * records an error when the product license is invalid. It then sends users who are not system
 * administrators to the login page. The form display accepts GET only, while the submission
 * accepts GET or POST and requires an XSRF token check. On success, the user is sent to the page
 * that edits a scheme's report entries.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractAddScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

/**
 * 
 * Action to add Report Scheme
 *
 */
public class AddReportScheme extends AbstractAddScheme implements I18nReportScheme
{
    private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;
    /**
     * Captured once, when the action is built, from the current authentication context; the i18n
     * bean below is created for this user.
     */
    private ApplicationUser remoteUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
    private I18nBean i18nBean = new I18nBean(remoteUser);

    public AddReportScheme(ReportSchemeManager _reportSchemeManager)
    {
        this.reportSchemeManager = _reportSchemeManager;
    }

    public I18nBean getI18nBean() {
    	return i18nBean;
    }

    /**
     * Parameterised messages come from the user-bound I18nBean, while single-key lookups below use
     * the inherited text provider.
     */
    public String getText(String string, Object parameters) {
    	return i18nBean.getText(string, parameters);
    }

    @Override
    public String getText(String key) {
        return super.getText(key);
    }

    public SchemeManager getSchemeManager()
    {
        return reportSchemeManager;
    }

    /**
     * Builds a new XSRF token for the current HTTP request so the redirect target passes its token
     * check.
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
        // Produces a URL of the form
        // EditReportSchemeEntities!default.jspa?atl_token=<token>&schemeId=.
        urlBuffer.append("EditReportSchemeEntities!default.jspa?").append("atl_token=").append(getAtlToken()).append("&schemeId=").append("");
        return urlBuffer.toString();
    }

    @Override
    @SupportedMethods(RequestMethod.GET)
    public String doDefault() throws Exception
    {
        return super.doDefault();
    }

    @Override
    @SupportedMethods({RequestMethod.GET, RequestMethod.POST})
    @RequiresXsrfCheck
    protected String doExecute() throws Exception
    {
        return super.doExecute();
    }

    @Override
    public String execute() throws Exception
    {
    	assertLicenseValid();
    	
        // Non-administrators are redirected to login, with the current request URI as the
        // destination to return to after signing in.
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }
        return super.execute();
    }

    /**
     * Only adds an error message when the license is invalid. Nothing is returned, so execute goes
     * on to the administrator check either way.
     */
    private void assertLicenseValid()
    {
        boolean isLicenseValid =  ProductImpl.getInstance().isLicenseValid();
		if (!isLicenseValid)
		{
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
    }    
}
