/*
 * Object pool whose new items are InputState and whose reported capacity is 3; callers cast what
 * obtain returns.
 */
package app.cache.decoder;

import app.cache.decoder.model.InputState;
import util.pool.ObjectPool;
import util.pool.PoolItem;

public class DecoderConfig extends ObjectPool {
	@Override
	public PoolItem newInstance() {
		return new InputState();
	}

	@Override
	public int capacity() {
		return 3;
	}
}
