/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package emoji.table;

public interface EmojiMarker {
}
