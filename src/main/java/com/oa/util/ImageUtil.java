/*
 * Fetches and caches splash-screen images. A network stream is opened by URL, images are decoded
 * from a local path, and they are written as JPEG files under NEWS_DIR.
 */
package com.oa.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 启动页图片: 从服务器读取, 缓存在本地目录
 */
public class ImageUtil {
	// 本地图片目录
	public static final String NEWS_DIR = "sdcard/loading/";

	/** 打开图片地址的输入流 */
	public static InputStream getImageStream(String url) throws Exception {
		// The connection is never disconnected here; closing the returned stream is left to the
		// caller.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		return conn.getInputStream();
	}

	/** 读取本地图片, 文件不存在时返回 null */
	public static Bitmap getLoacalBitmap(Context c, String path) {
		// BitmapFactory.decodeFile can still return null when the file exists but can't be
		// decoded. The Context argument is unused.
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 图片存为 NEWS_DIR 下的 jpg */
	public static void saveFile(Bitmap bm, String fileName) throws IOException {
		File dir = new File(NEWS_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// FileOutputStream truncates, so saving under an existing name replaces the cached image.
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(NEWS_DIR + fileName)));
		// Quality 80 on the 0–100 JPEG scale.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
}
