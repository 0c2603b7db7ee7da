/*
 * Stand-in for the host's entity engine (OFBiz): builds field maps from name and value pairs.
 */
package org.ofbiz.core.util;

import java.util.HashMap;
import java.util.Map;

public class UtilMisc
{
	public static Map toMap(String _name1, Object _value1)
	{
		return build(_name1, _value1);
	}

	public static Map toMap(String _name1, Object _value1, String _name2, Object _value2)
	{
		return build(_name1, _value1, _name2, _value2);
	}

	public static Map toMap(String _name1, Object _value1, String _name2, Object _value2, String _name3, Object _value3)
	{
		return build(_name1, _value1, _name2, _value2, _name3, _value3);
	}

	public static Map toMap(String _name1, Object _value1, String _name2, Object _value2, String _name3, Object _value3,
							String _name4, Object _value4, String _name5, Object _value5)
	{
		return build(_name1, _value1, _name2, _value2, _name3, _value3, _name4, _value4, _name5, _value5);
	}

	private static Map build(Object... _pairs)
	{
		Map map = new HashMap();
		for (int i = 0; i < _pairs.length; i += 2)
		{
			map.put(_pairs[i], _pairs[i + 1]);
		}
		return map;
	}
}
