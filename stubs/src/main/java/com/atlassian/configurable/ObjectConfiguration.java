/*
 * Stand-in for the host's configurable-object API: the fields a report is configured with. Each
 * field has a key, a name, a description, a type (ObjectConfigurationTypes), a default and, for a
 * select, its values.
 */
package com.atlassian.configurable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObjectConfiguration
{
	/** [key : {name, description, type, default}] */
	private final Map<String, String[]> fields = new LinkedHashMap<String, String[]>();
	private final Map<String, Map> values = new LinkedHashMap<String, Map>();

	public void addField(String _key, String _name, String _description, int _type, String _default, Map _values)
	{
		fields.put(_key, new String[] { _name, _description, String.valueOf(_type), _default });
		values.put(_key, _values);
	}

	public String[] getFieldKeys()
	{
		return fields.keySet().toArray(new String[fields.size()]);
	}

	public String getFieldName(String _key) throws ObjectConfigurationException
	{
		return getField(_key)[0];
	}

	public String getFieldDescription(String _key) throws ObjectConfigurationException
	{
		return getField(_key)[1];
	}

	public int getFieldType(String _key) throws ObjectConfigurationException
	{
		return Integer.parseInt(getField(_key)[2]);
	}

	public String getFieldDefault(String _key) throws ObjectConfigurationException
	{
		return getField(_key)[3];
	}

	public Map getFieldValues(String _key) throws ObjectConfigurationException
	{
		getField(_key);
		return values.get(_key);
	}

	private String[] getField(String _key) throws ObjectConfigurationException
	{
		String[] field = fields.get(_key);
		if (field == null)
		{
			throw new ObjectConfigurationException("No field " + _key);
		}
		return field;
	}
}
