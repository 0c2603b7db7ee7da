/*
 * Stand-in for the host's core library: fixed durations in seconds.
 */
package com.atlassian.core.util;

public class DateUtils
{
	public enum Duration
	{
		MINUTE(60), HOUR(60 * 60);

		private final long seconds;

		Duration(long _seconds)
		{
			seconds = _seconds;
		}

		public long getSeconds()
		{
			return seconds;
		}
	}
}
