package fr.garbelia.myaarp.contextualizer;

import com.atlassian.configurable.ObjectConfigurationException;
import com.atlassian.configurable.ObjectConfigurationTypes;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.config.properties.ApplicationProperties;
import com.opensymphony.util.TextUtils;

import fr.garbelia.commons.date.RelativeDateException;
import fr.garbelia.commons.date.RelativeDatetools;
import fr.garbelia.myaarp.scheme.ValuedReportConfiguration;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Resolves the stored parameters of a configured report, its "id" among them, in the context built
 * by ConfiguredReportContextBuilder: the values of its date fields that are relative date expressions
 * (BOM(-1M), EOQ+2M, ...) become dates in the host's date picker format and the context's locale,
 * and the context's selected project is passed on as the selectedProjectId parameter when the
 * configuration gave something.
 */
public class ReportContextualizerImpl implements ReportContextualizer
{
	private static final String DATE_PICKER_FORMAT = "jira.date.picker.java.format";
	private static final String SELECTED_PROJECT_ID = "selectedProjectId";
	private static final String ID = "id";

	private ValuedReportConfiguration valuedReportConfiguration;
	private Map<String, Object> context;

	public ReportContextualizerImpl(ValuedReportConfiguration _valuedReportConfiguration, Map<String, Object> _context)
	{
		valuedReportConfiguration = _valuedReportConfiguration;
		context = _context;
	}

	public Map<String, Object> getContextualizedParameters() throws ReportContextualizerException
	{
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		List<String> fieldKeys = valuedReportConfiguration.getFieldKeys();
		if (fieldKeys == null)
		{
			fieldKeys = Collections.emptyList();
		}
		try
		{
			Object id = valuedReportConfiguration.getFieldValue(ID);
			if (id != null)
			{
				parameters.put(ID, id);
			}
			for (Iterator<String> iterator = fieldKeys.iterator(); iterator.hasNext();)
			{
				String key = iterator.next();
				Object value = valuedReportConfiguration.getFieldValue(key);
				if (value != null && valuedReportConfiguration.getFieldType(key) == ObjectConfigurationTypes.DATE)
				{
					value = contextualizeDate((String) value);
				}
				if (value != null)
				{
					parameters.put(key, value);
				}
			}
		}
		catch (ObjectConfigurationException e)
		{
			throw new ReportContextualizerException(e);
		}
		if (!parameters.isEmpty() && context.get(SELECTED_PROJECT_ID) != null)
		{
			parameters.put(SELECTED_PROJECT_ID, context.get(SELECTED_PROJECT_ID).toString());
		}
		return parameters;
	}

	/**
	 * @return _value as it is when empty or already a date in the date picker format, else the date
	 * of the relative date expression _value in that format.
	 */
	private String contextualizeDate(String _value) throws ReportContextualizerException
	{
		String pattern = ComponentAccessor.getComponentOfType(ApplicationProperties.class).getDefaultBackedString(DATE_PICKER_FORMAT);
		SimpleDateFormat format = new SimpleDateFormat(pattern, (Locale) context.get("locale"));
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		if (!TextUtils.stringSet(_value) || (format.parse(_value, position) != null && position.getIndex() == _value.length()))
		{
			return _value;
		}
		try
		{
			return format.format(RelativeDatetools.parseComplexRelativeDate(_value).getTime());
		}
		catch (RelativeDateException e)
		{
			throw new ReportContextualizerException(e);
		}
	}
}
