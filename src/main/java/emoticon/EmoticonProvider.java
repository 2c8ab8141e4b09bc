/*
 * Marker interface with no methods, implemented by EmoticonLoader.
 */
package emoticon;

public interface EmoticonProvider {
}
