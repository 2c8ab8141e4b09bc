/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.valsaro.inputmethod.service.assist.download.interfaces;

public interface DownloadDialogHost { }
