// Stand-in launcher: starts the stand-in servers (the OA server; port from -Dhttp.proxyPort, default 3452;
// the mail server, IMAPS/SMTPS on -Dmail.imaps.port / -Dmail.smtps.port, default that port + 1 / + 2) and keeps running.
package com.oa.stubs;

public final class Main {
	public static void main(String[] args) throws Exception {
		OaServer.start();
		System.out.println("OA stand-in on 127.0.0.1:" + System.getProperty("http.proxyPort", "3452"));
		MailServer.start();
		System.out.println("mail stand-in: IMAPS 127.0.0.1:" + System.getProperty("mail.imaps.port") + ", SMTPS 127.0.0.1:"
				+ System.getProperty("mail.smtps.port"));
		Thread.currentThread().join();
	}
}
