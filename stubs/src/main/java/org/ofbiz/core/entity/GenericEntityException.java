/*
 * Stand-in for the host's entity engine (OFBiz): the exception its entity calls declare.
 */
package org.ofbiz.core.entity;

public class GenericEntityException extends Exception
{
	private static final long serialVersionUID = 1L;

	public GenericEntityException(String _message)
	{
		super(_message);
	}
}
