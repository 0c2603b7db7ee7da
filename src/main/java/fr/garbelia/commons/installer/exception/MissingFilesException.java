package fr.garbelia.commons.installer.exception;

/**
 * Files of an installed item tag are missing when it is uninstalled.
 */
public class MissingFilesException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MissingFilesException(String _message)
	{
		super(_message);
	}
}
