/*
 * Builds a view intent that hands a downloaded file to another installed app, with the MIME type
 * picked from the file's extension and the Word type as the fallback for anything it does not
 * recognise.
 */
package com.oa.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 用手机上的程序打开下载的文件
 */
public class OpenFileUtil {

	public OpenFileUtil() {
	}

	/** 查看文件的 Intent, MIME 按扩展名, 默认 Word */
	public static Intent getWordFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
		return intent;
	}

	private static String getMimeType(String path) {
		// Lowercased first so the suffix test ignores case: "A.PDF" yields application/pdf, while
		// "a.doc" or "a.zip" fall through to the Word type; a null path throws here.
		String p = path.toLowerCase();
		if (p.endsWith(".pdf")) {
			return "application/pdf";
		} else if (p.endsWith(".xls") || p.endsWith(".xlsx")) {
			return "application/vnd.ms-excel";
		} else if (p.endsWith(".ppt") || p.endsWith(".pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (p.endsWith(".txt")) {
			return "text/plain";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".png")) {
			return "image/png";
		}
		return "application/msword";
	}
}
