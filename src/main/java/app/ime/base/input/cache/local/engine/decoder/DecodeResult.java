package app.ime.base.input.cache.local.engine.decoder;

/**
 * What a cloud subsystem reports of itself to the engine (ResourceProvider.getSubsystemInfo).
 */
public class DecodeResult {
}
