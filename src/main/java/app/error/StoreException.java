/*
 * Unchecked exception that carries only a message string.
 */
package app.error;

public class StoreException extends RuntimeException
{
	public StoreException(String message)
	{
        super(message);
	}
}
