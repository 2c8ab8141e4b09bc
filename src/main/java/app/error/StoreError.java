/*
 * Unchecked exception that carries only a message string.
 */
package app.error;

public class StoreError extends RuntimeException
{
	public StoreError(String message)
	{
		super(message);
	}
}
