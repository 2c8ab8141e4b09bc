/*
 * Empty marker interface with no members for implementations to provide.
 */
package ime.composing.api;

public interface ComposingHost
{
}
