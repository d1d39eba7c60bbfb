/*
 * Helpers for the photo picker's files: recursive directory deletion and size totals, a storage
 * root that falls back to the app cache directory, two-level cache directories created under that
 * root, and .pcm/.wav paths under external storage's Android/data/<package> folder.
 */
package com.pelnevo.common.module.base.widget.PhotoPickerView;

import android.content.Context;
import android.os.Environment;

import com.pelnevo.common.app.BaseApplication;

import java.io.File;

public class FileUtils {

	/**
	 * Deletes depth first and stops at the first child that fails, returning false and leaving the
	 * rest in place. For a/b/c.txt it deletes c.txt, then b, then a. An empty directory is deleted
	 * at once. A plain file skips the branch and is deleted by the final call.
	 */
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			if (children.length == 0) {
				return dir.delete();
			}

			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return dir.delete();
	}

	/**
	 * Totals file lengths recursively. listFiles returns null for a plain file or an unreadable
	 * directory, so those contribute 0; a plain file passed in directly gives 0, not its length.
	 */
	public static long getFileSize(File dir) {
		File[] fileList = dir.listFiles();
		long result = 0;
		if (fileList != null) {
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					result = result + getFileSize(fileList[i]);
				} else {
					result = result + fileList[i].length();
				}
			}
		}
		return result;
	}

	/**
	 * Uses external storage only while its state is MEDIA_MOUNTED; otherwise it uses the app's
	 * internal cache directory.
	 */
	public static String getRoot(Context context) {
		File externalStorageDirectory;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			externalStorageDirectory = Environment.getExternalStorageDirectory();

		} else {
			externalStorageDirectory = context.getCacheDir();
		}
		return externalStorageDirectory.getPath();
	}

	/**
	 * mkdir creates one level only, so the parent is made before the child. Both return values are
	 * ignored, so the returned directory may not exist.
	 */
	public static File getCacheFile(Context context, String parentPath, String childPath) {
		File parentFile = new File(getRoot(context), parentPath);
		if (!parentFile.exists()) {
			parentFile.mkdir();
		}

		File file = new File(parentFile, childPath);
		if (!file.exists()) {
			file.mkdir();
		}

		return file;
	}

	/** 
	 * 删除单个文件 
	 */
	public static void deleteFile(String sPath) {
		File file = new File(sPath);
		// 文件存在则删除
		if (file.exists()) {
			file.delete();
		}
	}

	public static String getPcmFileAbsolutePath(String fileName){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + BaseApplication.getInstance().getPackageName() + "/" + fileName + ".pcm";
	}
	
	/**
	 * Creates the voice folder before building the path; the .pcm path above puts the file
	 * directly in the package folder and creates nothing.
	 */
	public static String getWavFileAbsolutePath(String fileName) {
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + BaseApplication.getInstance().getPackageName() + "/voice");
		if(!file.exists()) {
			file.mkdir();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + BaseApplication.getInstance().getPackageName() + "/voice/" + fileName + ".wav";
	}
}
