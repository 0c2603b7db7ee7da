/*
 * A ValuesGenerator for a configurable Jira setting. It maps the stored keys "1" to "6" onto
 * labels localised for the current user. The map is a LinkedMap, so the options keep the order in
 * which they are put, which is the key order 1 to 6.
 */
package fr.garbelia.commons.date.value;

import com.atlassian.configurable.ValuesGenerator;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.util.I18nHelper;

import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;

public class DateUnitTypeGenerator implements ValuesGenerator {

	
	/**
	 * These string keys are what the setting stores. Code that formats a date can compare the
	 * stored value against these constants rather than against the labels.
	 */
	public static final String DATE_UNIT_DAY_FRACTION="1";
	public static final String DATE_UNIT_SHORT_PRETTY="2";
	public static final String DATE_UNIT_LONG_PRETTY="3";
	public static final String DATE_UNIT_HOUR_FRACTION="4";
	public static final String DATE_UNIT_HHMM="5";
	public static final String DATE_UNIT_DDHHMM = "6";
	
	/**
     * Generate key list for the custom field
     */
	public Map getValues(Map params) {
		
		// The helper is fetched on every call, so the labels follow the language of whoever is
		// logged in at that moment.
		I18nHelper i18nhelper = ComponentAccessor.getJiraAuthenticationContext().getI18nHelper();		
		
		// LinkedMap keeps insertion order; a HashMap could list the units in any order.
		Map<String,String> result = new LinkedMap();
		
		result.put(DATE_UNIT_DAY_FRACTION, i18nhelper.getText("alkdt.date.unit.in.day.fraction"));
		result.put(DATE_UNIT_SHORT_PRETTY,i18nhelper.getText("alkdt.date.unit.short.pretty"));
		result.put(DATE_UNIT_LONG_PRETTY, i18nhelper.getText("alkdt.date.unit.long.pretty"));
		result.put(DATE_UNIT_HOUR_FRACTION, i18nhelper.getText("alkdt.date.unit.in.hour.fraction"));
		result.put(DATE_UNIT_HHMM,i18nhelper.getText("alkdt.date.unit.in.hour"));
		result.put(DATE_UNIT_DDHHMM, i18nhelper.getText("alkdt.date.unit.in.day"));
		
		return result;
	}

}
