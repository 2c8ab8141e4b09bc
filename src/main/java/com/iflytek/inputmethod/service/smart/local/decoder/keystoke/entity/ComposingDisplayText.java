/*
 * Holds the text shown while spelling: a fixed part already committed, a parsed part still being
 * typed, and per-character error flags for the parsed part. getComposingText and length join the
 * two parts, treating a null part as empty. resolveErrorFlag turns the flags into start/end pairs
 * of error runs. recycle clears every field so one instance can be reused.
 */
package com.iflytek.inputmethod.service.smart.local.decoder.keystoke.entity;

import java.util.ArrayList;

/**
 * 拼音拼写时需要显示的文字对象，包含固化文字和正在拼词的文字，以及拼词的错误信息。
 * 供给9键，keystoke使用
 *
 */
public class ComposingDisplayText {

    /**
     * 已经固化上屏的字符串
     */
    public String mFixedText;

    /**
     * 目前正在输入的拼音串
     */
    public String mParsedText;

    /**
     * 传递过来的解码路径错误信息数组，长度为mParsedText的长度，也就是解析路径的长度。如果index对应的位置出错了，这个数字的值会是1
     */
    public char[] mParsedFlagInfo;

    /**
     * Error ranges already worked out; when this is non-null, resolveErrorFlag returns it at once
     * and never reads mParsedFlagInfo.
     */
    public ArrayList<Byte> mResolvedFlagInfo;

    /**
     * Shared scratch buffer that getComposingText and recycle both empty first, so no text carries
     * over between calls.
     */
    public StringBuilder mStringBuilder = new StringBuilder();


    public String getmFixedText() {
        return mFixedText;
    }


    public String getmParsedText() {
        return mParsedText;
    }

    /**
     * Returns mParsedFlagInfo, the same array that setmFlagInfo stores.
     */
    public char[] getmFlagInfo() {
        return mParsedFlagInfo;
    }


    public void setmFixedText(String mFixedText) {
        this.mFixedText = mFixedText;
    }


    public void setmParsedText(String mParsedText) {
        this.mParsedText = mParsedText;
    }


    public void setmFlagInfo(char[] mFlagInfo) {
        this.mParsedFlagInfo = mFlagInfo;
    }

    /**
     * 返回显示的内容
     */
    public String getComposingText() {
        mStringBuilder.delete(0, mStringBuilder.length());
        if (null != mFixedText) {
            mStringBuilder.append(mFixedText);
        }
        if (null != mParsedText) {
            mStringBuilder.append(mParsedText);
        }
        return mStringBuilder.toString();
    }


    /**
     * Gives the same value as getComposingText().length() without building a string; fixed "ab"
     * with parsed null gives 2.
     */
    public int length() {
        int length = 0;
        if (null != mFixedText) {
            length += mFixedText.length();
        }
        if (null != mParsedText) {
            length += mParsedText.length();
        }
        return length;
    }


    public void recycle() {
        mFixedText = null;
        mParsedText = null;
        mParsedFlagInfo = null;
        mResolvedFlagInfo = null;
        mStringBuilder.delete(0, mStringBuilder.length());
    }

    /**
     * 解析拼写时的错误，不同的解码路径下错误逻辑不同
     * 从{@link #mParsedFlagInfo}中找到出错的音节下标并解析成数组
     * 如：mParsedFlagInfo = [0,1,1,1,1,0,0,1,1,0,0,0] 则返回值为[1,4,7,8]
     *
     * @return 返回出错部分的位置下标，每两个数为一对，构成一段连续的错误。例如包含4个元素的数组中，
     * 0下标和1下标位置的数一起表示一个连续的错误，0下标值为起始位置，1下标值为结束位置；
     * 同理2下标和3下标的值也构成一个连续错误
     */
    public ArrayList<Byte> resolveErrorFlag() {
        if (null != mResolvedFlagInfo) {
            return mResolvedFlagInfo;
        } else if (null == mParsedFlagInfo || mParsedFlagInfo.length == 0) {
            return null;
        }

        boolean isStartLocation = true;
        byte start = 0, end;
        ArrayList<Byte> errData = new ArrayList<>();
        // The loop runs over mParsedText's length, so mParsedText must be non-null and the flag
        // array at least that long.
        int parseTextLen = mParsedText.length();
        for (int i = 0; i < parseTextLen; i++) {
            // 0表示该部分正常,
            // 1表示出错
            // isStartLocation
            // 用来记录是否已经遇到出错部分,为false即起始位置已经取到,之后不会继续执行,为true即需要取出错部分起始位置
            if ((mParsedFlagInfo[i] == FuzzyCorrectFlag.FLAG_ERR || i == parseTextLen - 1)
                    && isStartLocation) {
                // A run that begins on the last character is recorded here only if that character
                // is an error, as the pair (i, i); flags [0,0,1] give [2,2], while a final 0 sets
                // start but adds nothing.
                if (i == parseTextLen - 1 && mParsedFlagInfo[i] == FuzzyCorrectFlag.FLAG_ERR) {
                    errData.add((byte) i);
                    errData.add((byte) i);
                }
                // Positions are cast to byte, which holds values up to 127.
                start = (byte) i;
                isStartLocation = false;
            } else if ((mParsedFlagInfo[i] != FuzzyCorrectFlag.FLAG_ERR || i == parseTextLen - 1)
                    && !isStartLocation) {
                isStartLocation = true;
                if (i == parseTextLen - 1 && mParsedFlagInfo[i] == FuzzyCorrectFlag.FLAG_ERR) {
                    // A run still open at the last index ends on it, so [0,1,1] gives [1,2];
                    // otherwise the run ended on the index before this one.
                    end = (byte) i;
                } else {
                    end = (byte) (i - 1);
                }
                errData.add(start);
                errData.add(end);
            }
        }

        // If no flag is set, this is an empty list, not null.
        return errData;

    }

}
