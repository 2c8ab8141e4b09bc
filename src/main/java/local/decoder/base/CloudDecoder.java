package local.decoder.base;

import app.cache.executor.InputHandler;
import app.input.engine.api.ResultListener;

/**
 * Passes null to the InputHandler constructor. It also implements ResultListener, so decoders can
 * send results to it.
 */
public abstract class CloudDecoder extends InputHandler implements ResultListener {
    protected CloudDecoder() {
        super(null);
    }
}
