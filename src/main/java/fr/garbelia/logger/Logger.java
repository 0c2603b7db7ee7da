/*
 * Thin wrapper that forwards each logging call unchanged to a log4j logger chosen by class or by
 * name.
 */
package fr.garbelia.logger;

/**
 * Logger of the garbelia plugins, handing on to log4j.
 */
public class Logger
{
	private final org.apache.log4j.Logger logger;

	/**
	 * Private so that instances come only from the two getLogger factories.
	 */
	private Logger(org.apache.log4j.Logger _logger)
	{
		logger = _logger;
	}

	/**
	 * Each call wraps the log4j logger for the class in a new Logger instance.
	 */
	public static Logger getLogger(Class _class)
	{
		return new Logger(org.apache.log4j.Logger.getLogger(_class));
	}

	public static Logger getLogger(String _name)
	{
		return new Logger(org.apache.log4j.Logger.getLogger(_name));
	}

	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}

	public void debug(Object _message)
	{
		logger.debug(_message);
	}

	public void info(Object _message)
	{
		logger.info(_message);
	}

	public void warn(Object _message)
	{
		logger.warn(_message);
	}

	public void error(Object _message)
	{
		logger.error(_message);
	}

	public void error(Object _message, Throwable _throwable)
	{
		logger.error(_message, _throwable);
	}

	public void fatal(Object _message)
	{
		logger.fatal(_message);
	}
}
