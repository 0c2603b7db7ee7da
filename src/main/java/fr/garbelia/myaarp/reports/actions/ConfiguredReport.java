/*
 * A Jira web action that turns a report key and a report configuration id into a redirect to
 * ConfigureReport.jspa carrying that configuration's parameters. During validation it checks both
 * request values, builds a context map from this action (user, locale and, when available,
 * project) and asks ReportSchemeManager for the parameters. It stores them in reportParams, and
 * the GET-only execute step encodes them into the redirect URL, so validation must run before
 * execution.
 */
package fr.garbelia.myaarp.reports.actions;

import com.atlassian.jira.security.request.RequestMethod;
import com.atlassian.jira.security.request.SupportedMethods;
import com.atlassian.jira.web.action.ProjectActionSupport;
import com.opensymphony.util.TextUtils;

import fr.garbelia.myaarp.scheme.ReportManagementException;
import fr.garbelia.myaarp.scheme.ReportSchemeManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Generate the report on Jira
 */
public class ConfiguredReport extends ProjectActionSupport {
  private static final long serialVersionUID = 1L;

  private ReportSchemeManager reportSchemeManager;
  private String reportKey;
  private Long reportConfigurationId;

  /**
   * Holds the key/value pairs returned by the scheme manager. It is assigned only in doValidation,
   * when both checks pass and the manager call does not throw.
   */
  private Map reportParams;

  public ConfiguredReport(ReportSchemeManager reportSchemeManager) {
    this.reportSchemeManager = reportSchemeManager;
  }

  @Override
  protected void doValidation() {
    if (reportConfigurationId == null) {
      addErrorMessage("reportConfigurationId is missing");
      // TODO manage the translation
      addError("reportConfigurationId", "Missing Parameter");
    }
    if (!TextUtils.stringSet(getReportKey()))
    {
      // TODO manage the translation
      addError("reportKey", "Missing Parameter");
    }
    // The manager is queried only when no error has been recorded, so it never receives a null id
    // or an empty key.
    if (!hasAnyErrors()) {
      try {
        reportParams = reportSchemeManager.getContextualizedReportParameters(
            reportKey, reportConfigurationId, getContextParameter());
      } catch (ReportManagementException e) {
        addErrorMessage("Fails to retrieve Contextualized Report Parameter for Report ["
            + reportKey + "] and Configuration [" + reportConfigurationId + "] : " + e.getMessage());
      }
    }
    super.doValidation();
  }

  /**
   * A fresh map is built on each call from this action's current user, locale and project.
   */
  private Map getContextParameter() {
    return new ConfiguredReportContextBuilder(this).build();
  }

  @SupportedMethods(RequestMethod.GET)
  public String doExecute() throws Exception {
    String redirectURL = buildReportUrl(reportParams);
    return getRedirect(redirectURL, true);
  }

  private String buildReportUrl(Map<String, Object> _params) {
    StringBuffer buffer = new StringBuffer();

    String sep = "?";
    buffer.append("ConfigureReport.jspa");

    // Only non-empty parameters are appended to the query string
    for (Map.Entry<?, ?> entry : _params.entrySet()) {
      String key = (String) entry.getKey();
      String value = (String) entry.getValue();
      if (!TextUtils.stringSet(value))
        continue;

      try {
        buffer.append(sep).append(key).append("=")
            .append(URLEncoder.encode(value, "UTF-8"));
        sep = "&";
      } catch (UnsupportedEncodingException e) {
        // Every Java platform supports UTF-8, so this branch is not expected to run.
        throw new RuntimeException(e);
      }
    }
    return buffer.toString();
  }

  private Map<String, String[]> asActionParams(Map<String, Object> _params) {
    Map<String, String[]> actionParams = new LinkedHashMap<String, String[]>(_params.size());
    for (Map.Entry<?, ?> entry : _params.entrySet()) {
      String key = (String) entry.getKey();
      actionParams.put(key, new String[] { (String) entry.getValue() });
    }
    return actionParams;
  }



  public Long getReportConfigurationId() {
    return reportConfigurationId;
  }

  public void setReportConfigurationId(Long reportConfigurationId) {
    this.reportConfigurationId = reportConfigurationId;
  }

  public String getReportKey() {
    return reportKey;
  }

  public void setReportKey(String reportKey) {
    this.reportKey = reportKey;
  }

}
