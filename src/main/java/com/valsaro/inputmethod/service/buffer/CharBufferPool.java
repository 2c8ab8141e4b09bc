/*
 * Keeps one char[] per power of two from 1 to 1024 and hands out the smallest one at least as long
 * as the request. Arrays are created once in the constructor and are shared, so every obtain call
 * for the same size returns the same instance.
 */
package com.valsaro.inputmethod.service.buffer;

/**
 * Pool for char[] buffers.
 */
public final class CharBufferPool {

    /**
     * 默认缓冲区大小,必小于最大缓冲区大小
     */
    private static final int DEFAULT_CAPACITY = 128;

    /**
     * 最大缓冲区大小.
     */
    private static final int MAX_CAPACITY = 1 << 10;

    private static final int[] POWERS_OF_TWO = {
            1, 2, 4, 8, 16, 32, 64, DEFAULT_CAPACITY, 256, 512, MAX_CAPACITY
    };

    private static final int DEFAULT_POOL_INDEX = 7;

    public char[][] buckets = new char[POWERS_OF_TWO.length][];

    public char[] scratch;

    /**
     * Constructs the char pool.
     */
    public CharBufferPool() {
        int capacity = 1;
        // The loop bound of 10 and doubling from 1 keep each buckets[i] length equal to
        // POWERS_OF_TWO[i], which the search in obtain relies on.
        for (int i = 0; i <= 10; i++) {
            buckets[i] = new char[capacity];
            capacity *= 2;
        }
        this.scratch = new char[POWERS_OF_TWO[DEFAULT_POOL_INDEX]];
    }

    /**
     * 获取缓冲区最大容量
     *
     * @return 返回最大容量
     */
    public static int maxCapacity() {
        return MAX_CAPACITY;
    }

    /**
     * Returns a char[] which fits the requested capacity.
     *
     * @param capacity characters capacity requested
     * @return a char[] which fits the requested capacity
     */
    public final char[] obtain(int capacity) {
        // 如果分配长度大于最大缓冲
        if (capacity > MAX_CAPACITY) {
            // Requests above 1024 get the 1024-length array, not an array of the requested size.
            return buckets[buckets.length - 1];

        } else {
            char[][] pool;
            if (capacity <= 0) {
                pool = buckets;
                return pool[0];
            }
            pool = buckets;
            // 二分查找不小于请求容量的最小缓冲区
            int i = 0;
            for (int j = pool.length - 1; i <= j; ) {
                int k = (i + j) / 2;

                if (POWERS_OF_TWO[k] > capacity) {
                    j = k - 1;
                } else if (POWERS_OF_TWO[k] < capacity) {
                    i = k + 1;
                } else {
                    return pool[k];
                }
            }
            // After a miss, i is the first index whose size exceeds capacity; for 100 the search
            // narrows to i=7, giving the 128-length array.
            return pool[i];
        }
    }
}
