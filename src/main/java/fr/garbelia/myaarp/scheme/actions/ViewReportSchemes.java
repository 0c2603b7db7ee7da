/*
 * Admin action that lists report schemes through the ReportSchemeManager, which it exposes as the
 * SchemeManager of the inherited listing logic. execute adds a license error message when needed
 * and redirects anyone who is not a system administrator to login before the inherited flow runs.
 * isActive marks a scheme as in use when at least one project is associated with it.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractViewSchemes;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import org.ofbiz.core.entity.GenericEntityException;

public class ViewReportSchemes extends AbstractViewSchemes implements I18nReportScheme {

    private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;

    private ApplicationUser remoteUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
    private I18nBean i18nBean = new I18nBean(remoteUser);

    public ViewReportSchemes( ReportSchemeManager _reportSchemeManager )
    {
        this.reportSchemeManager = _reportSchemeManager;
    }

    public I18nBean getI18nBean()
    {
        return i18nBean;
    }

    public String getText(String string, Object parameters) {
    	return i18nBean.getText(string, parameters);
    }
    
    @Override
	public String getText(String key) {
		return super.getText(key);
	}

	public SchemeManager getSchemeManager() {
		return reportSchemeManager;
	}

	public String getRedirectURL() {
		return null;
	}

	/**
	 * Example: a scheme with zero associated projects gives size 0, so it is reported inactive;
	 * one or more projects make it active.
	 */
	public boolean isActive(Scheme scheme) throws GenericEntityException {
		return getProjects(scheme).size() > 0;
	}

	/**
	 * Overridden only to limit this step to GET requests; the work stays in the superclass.
	 */
	@Override
	@SupportedMethods(RequestMethod.GET)
    protected String doExecute() throws Exception
    {
        return super.doExecute();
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
	 * Only adds an error message; execute continues afterwards.
	 */
	private void assertLicenseValid() {
		boolean isLicenseValid = ProductImpl.getInstance().isLicenseValid();
		if(!isLicenseValid){
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
	}
}
