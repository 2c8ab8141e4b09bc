/*
 * Holds a result code and an optional message; neither constructor sets data, so it stays null
 * unless assigned.
 */
package com.minebex.common.share.result;

/**
 * 分享结果
 */
public final class ShareResult {

  /**
   * 分享结果码
   */
  public int code;

  public String message;// 结果信息

  public String data;

  public ShareResult(int code) {
    this.code = code;
  }

  public ShareResult(int code, String message) {
    this.code = code;
    this.message = message;
  }
}
