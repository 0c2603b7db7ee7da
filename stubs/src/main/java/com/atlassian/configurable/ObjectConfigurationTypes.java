/*
 * Stand-in for the host's configurable-object API: the types of a configuration field.
 */
package com.atlassian.configurable;

public class ObjectConfigurationTypes
{
	public static final int STRING = 0;
	public static final int SELECT = 2;
	public static final int DATE = 4;
}
