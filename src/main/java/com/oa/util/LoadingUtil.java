/*
 * Keeps on-device images for entries of the fes resource array and treats the array as a ring
 * around today's entry. A missing image for today is downloaded on a background thread. Once
 * today's image exists, the next entry's image is prefetched the same way, and the images for the
 * two entries before today are deleted on the caller's thread. getFN turns an entry into its
 * fesName value, which is sent as the fileName parameter.
 */
package com.oa.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oa.R;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;

public class LoadingUtil {
	// 更新启动页面的图片
	public static void updateLoading(final Context c) {
		String[] fs = c.getResources().getStringArray(R.array.fes);
		String todayStr = DateUtil.today();
		// p is -1 when today is not listed in fes, and the method then does nothing.
		int p = getPosition(fs, todayStr);
		final Activity a = (Activity) c;
		if (p != -1) {
			String todayUri = ImageUtil.NEWS_DIR + todayStr + ".jpg";
			final String todayNum = getFN(c, todayStr);
			Bitmap bitm = ImageUtil.getLoacalBitmap(a, todayUri);
			// Any failure is only printed, so today's image stays missing and the next call tries
			// again.
			Runnable toadyRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						String url = "http://203.0.113.9:3452/mobileOaWeb/"
								+ c.getResources().getString(R.string.loading)
								+ "?fileName=" + todayNum;
						InputStream in = ImageUtil.getImageStream(url);
						Bitmap todaybitm = BitmapFactory.decodeStream(in);
						in.close();
						ImageUtil.saveFile(todaybitm, todayStr + ".jpg");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			if (bitm == null) {
				new Thread(toadyRunnable).start();
			} else {
				int pnext = 0;// 后一天
				// Wraps to index 0 after the last entry: with five entries and p 4, pnext is 0.
				if (p < fs.length - 1) {
					pnext = p + 1;
				}
				final String nextStr = fs[pnext];
				String nextUri = ImageUtil.NEWS_DIR + nextStr + ".jpg";
				final String nextNum = getFN(c, nextStr);
				Bitmap nextbtmap = ImageUtil.getLoacalBitmap(a, nextUri);
				Runnable nextRunnable = new Runnable() {
					@Override
					public void run() {
						try {
							String url = "http://203.0.113.9:3452/mobileOaWeb/"
									+ c.getResources().getString(
											R.string.loading) + "?fileName="
									+ nextNum;
							InputStream in = ImageUtil.getImageStream(url);
							Bitmap todaybitm = BitmapFactory.decodeStream(in);
							in.close();
							ImageUtil.saveFile(todaybitm, nextStr + ".jpg");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				if (nextbtmap == null) {
					new Thread(nextRunnable).start();
				}
				// 删除前一天的图片
				int plast = fs.length - 1;// 前一天，为了避免减一去到-1
				if (p != 0) {
					plast = p - 1;
				}
				String lastStr = fs[plast];
				String lastUri = ImageUtil.NEWS_DIR + lastStr + ".jpg";
				Bitmap bitmlast = ImageUtil.getLoacalBitmap(a, lastUri);
				if (bitmlast != null) {// 有图片就删掉
					File file = new File(lastUri);
					file.delete();
				}
				// 更前一天
				int plaster = p - 2;// 更前一天
				// Steps two back with wrap-around. With five entries, p 3 gives 1, p 1 gives 4 and
				// p 0 gives 3; with p 0 the array needs at least two entries.
				if (p == 1) {
					plaster = fs.length - 1;
				} else if (p == 0) {
					plaster = fs.length - 2;
				}
				String lasterStr = fs[plaster];
				String lasterUri = ImageUtil.NEWS_DIR + lasterStr + ".jpg";
				File f = new File(lasterUri);
				if (f.exists()) {// 有就删掉
					f.delete();
				}
			}

		}
	}

	/**
	 * Returns the first matching index or -1. An empty array returns 0, since the loop never runs.
	 */
	public static int getPosition(String[] fs, String today) {
		int p = 0;
		for (int i = 0; i < fs.length; i++) {
			if (fs[i].equals(today)) {
				p = i;
				break;
			} else {
				p = -1;
			}
		}
		return p;
	}

	public static String getFN(final Context c, String num) {
		// fes 与 fesName 两个资源数组一一对应
		String[] fs = c.getResources().getStringArray(R.array.fes);
		String[] fsName = c.getResources().getStringArray(R.array.fesName);
		HashMap<String, Object> map = new HashMap<String, Object>();
		// fesName needs at least as many entries as fes, and a repeated fes entry keeps its last
		// name. num must be present, because the lookup result is dereferenced directly.
		for (int i = 0; i < fs.length; i++) {
			map.put(fs[i], fsName[i]);
		}
		return map.get(num).toString();
	}
}
