package com.valsaro.inputmethod.service.buffer;

import app.file.FileUtils;
import com.iflytek.inputmethod.service.smart.engine.LocalEngine;

import java.io.File;

public final class SmartEngineNative {

    /**
     * Load the resource which is from file after preprocessing.
     *
     * @param filepath    file path
     * @param resourcetye resource type
     * @return loaded result
     */
    public static boolean loadResFile(String filepath, int resourcetye) {
        // The fixed third argument is always passed unchanged, so callers cannot choose it.
        final boolean ret = LocalEngine.nativeSmartLoadResByFile(filepath,
            resourcetye, 10104);
        // The delete runs after the native load and before returning, on success and failure alike.
        // Do not reuse the file path afterward.
        FileUtils.deleteRecursively(new File(filepath));
        return ret;
    }

    /**
     * Load the resource from the given buffer.
     *
     * @param resource resource
     * @param off      :偏移量
     * @param len      :长度
     * @param flag     flag
     * @return :是否加载成功
     */
    public static boolean loadResFd(byte[] resource, int off, int len, boolean flag) {
        // Only the slice of resource from off for len bytes is meant for the native load. The
        // first argument is fixed.
        return LocalEngine.nativeSmartLoadResByFd(10002,
            resource, off, len, flag);
    }

    /**
     * Load the internal classified dictionary.
     *
     * @param resource     resource
     * @param resourcetype resource type
     * @param dictid       dictid
     * @param flag         flag
     * @param serializeout serializeout
     * @param buffer       buffer
     * @param buffer_len   buffer len
     * @return int count
     */
    public static int loadInternalDict(byte[] resource, long resourcetype,
                                       long dictid, boolean flag, boolean serializeout, char[] buffer, int buffer_len) {
        // Passes all arguments straight through and returns the native count unchanged.
        return LocalEngine.nativeSmartLoadInternalClsDict(
            resource, resourcetype, dictid, flag, serializeout,
            buffer, buffer_len);
    }

    /**
     * 联想词控制
     */
    public static boolean controlUserAssociate(char[] in, int in_len, char[] out, int out_size, int out_len) {
        // Sizes and lengths go through unchecked, so callers must keep in_len and out_size within
        // their arrays.
        return LocalEngine.nativeSmartControlUserAssociate(in, in_len, out, out_size, out_len);
    }
}
