/*
 * File helpers that delete a file or directory tree, locate the SDK's private folder under the app
 * files directory, and read or write whole files as strings. I/O errors are printed and turned
 * into null, an empty result or a silent no-op instead of being thrown.
 */
package com.galnevex.businesssdk.utils;

import android.content.Context;

import com.galnevex.businesssdk.BusinessSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件操作的工具类
 */
public class FileUtil {

	/**
	 * 删除文件夹及文件
	 */
	public static boolean deteleFile(File file) {
		// A null or already-absent path counts as deleted.
		if (file == null || !file.exists()) {
			return true;
		}

		boolean result = false;
		if (!file.isDirectory()) {
			result = file.delete();
		} else {
			File files[] = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						// The result of the nested call is not checked. If the subdirectory keeps
						// any entries, the final delete of this directory fails and false is
						// returned.
						deteleFile(f);
					} else {
						if (!f.delete() && !f.delete()) {
							// When a file cannot be deleted, one retry is made. If it also fails,
							// false is returned and the rest of the directory is left undeleted.
							return false;
						}
					}
				}
			}
			result = file.delete();
		}
		return result;
	}

	/**
	 * 返回存放一些文件的维一地址
	 * context()/data/data/package/files/fmxosPlatform
	 */
	public static File getBaseAppDir() {

		// Depends on BusinessSDK holding a context. The folder is created on first use, and the
		// same path is returned on every call.
		Context context = BusinessSDK.Companion.getContext();
		File fileDir = context.getFilesDir();
		File baseDir = new File(fileDir, "fmxosPlatform");

		if (!baseDir.exists()) {
			baseDir.mkdirs();
		}
		return baseDir;
	}

	/**
	 * 读取文件内容
	 *
	 * @param file 文件
	 * @return 文件的内容
	 */
	public static String readFile(File file) {
		try (RandomAccessFile rf = new RandomAccessFile(file, "r");) {
			// The whole file is read into one buffer sized from its length and decoded with the
			// platform default charset. Returns null on IOException.
			byte[] buf = new byte[(int) rf.length()];
			rf.readFully(buf);
			return new String(buf);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取文件
	 */
	public static String readFile2(File file) {
		// A missing file yields an empty string, not null.
		if (!file.exists()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

			String line = "";
			while ((line = reader.readLine()) != null) {
				// A separator is appended after every line, so a file holding "a\nb" comes back as
				// "a\nb\n" using the platform line separator.
				sb.append(line).append(System.getProperty("line.separator"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 写文件
	 *
	 * @param file    需要写入的文件
	 * @param content 文件的内容
	 */
	public static void writeFile(File file, String content) {
		// Truncates and overwrites the file, encoding the bytes with the platform default charset.
		try (FileOutputStream outputStream = new FileOutputStream(file);) {

			outputStream.write(content.getBytes());

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 写文件
	 */
	public static void writeFile2(File file, String content) {
		try {
			// Null content is written as an empty file.
			if(content == null) {
				content = "";
			}
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(file));) {
				writer.write(content);
				writer.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
