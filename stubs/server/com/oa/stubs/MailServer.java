// A stand-in for the 163.com mail servers (imap.163.com, smtp.163.com): GreenMail IMAPS + SMTPS on 127.0.0.1, with the
// accounts and seeded messages of stubs/data/mail.txt and the folders the mail menu names. The ports are the system
// properties mail.imaps.port / mail.smtps.port (set here to http.proxyPort + 1 / + 2 when absent); GreenMail's own test
// certificate is trusted for the 163 host names through mail.imaps.ssl.trust / mail.smtps.ssl.trust (set here); the
// hosts file stubs/hosts maps the 163 host names to 127.0.0.1.
package com.oa.stubs;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public final class MailServer {
	/** The folders of every account besides INBOX */
	static final String[] FOLDERS = { "草稿箱", "已发送", "垃圾邮件", "已删除" };
	private static GreenMail mail;
	private static final Map<String, GreenMailUser> users = new HashMap<>();

	/** Starts the servers once (with the accounts and their folders) and seeds the messages */
	public static synchronized void start() throws Exception {
		if (mail != null) {
			return;
		}
		int base = Integer.parseInt(System.getProperty("http.proxyPort", "3452"));
		int imap = Integer.parseInt(System.getProperty("mail.imaps.port", String.valueOf(base + 1)));
		int smtp = Integer.parseInt(System.getProperty("mail.smtps.port", String.valueOf(base + 2)));
		System.setProperty("mail.imaps.port", String.valueOf(imap));
		System.setProperty("mail.smtps.port", String.valueOf(smtp));
		System.setProperty("mail.imaps.ssl.trust", "imap.163.com");
		System.setProperty("mail.smtps.ssl.trust", "smtp.163.com");
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS),
				new ServerSetup(smtp, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
		mail.start();
		ImapHostManager host = mail.getManagers().getImapHostManager();
		for (String[] a : rows("mail_accounts")) {
			GreenMailUser u = mail.setUser(a[0], a[0], a[1]);
			users.put(a[0], u);
			for (String f : FOLDERS) {
				host.createMailbox(u, f);
			}
		}
		seed();
	}

	/** Empties every folder and seeds the messages again */
	public static synchronized void reset() throws Exception {
		mail.purgeEmailFromAllMailboxes();
		seed();
	}

	private static void seed() throws Exception {
		ImapHostManager host = mail.getManagers().getImapHostManager();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (String[] m : rows("mail_messages")) {
			MimeMessage msg = new MimeMessage(Session.getInstance(System.getProperties()));
			msg.setFrom(new InternetAddress(m[2]));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(m[3]));
			msg.setSubject(m[4], "UTF-8");
			msg.setSentDate(df.parse(m[5]));
			msg.setText(m[6], "UTF-8", "html");
			msg.saveChanges();
			GreenMailUser u = users.get(m[0]);
			MailFolder f = m[1].equals("INBOX") ? host.getInbox(u) : host.getFolder(u, m[1]);
			f.appendMessage(msg, new Flags(), msg.getSentDate());
		}
	}

	/** The rows of a table of stubs/data/mail.txt */
	private static List<String[]> rows(String table) throws Exception {
		List<String[]> out = new ArrayList<>();
		boolean in = false;
		for (String line : Files.readAllLines(new File(OaServer.dataDir(), "mail.txt").toPath(), StandardCharsets.UTF_8)) {
			if (line.startsWith("[")) {
				in = line.equals("[" + table + "]");
			} else if (in && !line.isEmpty() && !line.startsWith(";")) {
				out.add(line.split("\t", -1));
			}
		}
		return out;
	}
}
