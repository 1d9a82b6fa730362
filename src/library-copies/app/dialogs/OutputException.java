/*
 * Signals an output failure whose message must be non-empty.
 */
package app.dialogs;

public class OutputException extends MessageException
{
	public OutputException(String message)
	{
		super(message);
	}
}
