/*
 * Hands out reusable char arrays sized by powers of two from 1 to 1024, plus one growable shared
 * array. The constructor sets buffers[i].length equal to SIZES[i], and getBuffer searches SIZES
 * but indexes buffers. Every caller gets the same arrays, and they are never cleared.
 */
package app.cache.decoder;

public class CharBufferPool {
    public static final int[] SIZES = new int[]{
            1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024
    };

    public char[][] buffers = new char[11][];
    public char[] sharedBuffer;

    public int getMaxSize() {
        return SIZES[SIZES.length - 1];
    }

    public char[] getMaxBuffer() {
        return buffers[buffers.length - 1];
    }

    /**
     * Clamps the request to 1..1024 and only ever grows sharedBuffer, which starts at 128, so the
     * result may be longer than asked.
     */
    public char[] getSharedBuffer(int size) {
        if (size > getMaxSize()) {
            size = getMaxSize() ;
        } else if (size <= 0) {
            size = 1;
        }
        if (size > sharedBuffer.length) {
            sharedBuffer = new char[size];
        }
        return sharedBuffer;
    }

    public char[] getBuffer(int size) {
        if (size > getMaxSize()) {
            return buffers[buffers.length - 1];
        } else if (size <= 0) {
            return buffers[0];
        }
        // 二分查找不小于size的最小buf
        int low = 0;
        int high = buffers.length - 1;
        char[][] x = buffers;
        // When there is no exact match, low ends on the next larger size: for 5, mid 5 gives 32
        // and high 4, mid 2 gives 4 and low 3, mid 3 gives 8 and high 2, so buffers[3] of length 8
        // is returned.
        while (low <= high) {
            final int mid = (low + high) / 2;
            int x_mid = SIZES[mid];
            if (x_mid > size) {
                high = mid - 1;
            } else if (x_mid < size) {
                low = mid + 1;
            } else if (x_mid == size) {
                low = mid;
                break;
            }
        }
        return x[low];
    }

    public CharBufferPool() {
        int size = 1;
        // Doubling from 1 across all 11 slots reproduces the SIZES table.
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = new char[size];
            size *= 2;
        }
        sharedBuffer = new char[SIZES[7]];
    }
}
