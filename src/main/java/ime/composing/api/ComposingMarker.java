/*
 * Empty marker interface; it declares no methods or constants.
 */
package ime.composing.api;

public interface ComposingMarker
{

}
