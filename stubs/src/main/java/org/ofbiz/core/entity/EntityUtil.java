/*
 * Stand-in for the host's entity engine (OFBiz): helpers on lists of values.
 */
package org.ofbiz.core.entity;

import java.util.List;

public class EntityUtil
{
	/**
	 * @return the only value of the list, null for an empty or null list.
	 * @throws IllegalArgumentException when the list holds more than one value.
	 */
	public static GenericValue getOnly(List _values)
	{
		if (_values == null || _values.isEmpty())
		{
			return null;
		}
		if (_values.size() > 1)
		{
			throw new IllegalArgumentException("Passed List had more than one value.");
		}
		return (GenericValue) _values.get(0);
	}
}
