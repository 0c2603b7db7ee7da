/*
 * Stand-in for the plugin licence manager's API (Universal Plugin Manager): a value that may be absent.
 */
package com.atlassian.upm.api.util;

public class Option<A>
{
	private final A value;

	private Option(A _value)
	{
		value = _value;
	}

	public static <A> Option<A> option(A _value)
	{
		return new Option<A>(_value);
	}

	public boolean isDefined()
	{
		return value != null;
	}

	public A get()
	{
		if (value == null)
		{
			throw new IllegalStateException("No value");
		}
		return value;
	}
}
