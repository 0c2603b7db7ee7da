/*
 * Stand-in for the host's node associations: typed links from a source value (a project) to a sink
 * value (a scheme), kept as NodeAssociation rows of the entity engine.
 */
package com.atlassian.jira.association;

import com.atlassian.core.ofbiz.util.EntityUtils;
import com.atlassian.core.util.map.EasyMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericDelegator;
import org.ofbiz.core.entity.GenericEntityException;
import org.ofbiz.core.entity.GenericValue;

public class NodeAssociationStore
{
	private static final String ENTITY = "NodeAssociation";

	public void createAssociation(GenericValue _source, GenericValue _sink, String _associationType) throws GenericEntityException
	{
		EntityUtils.createValue(ENTITY, link(_source, _sink, _associationType));
	}

	public void removeAssociation(GenericValue _source, GenericValue _sink, String _associationType) throws GenericEntityException
	{
		getDelegator().removeByAnd(ENTITY, link(_source, _sink, _associationType));
	}

	public void removeAssociationsFromSink(GenericValue _sink) throws GenericEntityException
	{
		getDelegator().removeByAnd(ENTITY, EasyMap.build("sinkNodeEntity", _sink.getEntityName(), "sinkNodeId", _sink.getLong("id")));
	}

	public List<Long> getSinkIdsFromSource(GenericValue _source, String _sinkEntity, String _associationType) throws GenericEntityException
	{
		return ids(EasyMap.build("sourceNodeEntity", _source.getEntityName(), "sourceNodeId", _source.getLong("id"),
			"sinkNodeEntity", _sinkEntity, "associationType", _associationType), "sinkNodeId");
	}

	public List<Long> getSourceIdsFromSink(GenericValue _sink, String _sourceEntity, String _associationType) throws GenericEntityException
	{
		return ids(EasyMap.build("sinkNodeEntity", _sink.getEntityName(), "sinkNodeId", _sink.getLong("id"),
			"sourceNodeEntity", _sourceEntity, "associationType", _associationType), "sourceNodeId");
	}

	private List<Long> ids(Map _fields, String _idField) throws GenericEntityException
	{
		List<Long> ids = new ArrayList<Long>();
		for (GenericValue association : getDelegator().findByAnd(ENTITY, _fields))
		{
			ids.add(association.getLong(_idField));
		}
		return ids;
	}

	private static Map link(GenericValue _source, GenericValue _sink, String _associationType)
	{
		return EasyMap.build("sourceNodeEntity", _source.getEntityName(), "sourceNodeId", _source.getLong("id"),
			"sinkNodeEntity", _sink.getEntityName(), "sinkNodeId", _sink.getLong("id"), "associationType", _associationType);
	}

	private static GenericDelegator getDelegator()
	{
		return GenericDelegator.getGenericDelegator("default");
	}
}
