package fr.garbelia.myaarp.scheme.actions;

/**
 * Marker interface for report scheme actions that provide their own i18n bean.
 */
public interface I18nReportScheme {

}
