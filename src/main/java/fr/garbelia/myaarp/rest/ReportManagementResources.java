package fr.garbelia.myaarp.rest;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.rest.v1.util.CacheControl;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.xsrf.RequiresXsrfCheck;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import fr.garbelia.myaarp.scheme.ReportManagementException;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import java.util.Iterator;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@Path("/reports")
@AnonymousAllowed
@Produces({ MediaType.APPLICATION_JSON })
public class ReportManagementResources extends AbstractResource {
  protected static final String SCHEME_ID = "schemeId";
  protected static final String REPORT_KEY = "reportKey";
  protected static final String REPORT_PARAMS = "reportParams";
  protected static final String REPORT_PARAMS_ARRAY = REPORT_PARAMS + "[]";

  protected static final String I18N_PREFIX = "_keyPrefix";


  private final JiraAuthenticationContext authContext;

  private final ApplicationProperties applicationProperties;

  private final I18nHelper i18nHelper;

  private ReportSchemeManager reportSchemeManager;

  @Inject
  public ReportManagementResources(
      JiraAuthenticationContext authContext,
      I18nHelper.BeanFactory i18nBeanFactory,
      ApplicationProperties applicationProperties,
      ReportSchemeManager _reportSchemeManager) {
    this.authContext = authContext;
    this.applicationProperties = applicationProperties;
    this.reportSchemeManager = _reportSchemeManager;
    this.i18nHelper = i18nBeanFactory.getInstance(authContext.getLoggedInUser());
  }

  /**
   * POST: @path ("addConfiguration")
   * 
   * Add a report configuration to the default scheme
   * 
   * @param _params the report parameters, including the report key
   * @return rest-call result as a Response: 401 without a logged-in user, 500 with the error
   *         when the configuration cannot be added
   */
  @RequiresXsrfCheck
  @POST
  @Path("addConfiguration")
  public Response addReportToScheme(@Context final HttpServletRequest _request, Map<String, String> _params) {
    if (authContext.getLoggedInUser() == null) {
      return Response.status(Response.Status.UNAUTHORIZED)
          .cacheControl(CacheControl.NO_CACHE).build();
    }
    try {
      // parameters
      final String reportKey = _params.get(REPORT_KEY);
      if (reportKey != null) {
        this.reportSchemeManager.addReportToDefaultScheme(reportKey, _params);
      }
    } catch (ReportManagementException e) {
      // TODO Translated Error Messages
      e.printStackTrace();
      return Response.serverError().entity(new ReportReturn(e.getMessage()))
          .cacheControl(CacheControl.NO_CACHE).build();
    }
    return Response.ok(new ReportReturn(""))
        .cacheControl(CacheControl.NO_CACHE).build();
  }

  /**
   * POST: @path ("i18n")
   * 
   * Return the i18n informations for the given entries
   * 
   * @param _params the entries to translate with their default values, and the key prefix
   * @return rest-call result as a Response
   */
  @RequiresXsrfCheck
  @POST
  @Path("i18n")
  public Response getI18n(@Context final HttpServletRequest _request, Map<String, String> _params) {
    String json = "";
    try {
      JSONObject jsonObject = new JSONObject();

      String i18nKeyPrefix = _params.get(I18N_PREFIX);

      for (Iterator<Map.Entry<String, String>> iterator = _params.entrySet().iterator(); iterator.hasNext();) {
        Map.Entry<String, String> entry = iterator.next();
        String key = entry.getKey();
        if(!I18N_PREFIX.equals(key)){
          String value = i18nHelper.getText(i18nKeyPrefix + entry.getKey());
          if ((i18nKeyPrefix + key).equals(value)) {
            String defaultValue = entry.getValue();
            jsonObject.put(key, defaultValue);
          } else {
            jsonObject.put(key, value);
          }
        }
      }
      json = jsonObject.toString();
    } catch (JSONException e) {
      // TODO Translated Error Messages and fill error in data
      e.printStackTrace();
    }
    return Response.ok(json).cacheControl(CacheControl.NO_CACHE).build();
  }

  private String getStringParam(Map _requestParams, String _paramKey) {
    String value = null;
    if (_requestParams.containsKey(_paramKey)) {
      String[] arrayOfValues = (String[]) _requestParams.get(_paramKey);
      value = arrayOfValues[0];
    }
    return value;
  }

  /**
   * Root for the report return.
   */
  @XmlRootElement
  public static class ReportReturn {
    /**
     * Dummy return
     */
    @XmlElement
    private String html;

    private ReportReturn() {
    }

    /**
     * Normal constructor for a report return
     */
    public ReportReturn(String _html) {
      this.html = _html;
    }
  }

}
