package fr.garbelia.myaarp.contextualizer;

/**
 * A parameter of a configured report that cannot be resolved in its context.
 */
public class ReportContextualizerException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ReportContextualizerException(Throwable _cause)
	{
		super(_cause.getMessage(), _cause);
	}
}
