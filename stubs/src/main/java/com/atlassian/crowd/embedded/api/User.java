/*
 * Stand-in for the host's user directory: a directory user.
 */
package com.atlassian.crowd.embedded.api;

public interface User
{
}
