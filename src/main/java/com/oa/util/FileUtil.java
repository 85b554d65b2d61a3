/*
 * Copies an input stream into a file, creating the directory first and returning the file, or null
 * on any failure.
 */
package com.oa.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具: 把输入流写入本地文件
 */
public class FileUtil {

	public FileUtil() {
	}

	/** 建目录 dir, 把 in 写入 dir + fileName, 返回该文件; 失败时返回 null */
	public File write2SDFromInput(String dir, String fileName, InputStream in) {
		File file = null;
		OutputStream out = null;
		try {
			// The result of mkdirs is ignored. An existing directory or a failure both carry on to
			// the open below, which throws if the directory is missing.
			new File(dir).mkdirs();
			file = new File(dir + fileName);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file may remain on disk even though null is returned.
			file = null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
}
