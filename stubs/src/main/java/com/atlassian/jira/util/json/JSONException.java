/*
 * Stand-in for the host's JSON library: a value that cannot be written.
 */
package com.atlassian.jira.util.json;

public class JSONException extends Exception
{
	private static final long serialVersionUID = 1L;

	public JSONException(String _message)
	{
		super(_message);
	}
}
