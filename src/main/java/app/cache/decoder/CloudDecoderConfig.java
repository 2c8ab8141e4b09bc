/*
 * Object pool of CloudResult items with typed wrappers around recycle and obtain, reporting a
 * capacity of 100.
 */
package app.cache.decoder;

import app.cache.decoder.model.CloudResult;
import util.pool.ObjectPool;
import util.pool.PoolItem;

public class CloudDecoderConfig extends ObjectPool {
	public void setCloudResult(CloudResult resultItem) {
		recycle(resultItem);
	}

	public CloudResult getCloudResult() {
		// The cast holds because newInstance only creates CloudResult.
		return (CloudResult) obtain();
	}

	@Override
	public PoolItem newInstance() {
		return new CloudResult();
	}

	@Override
	public int capacity() {
		return 5 * 20;
	}
}
