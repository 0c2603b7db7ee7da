/*
 * Stand-in for the host's request methods.
 */
package com.atlassian.jira.security.request;

public enum RequestMethod
{
	GET, POST
}
