// Stand-in OA server: the start-up and login routes (loading state, splash pictures, login), see OaServer.
package com.oa.stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

final class LoginRoutes {
	static void register() {
		// "status,count" of the row in [loading]
		OaServer.route("servlet/getLoadingState", r -> {
			String[] row = OaServer.table("loading").get(0);
			return String.join(",", row);
		});
		OaServer.route("loading/1.jpg", r -> picture("1.jpg"));
		OaServer.route("servlet/loading", r -> picture(r.get("fileName")));
		// user#pwd#token#ANDRORD: the real name, or "0"
		OaServer.route("servlet/login", r -> {
			String[] f = r.fields();
			String[] u = OaServer.find("users", 0, f[0]);
			return u != null && u[1].equals(f[1]) ? u[2] : "0";
		});
	}

	/** A small JPEG in the picture's colour, or null (404) for a name the data lacks */
	private static byte[] picture(String name) throws Exception {
		String[] p = OaServer.find("pictures", 0, name);
		if (p == null) {
			return null;
		}
		BufferedImage img = new BufferedImage(64, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Integer.parseInt(p[1], 16);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 96; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
