package local.decoder.base;

import app.cache.executor.ThreadHandler;
import app.input.engine.api.ResultListener;

/**
 * Passes null to the ThreadHandler constructor. It also implements ResultListener, so decoders can
 * send results to it.
 */
public abstract class CloudDecoder extends ThreadHandler implements ResultListener {
    protected CloudDecoder() {
        super(null);
    }
}
