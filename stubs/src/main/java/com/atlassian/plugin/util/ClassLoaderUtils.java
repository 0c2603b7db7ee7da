/*
 * Stand-in for the host's plugin framework: finds a resource from a class's loader.
 */
package com.atlassian.plugin.util;

import java.net.URL;

public class ClassLoaderUtils
{
	public static URL getResource(String _resourceName, Class _callingClass)
	{
		ClassLoader loader = _callingClass.getClassLoader();
		return loader == null ? ClassLoader.getSystemResource(_resourceName) : loader.getResource(_resourceName);
	}
}
