/*
 * Stand-in for the host's core library: creates entity values through the entity engine.
 */
package com.atlassian.core.ofbiz.util;

import java.util.Map;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class EntityUtils
{
	/**
	 * Stores a new value of _entity with _fields and the next id of the entity's sequence.
	 * @return the stored value
	 */
	public static GenericValue createValue(String _entity, Map _fields) throws GenericEntityException
	{
		GenericDelegator delegator = GenericDelegator.getGenericDelegator("default");
		GenericValue value = delegator.makeValue(_entity, _fields);
		value.set("id", delegator.getNextSeqId(_entity));
		value.store();
		return value;
	}
}
