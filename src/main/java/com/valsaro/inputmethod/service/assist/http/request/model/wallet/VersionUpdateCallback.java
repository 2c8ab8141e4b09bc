/*
 * Callers implement this interface to be told the version is current and to supply the hint text.
 */
package com.valsaro.inputmethod.service.assist.http.request.model.wallet;

public interface VersionUpdateCallback {

    /**
     * 最新版本
     */
    void versionIsLasted();

    /**
     * 获取提示文本信息
     * @return 提示文本信息
     */
    String getDialogHint();

}
