package com.iflytek.inputmethod.service.smart.local.decoder.keystoke.entity;

/**
 * ClassName：FuzzyCorrectFlag<br>
 * Function：模糊拼写特征类。包含在解析拼写过程中表示某个音节是否有错误的标识常量。
 */
public class FuzzyCorrectFlag {

    /**
     * 出错标识
     */
    public static final char FLAG_ERR = 0x01;

}
