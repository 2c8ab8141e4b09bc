/*
 * Supplies new InputBuffer instances to the ObjectPool base through create and reports a maximum
 * pool size of 3.
 */
package com.valsaro.inputmethod.service.buffer;

import com.valsaro.b.pool.ObjectPool;
import com.valsaro.b.pool.PoolItem;
import com.valsaro.inputmethod.service.candidate.InputBuffer;

public final class ShortTextPool extends ObjectPool {
	@Override
	protected final PoolItem create() {
		return new InputBuffer();
	}

	@Override
	protected final int getMaxSize() {
		return 3;
	}
}
