/*
 * Stand-in for the host's entity engine (OFBiz): an in-memory delegator. Each entity is a table of
 * rows keyed by their "id"; ids come from a sequence per entity starting at 10000. Relations are
 * read from the entity-model files (entitydefs/entitymodel.xml) on the classpath.
 */
package org.ofbiz.core.entity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GenericDelegator
{
	private static final Map<String, GenericDelegator> delegators = new HashMap<String, GenericDelegator>();

	private final Map<String, Map<Long, Map<String, Object>>> tables = new HashMap<String, Map<Long, Map<String, Object>>>();
	private final Map<String, Long> sequences = new HashMap<String, Long>();
	/** [entityName + relationName : Element of the relation] */
	private Map<String, Element> relations;

	public static synchronized GenericDelegator getGenericDelegator(String _delegatorName)
	{
		GenericDelegator delegator = delegators.get(_delegatorName);
		if (delegator == null)
		{
			delegator = new GenericDelegator();
			delegators.put(_delegatorName, delegator);
		}
		return delegator;
	}

	/**
	 * Drops every row and sequence: the host starts each run with empty storage.
	 */
	public synchronized void clear()
	{
		tables.clear();
		sequences.clear();
	}

	public GenericValue makeValue(String _entityName, Map _fields)
	{
		return new GenericValue(this, _entityName, _fields);
	}

	public synchronized Long getNextSeqId(String _entityName)
	{
		Long next = sequences.containsKey(_entityName) ? sequences.get(_entityName) + 1 : 10000L;
		sequences.put(_entityName, next);
		return next;
	}

	public synchronized List<GenericValue> findByAnd(String _entityName, Map _fields) throws GenericEntityException
	{
		List<GenericValue> found = new ArrayList<GenericValue>();
		for (Map<String, Object> row : table(_entityName).values())
		{
			if (matches(row, _fields))
			{
				found.add(makeValue(_entityName, row));
			}
		}
		return found;
	}

	public synchronized GenericValue findByPrimaryKey(String _entityName, Map _fields) throws GenericEntityException
	{
		// Only the "id" field of _fields is read here, and it must be a Number, while OFBiz builds
		// the key from the entity's declared primary-key fields.
		Map<String, Object> row = table(_entityName).get(toId(_fields.get("id")));
		return row == null ? null : makeValue(_entityName, row);
	}

	public synchronized int removeByAnd(String _entityName, Map _fields) throws GenericEntityException
	{
		int count = 0;
		for (Map<String, Object> row : new ArrayList<Map<String, Object>>(table(_entityName).values()))
		{
			if (matches(row, _fields))
			{
				table(_entityName).remove(toId(row.get("id")));
				count++;
			}
		}
		return count;
	}

	public synchronized int storeAll(List _values) throws GenericEntityException
	{
		for (Object value : _values)
		{
			store((GenericValue) value);
		}
		return _values.size();
	}

	synchronized void store(GenericValue _value) throws GenericEntityException
	{
		Long id = toId(_value.get("id"));
		if (id == null)
		{
			throw new GenericEntityException("No id for a value of " + _value.getEntityName());
		}
		table(_value.getEntityName()).put(id, new HashMap<String, Object>(_value.getFields()));
	}

	/**
	 * The values of the relation _relationName (title + related entity name) of _value, further
	 * constrained by _fields when given.
	 */
	synchronized List<GenericValue> getRelatedByAnd(String _relationName, GenericValue _value, Map _fields)
		throws GenericEntityException
	{
		Element relation = getRelations().get(_value.getEntityName() + ":" + _relationName);
		if (relation == null)
		{
			throw new GenericEntityException("No relation " + _relationName + " for entity " + _value.getEntityName());
		}
		Map<String, Object> constraints = new HashMap<String, Object>();
		if (_fields != null)
		{
			constraints.putAll(_fields);
		}
		NodeList keyMaps = relation.getElementsByTagName("key-map");
		for (int i = 0; i < keyMaps.getLength(); i++)
		{
			Element keyMap = (Element) keyMaps.item(i);
			constraints.put(keyMap.getAttribute("rel-field-name"), _value.get(keyMap.getAttribute("field-name")));
		}
		return findByAnd(relation.getAttribute("rel-entity-name"), constraints);
	}

	private Map<String, Element> getRelations() throws GenericEntityException
	{
		if (relations == null)
		{
			relations = new HashMap<String, Element>();
			try
			{
				Enumeration<URL> models = Thread.currentThread().getContextClassLoader().getResources("entitydefs/entitymodel.xml");
				while (models.hasMoreElements())
				{
					InputStream in = models.nextElement().openStream();
					NodeList entities = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("entity");
					in.close();
					for (int i = 0; i < entities.getLength(); i++)
					{
						Element entity = (Element) entities.item(i);
						NodeList entityRelations = entity.getElementsByTagName("relation");
						for (int j = 0; j < entityRelations.getLength(); j++)
						{
							Element relation = (Element) entityRelations.item(j);
							relations.put(entity.getAttribute("entity-name") + ":" + relation.getAttribute("title")
								+ relation.getAttribute("rel-entity-name"), relation);
						}
					}
				}
			}
			catch (Exception e)
			{
				relations = null;
				throw new GenericEntityException("Unable to read the entity model: " + e);
			}
		}
		return relations;
	}

	private Map<Long, Map<String, Object>> table(String _entityName)
	{
		Map<Long, Map<String, Object>> table = tables.get(_entityName);
		if (table == null)
		{
			table = new LinkedHashMap<Long, Map<String, Object>>();
			tables.put(_entityName, table);
		}
		return table;
	}

	private static boolean matches(Map<String, Object> _row, Map _fields)
	{
		if (_fields != null)
		{
			for (Object entry : _fields.entrySet())
			{
				Map.Entry field = (Map.Entry) entry;
				if (!same(_row.get(field.getKey()), field.getValue()))
				{
					return false;
				}
			}
		}
		return true;
	}

	private static boolean same(Object _stored, Object _wanted)
	{
		if (_stored instanceof Number && _wanted instanceof Number)
		{
			return ((Number) _stored).longValue() == ((Number) _wanted).longValue();
		}
		return _stored == null ? _wanted == null : _stored.equals(_wanted);
	}

	private static Long toId(Object _id)
	{
		return _id == null ? null : Long.valueOf(((Number) _id).longValue());
	}
}
