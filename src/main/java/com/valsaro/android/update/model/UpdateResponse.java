/*
 * Holds the result of an update check, filled by field name, with the JSON key min_version_code
 * mapped to minVersionCode through SerializedName. It is Serializable so it can travel as the
 * "response" intent extra that opens the update dialog. Flag fields such as update, force and
 * is_gray are ints compared against the constants below, and star is text that the dialog parses
 * to a float.
 */
package com.valsaro.android.update.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 检测更新后的返回数据
 */
public class UpdateResponse implements Serializable {
	/**
	 * Java serialization compares this value when reading an instance back, and a mismatch makes
	 * the read fail with InvalidClassException.
	 */
	public static final long serialVersionUID = 4L;

	public static final int UPDATE_NO = 0;
	public static final int UPDATE_NEED = 1;

	public static final int AUTO_DOWNLOAD_YES = 1;

	public static final int FORCE_NO = 0;
	public static final int FORCE_YES = 1;

	public static final int GRAY_NO = 0;
	public static final int GRAY_YES = 1;

	/**
	 * 是否需要更新，UPDATE_NO=0为不需要更新 UPDATE_NEED=1为需要更新
	 */
	public int update;

	/**
	 * 是否自动下载，AUTO_DOWNLOAD_YES=1为自动下载
	 */
	public int autodownload;

	/**
	 * 是否强制升级 force= 1为强制下载，force= 0为非强制下载
	 */
	public int force;

	/**
	 * 标题
	 */
	public String update_title;

	/**
	 * 副标题
	 */
	public String update_sub_title;

	/**
	 * 服务器上存储的最新版本号
	 */
	public String version;

	/**
	 * 服务器标记的最新版本代码
	 */
	public int version_code;

	/**
	 * 整包下载路径
	 */
	public String path;

	/**
	 * 更新日志
	 */
	public String update_log;

	/**
	 * 升级包大小
	 */
	public long size;

	/**
	 * 整包MD5
	 */
	public String md5;

	/**
	 * 取消按钮文字
	 */
	public String cancel_desc;

	/**
	 * 确定按钮文字
	 */
	public String confirm_desc;

	/**
	 * 是否灰度版 0非灰度版本1灰度版本
	 */
	public int is_gray;

	/**
	 * 用户参与评分值
	 */
	public String star;

	/**
	 * 可用的包 md5
	 */
	public String md5_4k;

	/**
	 * 最小版本号
	 */
	@SerializedName(value = "min_version_code")
	public int minVersionCode;

	/**
	 * 支持增量更新
	 */
	public boolean delta;

	/**
	 * 源包下载路径
	 */
	public String source_path;

	/**
	 * patch包大小
	 */
	public long patch_size;

	/**
	 * patch包的下载路径
	 */
	public String patch_path;

	/**
	 * patch包的md5
	 */
	public String patch_md5;

	/**
	 * 可用的patch包 md5
	 */
	public String patch_md5_4k;

	/**
	 * Lists only update, version, version_code, path and source_path; the other fields are left
	 * out of the text.
	 */
	@Override
	public String toString() {
		return "UpdateResponse{" +
				"update=" + update +
				", version='" + version + '\'' +
				", version_code=" + version_code +
				", path='" + path + '\'' +
				", source_path='" + source_path + '\'' +
				'}';
	}

}
