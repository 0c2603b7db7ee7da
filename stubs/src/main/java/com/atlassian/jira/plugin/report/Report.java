/*
 * Stand-in for the host's report module: whether the report is offered to users.
 */
package com.atlassian.jira.plugin.report;

public class Report
{
	private final boolean showReport;

	public Report(boolean _showReport)
	{
		showReport = _showReport;
	}

	public boolean showReport()
	{
		return showReport;
	}
}
