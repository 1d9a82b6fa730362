/*
 * Checked exception base that rejects an empty detail message through ArgumentChecks.
 */
package app.dialogs;

import checks.ArgumentChecks;

public class MessageException extends Exception
{
	public MessageException(String message)
	{
		super(message);
		// Validation comes after super because Java requires the superclass call first.
		ArgumentChecks.checkNotEmpty(message, "Detail message must not be empty");
	}

	public MessageException(String message, Throwable cause)
	{
		super(message, cause);
		ArgumentChecks.checkNotEmpty(message, "Detail message must not be empty");
	}

	@Deprecated
	public MessageException() { }
}
