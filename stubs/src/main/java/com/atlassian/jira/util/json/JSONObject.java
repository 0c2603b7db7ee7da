/*
 * Stand-in for the host's JSON library: an object of named values written as JSON text.
 */
package com.atlassian.jira.util.json;

import java.util.LinkedHashMap;
import java.util.Map;

public class JSONObject
{
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public JSONObject put(String _key, Object _value) throws JSONException
	{
		if (_key == null)
		{
			throw new JSONException("Null key.");
		}
		values.put(_key, _value);
		return this;
	}

	public String toString()
	{
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, Object> entry : values.entrySet())
		{
			json.append(json.length() > 1 ? "," : "").append(quote(entry.getKey())).append(':');
			// Every non-null value is written as a quoted string, even numbers and booleans,
			// unlike the host's JSONObject, which writes those bare.
			json.append(entry.getValue() == null ? "null" : quote(entry.getValue().toString()));
		}
		return json.append('}').toString();
	}

	private static String quote(String _text)
	{
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : _text.toCharArray())
		{
			if (c == '"' || c == '\\')
			{
				quoted.append('\\').append(c);
			}
			else if (c < ' ')
			{
				quoted.append(String.format("\\u%04x", (int) c));
			}
			else
			{
				quoted.append(c);
			}
		}
		return quoted.append('"').toString();
	}
}
