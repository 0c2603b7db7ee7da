/*
 * Stand-in for the host's core library: builds a map from name and value pairs.
 */
package com.atlassian.core.util.map;

import java.util.HashMap;
import java.util.Map;

public class EasyMap
{
	public static Map build(Object... _pairs)
	{
		Map map = new HashMap();
		for (int i = 0; i < _pairs.length; i += 2)
		{
			map.put(_pairs[i], _pairs[i + 1]);
		}
		return map;
	}
}
