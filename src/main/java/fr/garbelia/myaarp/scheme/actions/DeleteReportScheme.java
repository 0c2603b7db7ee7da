/*
 * Web action that removes a report scheme through JIRA's generic delete-scheme flow, with the
 * report scheme manager supplied as the scheme manager. execute first records an error if the
 * license is invalid. It then redirects non-administrators to login with the current URI as the
 * return target, and otherwise hands over to the inherited deletion. Redirects after the flow
 * point to the report scheme list, carrying a fresh XSRF token.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractDeleteScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.security.xsrf.XsrfTokenGenerator;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

/**
 * 
 * Action to delete Report Scheme
 *
 */
public class DeleteReportScheme extends AbstractDeleteScheme implements I18nReportScheme
{
    private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;
    /**
     * Taken from the authentication context when the action object is built; the I18nBean below is
     * bound to this user.
     */
    private ApplicationUser remoteUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
    private I18nBean i18nBean = new I18nBean(remoteUser);

    public DeleteReportScheme(ReportSchemeManager _reportSchemeManager)
    {
        this.reportSchemeManager = _reportSchemeManager;
    }

    public I18nBean getI18nBean() {
    	return i18nBean;
    }

    /**
     * Parameterised messages use the user-bound I18nBean, while the single-key overload below
     * defers to the inherited provider.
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

    private String getAtlToken()
    {
    	XsrfTokenGenerator xsrfTokenGenerator = ComponentAccessor
			.getComponentOfType(XsrfTokenGenerator.class);
		return xsrfTokenGenerator.generateToken(getHttpRequest());
    }
    
    public String getRedirectURL()
    {
        StringBuffer urlBuffer = new StringBuffer();
        // Gives ViewReportSchemes.jspa?atl_token=<token>, returning the user to the list of report
        // schemes.
        urlBuffer.append("ViewReportSchemes.jspa?").append("atl_token=").append(getAtlToken());
        return urlBuffer.toString();
    }

    @Override
    public String execute() throws Exception
    {
    	assertLicenseValid();
    	
        if (!isSystemAdministrator())
        {
            return getRedirect("/login.jsp?os_destination=" + request.getRequestURI(), true);
        }

        return super.execute();
    }
    
    /**
     * Adds an error message on an invalid license but returns nothing, so execute proceeds to the
     * administrator check regardless.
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
