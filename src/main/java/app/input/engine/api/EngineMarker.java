/*
 * Declares no methods; InputEngine extends it alongside EngineBase.
 */
package app.input.engine.api;

public interface EngineMarker {
}
