/*
 * Admin action for choosing a report scheme from the schemes the ReportSchemeManager provides. The
 * manager and an I18nBean for the current user are held the same way as in the other report scheme
 * actions. execute runs the license check, which only adds an error message, then redirects anyone
 * who is not a system administrator to login before the inherited flow runs.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractSelectProjectScheme;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import fr.garbelia.commons.scheme.SingleSelectedSchemeAware;
import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.ofbiz.core.entity.GenericEntityException;

public class SelectReportScheme extends AbstractSelectProjectScheme implements SingleSelectedSchemeAware, I18nReportScheme {

	private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;

	private ApplicationUser remoteUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
    private I18nBean i18nBean = new I18nBean(remoteUser);
   

	public SelectReportScheme(ReportSchemeManager _reportSchemeManager) {
		super();
		this.reportSchemeManager = _reportSchemeManager;
	}

	public I18nBean getI18nBean() {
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
	 * Only the first submitted scheme id counts. Example: ids {"10100","10200"} give 10100, while
	 * {"abc"} makes the Long constructor throw NumberFormatException, so null is returned. No
	 * other exception is caught here.
	 */
	@Override
	public Long getSelected() {
		try {
			return new Long(Arrays.asList(getSchemeIds()).get(0));
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * On a GenericEntityException the stack trace is printed and an empty list is returned, so the
	 * page shows no choices instead of failing.
	 */
	public Collection getSelectableSchemes() {
		Collection schemes;
		try {
			schemes = this.getSchemes();
		}
		catch (GenericEntityException e) {
			e.printStackTrace();
			schemes = new ArrayList<>();
		}
		return schemes;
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
	
	private void assertLicenseValid() {
		boolean isLicenseValid = ProductImpl.getInstance().isLicenseValid();
		if(!isLicenseValid){
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
	}

}
