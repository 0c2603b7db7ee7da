package fr.garbelia.commons.scheme.util;

import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.module.propertyset.PropertySetManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;

/**
 * Property sets of the host's entity engine ("ofbiz" property sets), each identified by an entity
 * name and an id, the id being also stored in the set as the long property "id".
 */
public class PropertySetUtil
{
	private static final String DELEGATOR_NAME = "default";
	private static final String ID = "id";

	/**
	 * Creates a property set with a new id, holding each of _params as a string.
	 * @param _entityName the entity name of the set
	 * @param _params [String:String] the properties
	 * @return the created set
	 */
	public static PropertySet createPropertySet(String _entityName, Map _params) throws GenericEntityException
	{
		Long id = GenericDelegator.getGenericDelegator(DELEGATOR_NAME).getNextSeqId(_entityName);
		PropertySet ps = getPropertySet(_entityName, id);
		ps.setLong(ID, id.longValue());
		for (Iterator iterator = _params.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iterator.next();
			ps.setString((String) entry.getKey(), (String) entry.getValue());
		}
		return ps;
	}

	/**
	 * @return the property set of _entityName and _id
	 */
	public static PropertySet getPropertySet(String _entityName, Long _id)
	{
		Map args = new HashMap();
		args.put("delegator.name", DELEGATOR_NAME);
		args.put("entityName", _entityName);
		args.put("entityId", _id);
		return PropertySetManager.getInstance("ofbiz", args);
	}

	/**
	 * Copies _propertySet into a new set of _entityName, with its own id.
	 * @return the new set
	 */
	public static PropertySet clonePropertySet(String _entityName, PropertySet _propertySet) throws GenericEntityException
	{
		PropertySet clone = createPropertySet(_entityName, new HashMap());
		long id = clone.getLong(ID);
		PropertySetManager.clone(_propertySet, clone);
		clone.setLong(ID, id);
		return clone;
	}

	/**
	 * @return [String:Object] each key of _propertySet with its value in its actual type
	 */
	public static Map getPropertyAsMap(PropertySet _propertySet)
	{
		Map map = new LinkedHashMap();
		for (Iterator iterator = _propertySet.getKeys().iterator(); iterator.hasNext();)
		{
			String key = (String) iterator.next();
			map.put(key, _propertySet.getAsActualType(key));
		}
		return map;
	}
}
