/*
 * Wraps external-storage file access: a mount check that yields the storage root, an existence
 * test, and helpers that open a file as a stream, read a whole stream into a UTF-8 string, and
 * write a string to a file as UTF-8 after creating its parent directories.
 */
package com.seltaro.visionmagazine.common.tool;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SD卡文件读写工具类
 */
public class FileTool {

	/**
	 * 获取SD卡根目录，SD卡不可用时返回""
	 */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 判断文件是否存在
	 */
	public static boolean isExistFile(String path) {
		return new File(path).exists();
	}

	/**
	 * 打开SD卡上的文件，失败时返回null
	 */
	public static FileInputStream readInputStreamFromSdcardFile(String path) {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * 将输入流按UTF-8读成字符串(读完后关闭流)
	 */
	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int length;
			// Bytes are collected whole and decoded once at the end, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
		} finally {
			inputStream.close();
		}
		return outputStream.toString("UTF-8");
	}

	/**
	 * 将字符串按UTF-8写入SD卡文件，目录不存在时先创建
	 */
	public static void writeFileSdcardFile(String path, String content) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		// FileOutputStream replaces any existing content; if mkdirs could not create the
		// directory, this constructor throws FileNotFoundException, which is an IOException.
		FileOutputStream outputStream = new FileOutputStream(file);
		try {
			outputStream.write(content.getBytes("UTF-8"));
		} finally {
			outputStream.close();
		}
	}
}
