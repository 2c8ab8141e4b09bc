/*
 * Combines EngineBase and EngineMarker into one type without adding methods.
 */
package app.input.engine.api;

public interface InputEngine extends EngineBase, EngineMarker {
}
