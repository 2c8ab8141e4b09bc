/*
 * Static helpers for skin images and layout: loading and cropping a bitmap, scaling a Rect, and
 * choosing the skin size that best fits the screen, with scale factors derived from it. They also
 * split a candidate index range into segments and provide byte-order and range checks. The methods
 * share no state. computeScaleInfo relies on parseSize to turn "AxB" strings into larger/smaller
 * pairs, and on isNearOne.
 */
package com.valsaro.inputmethod.service.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.valsaro.util.data.ArrayParser;
import com.valsaro.util.data.ResourceImageLoader;
import com.valsaro.inputmethod.service.business.model.DataRecord;
import com.valsaro.inputmethod.service.remote.StyleResolver;

import java.util.ArrayList;

public final class ImageUtils {

    /**
     * Inclusive index range; isSource marks a range given by the segment array.
     */
    public static final class Segment {
        public int end;
        public boolean isSource;
        public int start;

        public Segment(boolean isSrc, int start, int end) {
            this.isSource = isSrc;
            this.start = start;
            this.end = end;
        }
    }

    public static Bitmap loadCroppedBitmap(Context context, StyleResolver styleResolver, Rect rect,
                                           String imagePath, int timeType) {
        // The file path is the prefix resolveText gives for timeType plus imagePath; a failed load
        // returns null.
        Bitmap bitmap = ResourceImageLoader.loadBitmap(context, styleResolver.resolveText(StyleResolver.Kind.TYPE_PRIMARY, timeType) + imagePath,
                styleResolver.isSupported(timeType));
        if (bitmap == null) {
            bitmap = null;
        } else {
            Bitmap origin = bitmap;
            // rect.right and rect.bottom serve as the crop width and height. They are clamped in
            // place, which changes the caller's Rect, so the crop stops at the bitmap edge: a
            // 100x80 bitmap with rect (10, 20, 120, 70) becomes width 90, height 60. Bad
            // arguments, such as a negative left, fall back to the uncropped bitmap.
            if (rect != null) {
                int width = bitmap.getWidth() - rect.left;
                int height = bitmap.getHeight() - rect.top;
                if (rect.right > width) {
                    rect.right = width;
                }
                if (rect.bottom > height) {
                    rect.bottom = height;
                }
                try {
                    bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.right, rect.bottom);
                } catch (IllegalArgumentException e) {
                    bitmap = origin;
                }

                // The source is recycled only when createBitmap returned a new object, so the
                // returned bitmap is never a recycled one.
                if (bitmap != origin) {
                    origin.recycle();
                }
            }
        }

        return bitmap;
    }

    /**
     * Multiplies left and right by width, and top and bottom by height, truncating into a new
     * Rect; the input is untouched and null gives null. Example: (10, 20, 30, 40) with 1.5 and 0.5
     * gives (15, 10, 45, 20).
     */
    public static Rect scaleRect(float width, float height, Rect rect) {
        Rect rect2 = null;
        if (rect == null) {
            rect = null;
        } else {
            rect2 = new Rect();
            rect2.left = (int) (((float) rect.left) * width);
            rect2.top = (int) (((float) rect.top) * height);
            rect2.right = (int) (((float) rect.right) * width);
            rect2.bottom = (int) (((float) rect.bottom) * height);
            rect = rect2;
        }
        return rect;
    }

    /**
     * layoutWidth becomes the smaller side of layoutSize. With no skin sizes, skinWidth copies
     * layoutWidth and scaleX takes defaultScale. Otherwise the best-fitting skin sets the scale
     * fields, and only if it has positive sides.
     */
    public static DataRecord computeScaleInfo(int screenWidth, int screenHeight, String layoutSize, String[] skinSize) {
        DataRecord record = new DataRecord();
        if (layoutSize != null) {
            int[] layoutSizeArray = parseSize(layoutSize);
            if (layoutSizeArray != null) {
                record.layoutWidth = String.valueOf(layoutSizeArray[1]);
            }
        }
        if (skinSize == null || skinSize.length == 0) {
            record.skinWidth = record.layoutWidth;
            record.scaleX = record.defaultScale;
        } else {
            int m = skinSize.length;
            int fitWidth = -1;
            int fitHeight = -1;
            float bestRatio = Float.MAX_VALUE;
            int count = 0;
            int screenMin, screenMax;
            if (screenWidth > screenHeight) {
                screenMin = screenHeight;
                screenMax = screenWidth;
            } else {
                screenMin = screenWidth;
                screenMax = screenHeight;
            }
            while (count < m) {
                int tempWidth, tempHeight;
                // A skin's smaller side is compared with the screen's shorter side, and its larger
                // side with the longer one. An unparsable entry counts as 0x0, which is a
                // deviation of -1.
                int[] skinSizeArray = parseSize(skinSize[count]);
                if (skinSizeArray != null) {
                    tempWidth = skinSizeArray[1];
                    tempHeight = skinSizeArray[0];
                }
                else {
                    tempWidth = 0;
                    tempHeight = 0;
                }

                float ratio1 = ((float) tempWidth / (float) screenMin) - 1.0f;
                float ratio2 = (float) tempHeight / screenMax - 1.0f;
                // keep the deviation of the side that differs more
                float ratio = Math.abs(ratio2) > Math.abs(ratio1) ? ratio2 : ratio1;
                boolean better;
                // A candidate with the same sign as the best wins on smaller deviation. The first
                // candidate always wins, because bestRatio starts at Float.MAX_VALUE, and a
                // deviation of exactly 0 takes the last branch. On 1080x1920, 720x1280 gives
                // -0.333 and is taken; 1440x2560 then gives 0.333, and since 0.333 < 0.333 + 0.2
                // it replaces the first.
                if (ratio > 0.0f && bestRatio > 0.0f || ratio < 0.0f && bestRatio < 0.0f) {
                    better = Math.abs(ratio) < Math.abs(bestRatio);
                } else if (ratio > 0.0f) {
                    // skins larger than the screen get a 0.2 advantage over smaller ones
                    better = Math.abs(ratio) < Math.abs(bestRatio) + 0.2f;
                } else {
                    better = Math.abs(ratio) + 0.2f < Math.abs(bestRatio);
                }
                if (better) {
                    bestRatio = ratio;
                    fitWidth = tempWidth;
                    fitHeight = tempHeight;
                }
                count++;
            }
            if (fitWidth > 0 && fitHeight > 0) {
                record.skinWidth = String.valueOf(fitWidth);
                // In landscape, the screen width is divided by the skin's larger side. Portrait
                // example: 1080x1920 with a fit of 1440x2560 gives scaleX, scaleY and averageScale
                // all 0.75. record.screenWidth keeps the unswapped width.
                record.scaleX = ((float) screenWidth) / ((float) (screenWidth > screenHeight ? fitHeight : fitWidth));
                record.scaleY = ((float) screenHeight) / ((float) (screenWidth > screenHeight ? fitWidth : fitHeight));
                record.screenWidth = screenWidth;
                // pair the shorter screen side with the skin's shorter side
                if (screenHeight < screenWidth) {
                    int temp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = temp;
                }
                record.averageScale = (((float) screenWidth) / ((float) fitWidth) + ((float) screenHeight) / ((float) fitHeight)) / 2.0f;
                // A scale within 0.005 of 1, such as 0.997, snaps to exactly 1.0.
                if (isNearOne(record.scaleX)) {
                    record.scaleX = 1.0f;
                }
                if (isNearOne(record.scaleY)) {
                    record.scaleY = 1.0f;
                }
                if (isNearOne(record.averageScale)) {
                    record.averageScale = 1.0f;
                }
            }
        }
        return record;
    }

    /**
     * segments holds countInSegments ints as start/end pairs with an exclusive end. Each pair
     * becomes an inclusive source Segment, and clamped values are written back into the array. A
     * count of zero or an odd count gives one non-source Segment over the whole range. Only the
     * gaps before the first pair and after the last pair are added. Example: {2, 4, 4, 6} with
     * countInCand 8 gives non-source 0-1, source 2-3 and 4-5, and non-source 6-7.
     */
    public static ArrayList<Segment> buildSegments(int[] segments, int countInSegments, int countInCand) {
        ArrayList<Segment> list = new ArrayList<>();
        if (countInSegments == 0 || countInSegments % 2 != 0) {
            list.add(new Segment(false, 0, countInCand - 1));
        } else {
            int count = countInSegments / 2;
            for (int i = 0; i < count; i++) {
                int start = segments[2 * i];
                int end = segments[2 * i + 1];
                // start is clamped to 0..countInCand-1 and end to 1..countInCand.
                if (start < 0) {
                    start = 0;
                    segments[2 * i] = 0;
                }
                if (start >= countInCand) {
                    start = countInCand - 1;
                    segments[2 * i] = countInCand - 1;
                }
                if (end <= 0) {
                    segments[2 * i + 1] = 1;
                    end = 1;
                }
                if (end > countInCand) {
                    segments[2 * i + 1] = countInCand;
                    end = countInCand;
                }
                // A pair whose ends are equal is widened to one element, e.g. (5, 5) becomes (5,
                // 6).
                if (start == end) {
                    if (end < countInCand) {
                        segments[2 * i + 1] = start + 1;
                        end = start + 1;
                    } else {
                        segments[2 * i] = countInCand - 1;
                        start = countInCand - 1;
                        segments[2 * i + 1] = countInCand;
                        end = countInCand;
                    }
                }
                if (i == 0 && start > 0) {
                    list.add(new Segment(false, 0, start - 1));
                }
                list.add(new Segment(true, start, end - 1));
                if (i == count - 1 && end < countInCand) {
                    list.add(new Segment(false, end, countInCand - 1));
                }
            }
        }
        return list;
    }

    /**
     * Writes sourceByte[0..3] into destByte from offset in reverse order, swapping a 4-byte
     * value's byte order: {1, 2, 3, 4} lands as {4, 3, 2, 1}. destByte needs at least offset + 4
     * entries.
     */
    public static void copyReversedBytes(byte[] destByte, byte[] sourceByte, int offset) {
        for (int i = 0; i < 4; i++) {
            destByte[offset + i] = sourceByte[3 - i];
        }
    }

    public static boolean isNearOne(float value) {
        return Math.abs(value - 1.0f) < 0.005f;
    }

    /**
     * 判断数组【arr】在【from】到【to】范围内的元素是否都等于【key】.
     */
    public static boolean allEqualInRange(int[] arr, int from, int to, int key) {

        // Works on the inclusive range with from <= to. It checks the middle element, then
        // recurses into both halves, or narrows and loops when one half is empty. Each index is
        // checked at most once, and any mismatch gives false.
        boolean equal = true;
        do {
            // 要么start==end，要么start<end
            if (from == to) {
                if (arr[from] != key) {
                    equal = false;
                }
                return equal;
            }
            // + binds tighter than >>>, so this is (from + to) >>> 1. The unsigned shift keeps the
            // midpoint non-negative even if the sum overflows.
            int mid = from + to >>> 1;
            if (arr[mid] != key) {
                equal = false;
                return equal;
            }
            // Example: from 0 and to 1 give mid 0 with an empty left half, so from moves to 1 and
            // arr[1] is checked next.
            if (mid - 1 < from || mid + 1 > to) {
                if (mid + 1 <= to) {
                    from = mid + 1;
                }
                else {
                    to = mid - 1;
                }
                continue;
            }
            if (allEqualInRange(arr, from, mid - 1, key) && allEqualInRange(arr, mid + 1, to, key)) {
                return equal;
            }
            break;
        } while (true);
        return false;
    }

    private static int[] parseSize(String sizeStr) {
        int[] tempArray = null;
        if (sizeStr != null) {
            // Only a split into exactly two ints is used, swapped so index 0 holds the larger:
            // "720x1280" gives {1280, 720}. Null input or another count gives null.
            int[] sizes = ArrayParser.splitToInts(sizeStr, 'x');
            int length;
            if (sizes.length == 2) {
                length = 2;
            } else {
                length = 0;
            }
            if (length != 0) {
                if (sizes[0] < sizes[1]) {
                    int tempNumber = sizes[0];
                    sizes[0] = sizes[1];
                    sizes[1] = tempNumber;
                }
                tempArray = sizes;
            }
        }
        return tempArray;
    }

}
