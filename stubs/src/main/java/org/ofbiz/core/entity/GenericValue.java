/*
 * Stand-in for the host's entity engine (OFBiz): one row of an entity, read and written through
 * the in-memory GenericDelegator.
 */
package org.ofbiz.core.entity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericValue
{
	private final GenericDelegator delegator;
	private final String entityName;
	private final Map<String, Object> fields;

	GenericValue(GenericDelegator _delegator, String _entityName, Map _fields)
	{
		delegator = _delegator;
		entityName = _entityName;
		fields = new HashMap<String, Object>();
		if (_fields != null)
		{
			fields.putAll(_fields);
		}
	}

	public String getEntityName()
	{
		return entityName;
	}

	Map<String, Object> getFields()
	{
		return fields;
	}

	public Object get(String _name)
	{
		// A name that is not a field of the entity gives null in this stub, unlike OFBiz, which
		// throws IllegalArgumentException for it.
		return fields.get(_name);
	}

	public String getString(String _name)
	{
		Object value = fields.get(_name);
		return value == null ? null : value.toString();
	}

	public Long getLong(String _name)
	{
		Object value = fields.get(_name);
		return value == null ? null : Long.valueOf(((Number) value).longValue());
	}

	public Integer getInteger(String _name)
	{
		Object value = fields.get(_name);
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}

	public void set(String _name, Object _value)
	{
		fields.put(_name, _value);
	}

	public void store() throws GenericEntityException
	{
		delegator.store(this);
	}

	public void remove() throws GenericEntityException
	{
		delegator.removeByAnd(entityName, Collections.singletonMap("id", get("id")));
	}

	public List<GenericValue> getRelated(String _relationName) throws GenericEntityException
	{
		return delegator.getRelatedByAnd(_relationName, this, null);
	}

	public List<GenericValue> getRelatedByAnd(String _relationName, Map _fields) throws GenericEntityException
	{
		return delegator.getRelatedByAnd(_relationName, this, _fields);
	}

	public void removeRelated(String _relationName) throws GenericEntityException
	{
		for (GenericValue related : getRelated(_relationName))
		{
			related.remove();
		}
	}
}
