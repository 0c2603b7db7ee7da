/*
 * Base action for report scheme entry pages. It holds the ReportSchemeManager given to the
 * constructor and hands it to the inherited scheme-aware logic as its SchemeManager. Parameterised
 * texts are resolved through an I18nBean built for the user who is logged in when the action is
 * created.
 */
package fr.garbelia.myaarp.scheme.actions;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.scheme.AbstractSchemeAwareAction;
import com.atlassian.jira.scheme.SchemeManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.I18nBean;

import fr.garbelia.myaarp.product.ProductImpl;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

public class SchemeReportAwareAction extends AbstractSchemeAwareAction {
    private static final long serialVersionUID = 1L;
	public final ReportSchemeManager reportSchemeManager;

    /**
     * Captured once, when the action object is constructed.
     */
    private ApplicationUser remoteUser = ComponentAccessor.getJiraAuthenticationContext().getUser();
    private I18nBean i18nBean = new I18nBean(remoteUser);
   

    public SchemeReportAwareAction( ReportSchemeManager _reportSchemeManager )
    {
        this.reportSchemeManager = _reportSchemeManager;
    }

    public I18nBean getI18nBean()
    {
        return i18nBean;
    }

    /**
     * Two-argument lookups go through i18nBean; the one-argument form below stays with the
     * superclass.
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

	public String getRedirectURL() {
		return null;
	}
	
	private void assertLicenseValid() {
		boolean isLicenseValid = ProductImpl.getInstance().isLicenseValid();
		if(!isLicenseValid){
			addErrorMessage(getText("myaarp.license.not.valid"));
		}
	}
	
}
