/*
 * Sends one HTML mail over SMTP with JavaMail. The constructor and setters fill session properties
 * and message fields; sendout then builds a Session, with a password Authenticator when auth is
 * on, composes a UTF-8 message and sends it. Instead of throwing, sendout returns false and keeps
 * the exception text for getErrmsg.
 */
package com.torralio.logs.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * 通过SMTP发送HTML邮件
 */
public class SendMail {

	private Properties props = new Properties();
	private boolean bNeedAuth = false;
	private String strUser = "";
	private String strPass = "";
	private String strFrom = "";
	private String strTo = "";
	private String strSubject = "";
	private String strBody = "";
	private String strErrmsg = "";

	public SendMail(String smtpHost) {
		props.put("mail.smtp.host", smtpHost);
	}

	public void setNeedAuth(boolean bNeedAuth) {
		this.bNeedAuth = bNeedAuth;
		// Sets mail.smtp.auth as well as the flag: JavaMail logs in only when that property is
		// true, and sendout attaches the Authenticator only when the flag is set.
		props.put("mail.smtp.auth", String.valueOf(bNeedAuth));
	}

	public void setNamePass(String strUser, String strPass) {
		this.strUser = strUser;
		this.strPass = strPass;
	}

	public void setFrom(String strFrom) {
		this.strFrom = strFrom;
	}

	public void setTo(String strTo) {
		this.strTo = strTo;
	}

	public void setNeedSsl(boolean bNeedSsl) {
		props.put("mail.smtp.ssl.enable", String.valueOf(bNeedSsl));
	}

	public void setPort(String port) {
		props.put("mail.smtp.port", port);
	}

	public void setSubject(String strSubject) {
		this.strSubject = strSubject;
	}

	public void setBody(String strBody) {
		this.strBody = strBody;
	}

	public String getErrmsg() {
		return strErrmsg;
	}

	public boolean sendout() {
		try {
			Session oSession = Session.getInstance(props, !bNeedAuth ? null : new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(strUser, strPass);
				}
			});
			MimeMessage oMsg = new MimeMessage(oSession);
			oMsg.setFrom(new InternetAddress(strFrom));
			// InternetAddress.parse splits a comma-separated list, so strTo may name several
			// recipients; a malformed address throws and its text ends up in strErrmsg.
			oMsg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(strTo));
			oMsg.setSubject(strSubject, "UTF-8");
			oMsg.setContent(strBody, "text/html;charset=UTF-8");
			oMsg.setSentDate(new Date());
			Transport.send(oMsg);
			return true;
		} catch (Exception e) {
			strErrmsg = e.toString();
			return false;
		}
	}
}
