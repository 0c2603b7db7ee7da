/*
 * Checked exception for failures in report scheme management. When the message or cause
 * constructors get a null message, they substitute the fixed text "???" so the exception always
 * carries a message string.
 */
package fr.garbelia.myaarp.scheme;

public class ReportManagementException extends Exception {
	private static final long serialVersionUID = 1L;

	public ReportManagementException() {
	    super();
	}

	public ReportManagementException(String message, Throwable cause) {
	    super (message == null ? "???" : message, cause);
	}

	public ReportManagementException(String message) {
		super(message == null ? "???" : message);
	}

	public ReportManagementException(Throwable cause) {
		super(cause);
	}
}
