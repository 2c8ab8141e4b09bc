package com.valsaro.inputmethod.service.buffer;

import com.valsaro.b.pool.ObjectPool;
import com.valsaro.b.pool.PoolItem;
import com.valsaro.inputmethod.service.candidate.WordEntry;

public final class LongTextPool extends ObjectPool {
	@Override
	public final PoolItem acquire() {
		// Casts to WordEntry, so a non-WordEntry item in the pool throws ClassCastException here.
		return (WordEntry) super.acquire();
	}

	@Override
	public final void release(final PoolItem wordEntry) {
		// Releasing anything but a WordEntry throws ClassCastException before the item reaches the
		// base pool.
		super.release((WordEntry) wordEntry);
	}

	/**
	 * Releases wordEntry back to this pool.
	 *
	 * @param wordEntry wordEntry to release
	 */
	public final void put(final WordEntry wordEntry) {
		super.release(wordEntry);
	}

	@Override
	protected final PoolItem create() {
		// Creates WordEntry, which keeps the casts in acquire, release and obtain valid.
		return new WordEntry();
	}

	@Override
	protected final int getMaxSize() {
		// The limit reported to the base pool is 100.
		return 100;
	}

	/**
	 * Acquires a WordEntry from this pool.
	 *
	 * @return the acquired WordEntry
	 */
	public final WordEntry obtain() {
		return (WordEntry) super.acquire();
	}
}
