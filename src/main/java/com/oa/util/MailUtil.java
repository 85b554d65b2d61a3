/*
 * Extracts header fields and body text from one MimeMessage, and separately sends a plain-text
 * mail over SMTPS using the account saved in preferences. Body text accumulates in a buffer: call
 * getMailContent once with the message, then getBodyText. Address lists are rendered as
 * "name<address>" joined by commas.
 */
package com.oa.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 解析一封邮件(编号、发件人、收件人、主题、发送时间、正文),以及通过163的SMTP发送邮件
 */
public class MailUtil {
	private MimeMessage mimeMessage;
	/**
	 * Never cleared. Calling getMailContent twice appends the body twice.
	 */
	private StringBuffer bodytext = new StringBuffer();
	private String dateformat = "yyyy-MM-dd HH:mm";

	public MailUtil(MimeMessage mimeMessage) {
		this.mimeMessage = mimeMessage;
	}

	public void setDateFormat(String format) {
		this.dateformat = format;
	}

	public String getMessageId() throws Exception {
		return mimeMessage.getMessageID();
	}

	// 发件人: 姓名<地址>
	public String getFrom() throws Exception {
		return addresses(mimeMessage.getFrom());
	}

	// 收件人(TO/CC/BCC): 姓名<地址>,多个以逗号分隔
	public String getMailAddress(String type) throws Exception {
		// Any type other than "CC" or "BCC" is treated as TO.
		Message.RecipientType rt = type.equals("CC") ? Message.RecipientType.CC
				: type.equals("BCC") ? Message.RecipientType.BCC : Message.RecipientType.TO;
		return addresses(mimeMessage.getRecipients(rt));
	}

	private String addresses(Address[] list) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; list != null && i < list.length; i++) {
			InternetAddress a = (InternetAddress) list[i];
			// A missing personal name leaves only the angle-bracketed part. Two recipients render
			// as "A<a>,<b>".
			sb.append(i > 0 ? "," : "").append(a.getPersonal() == null ? "" : a.getPersonal())
					.append("<").append(a.getAddress()).append(">");
		}
		return sb.toString();
	}

	public String getSubject() throws Exception {
		String subject = mimeMessage.getSubject();
		return subject == null ? "" : subject;
	}

	public String getSentDate() throws Exception {
		Date date = mimeMessage.getSentDate();
		return date == null ? "" : new SimpleDateFormat(dateformat).format(date);
	}

	// 遍历邮件结构,取出正文(multipart/alternative 只取最后一种)
	public void getMailContent(Part part) throws Exception {
		// Attachments are skipped even when they are text parts.
		if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			return;
		}
		if (part.isMimeType("text/plain") || part.isMimeType("text/html")) {
			bodytext.append(part.getContent());
		} else if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			if (part.isMimeType("multipart/alternative")) {
				// Only the last alternative is read, so a text/html version is preferred over
				// text/plain when it comes last.
				getMailContent(multipart.getBodyPart(multipart.getCount() - 1));
			} else {
				for (int i = 0; i < multipart.getCount(); i++) {
					getMailContent(multipart.getBodyPart(i));
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			// A forwarded message is walked recursively, so its body is appended too.
			getMailContent((Part) part.getContent());
		}
	}

	public String getBodyText() {
		return bodytext.toString();
	}

	// 用保存的邮箱账号通过163的SMTP发送邮件,失败返回false
	public static boolean sendMail(Context ctx, String to, String subject, String content) {
		// The account comes from the mAddress and mPass keys. If nothing is saved, both are empty
		// and sending fails with false.
		SharedPreferences prefs = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String user = prefs.getString("mAddress", "");
		String pass = prefs.getString("mPass", "");
		try {
			// These keys are put into the process-wide system properties, so they stay set after
			// this call.
			Properties prop = System.getProperties();
			prop.put("mail.transport.protocol.rfc822", "smtps");
			prop.put("mail.smtps.host", "smtp.163.com");
			prop.put("mail.smtps.auth", "true");
			Session session = Session.getInstance(prop);
			MimeMessage msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(user));
			msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			msg.setSubject(subject, "UTF-8");
			msg.setText(content, "UTF-8");
			msg.setSentDate(new Date());
			// Passing the credentials here authenticates without a separate Authenticator.
			Transport.send(msg, user, pass);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, such as a bad address, refused login or no network, collapses to
			// false after logging.
			return false;
		}
	}
}
