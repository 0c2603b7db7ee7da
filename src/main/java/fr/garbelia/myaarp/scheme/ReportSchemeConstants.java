/*
 * Shared names for the report scheme tables, their columns and the scheme description. Managers
 * and actions use these instead of literal strings. SCHEME_ID and SCHEME_ENTITY_ID hold the same
 * value, because both the scheme and the entity rows are keyed by an "id" column.
 */
package fr.garbelia.myaarp.scheme;

/**
 * 
 * Interface describing the different constants used for report Schemes
 *
 */
public interface ReportSchemeConstants
{
  public static final String SCHEME_ENTITY_NAME = "ReportScheme";
  public static final String ENTITY_NAME = "ReportEntity";
  public final static String SCHEME_DESC = "Report";
  public final static String SCHEME_ID = "id";
  public static final String SCHEME_ENTITY_ID = "id";
  public static final String SCHEME_ENTITY_REPORT_KEY = "reportKey";
  public static final String SCHEME_ENTITY_REPORT_DESCRIPTION = "reportDescription";
  public static final String SCHEME_ENTITY_REPORT_CONFIG_ID = "reportConfigId";
  public static final String SCHEME_ENTITY_SCHEME = "scheme";
  public static final String REPORT_CONFIG = "reportConfig";
  
}
