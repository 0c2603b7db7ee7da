/*
 * Stand-in for the host's configurable-object API: generates the choices of a select field.
 */
package com.atlassian.configurable;

import java.util.Map;

public interface ValuesGenerator
{
	Map getValues(Map _params);
}
