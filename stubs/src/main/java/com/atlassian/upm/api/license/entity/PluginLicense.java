/*
 * Stand-in for the plugin licence manager's API (Universal Plugin Manager): a plugin's licence.
 */
package com.atlassian.upm.api.license.entity;

public interface PluginLicense
{
	boolean isValid();
}
