/*
 * Fetches a file over HTTP into local storage under savePath. download hands the whole response
 * stream to FileUtil.write2SDFromInput and returns the written file's absolute path. downloader
 * copies the response itself in 1024-byte chunks, appending after whatever bytes the cache file
 * already holds. Both methods overwrite the instance field url, and download also sets the static
 * fileSize, so one instance should not run two downloads at once.
 */
package com.oa.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	/**
	 * Content-Length of the latest response seen by download, or -1 when the server sends none. It
	 * is static, so every instance and thread shares it, and downloader never sets it.
	 */
	public static int fileSize = 0;
	private URL url = null;
	/**
	 * Relative directory for saved files; downloader joins it straight to the file name, so it
	 * must keep its trailing slash.
	 */
	private String savePath = "sdcard/ls/";

	public HttpDownloader() {
	}

	public String download(String urlStr, String realFileName) {

		if (urlStr == null || urlStr.equals("")) {
			return "";
		}
		HttpURLConnection urlConn = null;
		String pathFile = "";
		try {
			url = new URL(urlStr);
			// 打开连接
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.connect();
			InputStream inputStream = urlConn.getInputStream();

			fileSize = urlConn.getContentLength();

			FileUtil fileUtils = new FileUtil();

			// write2SDFromInput reads the response stream. A null result makes the method return
			// null, while any exception leaves pathFile as the empty string.
			File resultFile = fileUtils.write2SDFromInput(savePath, realFileName,
					inputStream);
			try {
				// Blocks the calling thread for three seconds after writing; an interruption
				// during the sleep is swallowed.
				Thread.sleep(3000);
			} catch (Exception e) {
			}

			if (resultFile == null) {
				return null;
			} else {
				pathFile = resultFile.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}

		return pathFile;
	}

	/**
	 * 下载文件（追加到已有的缓存文件）
	 */
	public String downloader(String urlStr, String realFileName) {

		// 提供文件缓存的地方
		File downloadPath = new File(savePath);
		if (!downloadPath.exists()) {
			downloadPath.mkdirs();
		}

		// 已经下载的数据长度
		long downloadedSize = 0;

		try {
			url = new URL(urlStr);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			InputStream input = null;
			OutputStream output = null;

			// 进行断点续传
			File outputFileCache = new File(savePath + realFileName);

			if (!outputFileCache.exists()) {
				outputFileCache.createNewFile();
			}

			if (outputFileCache.exists()) {
				downloadedSize = outputFileCache.length();
				connection.setAllowUserInteraction(true);
				connection.setConnectTimeout(14000);
				connection.connect();

				// Content-Range 含“*”号时，直接返回已经存在的文件
				String contentRange = connection.getHeaderField("Content-Range");
				if (contentRange != null && contentRange.contains("*")) {
					return outputFileCache.getAbsolutePath();
				}

				input = new BufferedInputStream(connection.getInputStream());

				// Append mode keeps the cached bytes and adds the new data after them.
				output = new FileOutputStream(outputFileCache, true);

				// With 4096 bytes already cached, the first 4096 bytes of the response are
				// discarded before copying starts. skip may skip fewer bytes, so it is repeated.
				long skipped = 0;
				while (skipped < downloadedSize) {
					long n = input.skip(downloadedSize - skipped);
					if (n <= 0 && input.read() == -1) {
						break;
					}
					skipped += n > 0 ? n : 1;
				}

			} else {

				connection.setConnectTimeout(14000);
				connection.connect();

				input = new BufferedInputStream(url.openStream());
				output = new FileOutputStream(outputFileCache);
			}

			// 文件总长度
			int fileLength = connection.getContentLength();

			byte[] data = new byte[1024];
			int count = 0;
			long total = downloadedSize;

			while ((count = input.read(data)) != -1) {
				// Checked once per chunk; breaking out still flushes, closes and returns the path
				// of the partly written file.
				if (isInterrupted()) {
					break;
				}

				total += count;

				output.write(data, 0, count);

				// 下载进度百分比
				int percent = (int) (total * 100 / fileLength);
			}

			// 关闭流
			output.flush();
			output.close();
			input.close();

			return outputFileCache.getAbsolutePath();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached on a malformed URL or any I/O error: the stack trace is printed and an empty
		// string returned.
		return "";

	}

	/**
	 * 判断线程是否中断
	 * 
	 * @return
	 */
	public boolean isInterrupted() {

		// Always false here, so the copy loop runs to end of stream. The method is public and
		// non-final, so a subclass can override it to stop a download.
		return false;
	}
}
