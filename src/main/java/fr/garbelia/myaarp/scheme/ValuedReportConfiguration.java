/*
 * Couples a report's ObjectConfiguration, which describes each field's name, description, type,
 * default and option values, with a map of the values actually chosen. Field metadata questions
 * are delegated to the configuration. Value lookups read only the map given at construction.
 */
package fr.garbelia.myaarp.scheme;

import com.atlassian.configurable.ObjectConfiguration;
import com.atlassian.configurable.ObjectConfigurationException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 
 * Represents configuration of a report with its values set
 *
 */
public class ValuedReportConfiguration 
{
	private ObjectConfiguration objectConfiguration;
	private Map values;
	/**
	 * Lazily filled list view of the configuration's field keys; it stays null while the
	 * configuration has no fields.
	 */
	private List fieldKeys;
	
	public ValuedReportConfiguration(ObjectConfiguration _objectConfiguration, Map _values)
	{
		objectConfiguration = _objectConfiguration;
		values = _values;
	}
	
    public List<String> getFieldKeys()
    {
    	if (fieldKeys == null)
    	{
	    	String[] fields = objectConfiguration.getFieldKeys();
	    	// An empty key array leaves fieldKeys null. Callers then get null rather than an empty
	    	// list, and the lookup runs again on the next call.
	    	if (fields.length > 0)
	    	{
	    		fieldKeys = Arrays.asList(fields);
	    	}
    	}
    	
    	return fieldKeys;
    }

    public String getFieldName(String key) throws ObjectConfigurationException
    {
    	return objectConfiguration.getFieldName(key);
    }

    public String getFieldDescription(String key) throws ObjectConfigurationException
    {
    	return objectConfiguration.getFieldDescription(key);
    }

    public int getFieldType(String key) throws ObjectConfigurationException
    {
    	return objectConfiguration.getFieldType(key);
    }

    public String getFieldDefault(String key) throws ObjectConfigurationException
    {
    	return objectConfiguration.getFieldDefault(key);
    }

    public Map getFieldValues(String key) throws ObjectConfigurationException
    {
    	return objectConfiguration.getFieldValues(key);
    }

    public Object getFieldValue(String key) throws ObjectConfigurationException
    {
    	// Returns the chosen value for the key from the supplied map, which is null when nothing
    	// was stored under that key.
    	Object value = values.get(key);
    	if(value == null)
    		new ObjectConfigurationException("No value specified for " + key);
    	
    	return value;
    }
}
