/*
 * Stand-in for the host's schemes: one entry of a scheme, a type with a parameter.
 */
package com.atlassian.jira.scheme;

public class SchemeEntity
{
	private Long id;
	private final String type;
	private final String parameter;
	private final Object entityTypeId;

	public SchemeEntity(Long _id, String _type, String _parameter, Object _entityTypeId, Object _templateId, Long _schemeId)
	{
		this(_type, _parameter, _entityTypeId);
		id = _id;
	}

	public SchemeEntity(String _type, String _parameter, Object _entityTypeId)
	{
		type = _type;
		parameter = _parameter;
		entityTypeId = _entityTypeId;
	}

	public Long getId()
	{
		return id;
	}

	public String getType()
	{
		return type;
	}

	public String getParameter()
	{
		return parameter;
	}

	public Object getEntityTypeId()
	{
		return entityTypeId;
	}
}
