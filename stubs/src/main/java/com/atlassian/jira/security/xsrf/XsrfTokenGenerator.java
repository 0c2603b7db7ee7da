/*
 * Stand-in for the host's XSRF tokens: one random token for the host's single session.
 */
package com.atlassian.jira.security.xsrf;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

public class XsrfTokenGenerator
{
	private final String token = UUID.randomUUID().toString().replace("-", "");

	public String generateToken(HttpServletRequest _request)
	{
		return token;
	}
}
