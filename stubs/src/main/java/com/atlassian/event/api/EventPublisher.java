/*
 * Stand-in for the host's event bus: keeps each event it was handed, for the host to show.
 */
package com.atlassian.event.api;

import java.util.ArrayList;
import java.util.List;

public class EventPublisher
{
	private final List<Object> published = new ArrayList<Object>();

	public synchronized void publish(Object _event)
	{
		published.add(_event);
	}

	/**
	 * @return the events published since the last call, which are forgotten.
	 */
	public synchronized List<Object> takePublished()
	{
		List<Object> events = new ArrayList<Object>(published);
		published.clear();
		return events;
	}
}
