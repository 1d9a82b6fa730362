/*
 * Signals an input failure whose message must be non-empty.
 */
package app.dialogs;

public class InputException extends MessageException
{
	public InputException(String message)
	{
		super(message);
	}
}
