package fr.garbelia.commons.date;

/**
 * A relative date expression that does not match the relative date pattern.
 */
public class RelativeDateException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param _relativeDate the refused expression
	 * @param _pattern the pattern it was matched against
	 */
	public RelativeDateException(String _relativeDate, String _pattern)
	{
		super("Invalid relative date [" + _relativeDate + "], expected pattern: " + _pattern);
	}
}
