/*
 * Stand-in for the host's configurable-object API: a configuration that cannot be read.
 */
package com.atlassian.configurable;

public class ObjectConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ObjectConfigurationException(String _message)
	{
		super(_message);
	}
}
