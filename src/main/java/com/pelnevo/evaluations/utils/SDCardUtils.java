/*
 * Returns the external storage root as an absolute path with a trailing separator, ready for file
 * names to be appended.
 */
package com.pelnevo.evaluations.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD 卡相关工具
 */
public class SDCardUtils {

	/**
	 * SD 卡根目录路径，以分隔符结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
}
