/*
 * Drives the email test-send action against a local GreenMail SMTP server that is started once for
 * the class. The first test checks the XML reply for sending without login, login with a right or
 * wrong password, a password stored in the employee's settings, and another user's attempt to use
 * that stored password. The second test inserts mail server presets and checks the server details
 * looked up from an address's domain, including the default names and ports filled in for a preset
 * with no values. The server is static and shared, so the count of three received messages relies
 * on the second test sending none.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** J16 through email_response, sending to a GreenMail SMTP server on a free port. */
public class EmailResponseTest extends WebTestBase {

    /**
     * Shared by both tests: started before either runs and stopped after both.
     */
    static GreenMail oSmtp;

    @BeforeClass
    public static void startSmtp() {
        // Port 0 lets the operating system pick a free port, which testing() reads back through
        // getSmtp().getPort() on each request.
        oSmtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        oSmtp.start();
        // The one account the server accepts for authenticated sending: user "me" with password
        // "right".
        oSmtp.setUser("me@mail.example.com", "me", "right");
    }

    @AfterClass
    public static void stopSmtp() {
        oSmtp.stop();
    }

    /**
     * Posts op=testing with a fixed address, signature and host. strValidate "1" asks for login as
     * "me" with strPwd, "0" sends without login, and an empty strPwd with login leaves the server
     * to find a stored password.
     */
    static String testing(Browser b, String strEmpId, String strValidate, String strPwd) throws Exception {
        return b.post("/email_response", "op", "testing", "empid", strEmpId, "emaddr", "me@mail.example.com", "emid", "sig", "emsmtp", "127.0.0.1",
                "emsmtpport", "" + oSmtp.getSmtp().getPort(), "emsdvali", strValidate, "emsduser", "me", "emsdpwd", strPwd);
    }

    @Test
    public void testMailReceivedWithAndWithoutLoginAndStoredPassword() throws Exception {
        int iId = addEmployee("Mailer" + System.nanoTime(), "pw", 0);
        Browser b = new Browser();
        b.login(iId, "pw");
        // Without login the password plays no part, so an empty one still sends; this is the first
        // of the three received messages.
        assertTrue(testing(b, "" + iId, "0", "").contains("<result><return>true</return></result>"));
        assertTrue(testing(b, "" + iId, "1", "right").contains("<return>true</return>"));
        String strXml = testing(b, "" + iId, "1", "wrong");
        // A wrong password puts the mail library's exception class name into the message, and no
        // mail arrives.
        assertTrue(strXml, strXml.contains("<return>false</return><message>javax.mail.AuthenticationFailedException"));

        // no password in the request: the one saved through setSVESetting, stored DES-encrypted in hex
        b.post("/employee_response", "op", "setSVESetting", "empid", "" + iId, "key", "email_sendpwd", "value", "right");
        String strStored = query("SELECT est_value FROM employee_setting WHERE est_emp_id=" + iId + " AND est_key='email_sendpwd'");
        // The row holds sixteen lowercase hex digits, not the typed value.
        assertTrue(strStored, strStored.matches("[0-9a-f]{16}"));
        assertTrue(testing(b, "" + iId, "1", "").contains("<return>true</return>"));

        MimeMessage[] arrMsg = oSmtp.getReceivedMessages();
        // Three sends succeeded (no login, right password, stored password); the failed login
        // added none, so index 2 is the stored-password send.
        assertEquals(3, arrMsg.length);
        assertEquals("me@mail.example.com", arrMsg[2].getAllRecipients()[0].toString());
        // The signature follows two line breaks in the body.
        assertTrue(((String) arrMsg[2].getContent()).contains("<br><br>sig"));

        // another user naming this employee gets no use of the stored password
        Browser o = new Browser();
        o.login(addEmployee("Other" + System.nanoTime(), "pw", 0), "pw");
        // The stored password belongs to iId, yet another employee's session gets false, so use of
        // it depends on who is logged in.
        assertTrue(testing(o, "" + iId, "1", "").contains("<return>false</return>"));
    }

    @Test
    public void mailServerPresetAndDefaults() throws Exception {
        // Unique domains per run keep rows left by earlier runs from matching.
        String strFull = "full" + System.nanoTime() + ".example", strBare = "bare" + System.nanoTime() + ".example";
        sql("INSERT INTO mailservers_instance (msi_servername,msi_pop3name,msi_pop3port,msi_pop3ssl,msi_pop3entireaddress,msi_smtpname,msi_smtpport,msi_smtpssl,"
                + "msi_imapname,msi_imapport,msi_imapssl,msi_imapentireaddress,msi_imapmovetosentbox,msi_httpname,msi_httpentireaddress) VALUES ('"
                + strFull + "','p." + strFull + "','995',1,1,'s." + strFull + "','465',1,'i." + strFull + "','993',1,1,1,'w." + strFull + "',1)");
        // A preset with only a server name, used to check the defaults the lookup fills in.
        sql("INSERT INTO mailservers_instance (msi_servername,msi_pop3name,msi_pop3port,msi_smtpname,msi_smtpport,msi_imapname,msi_imapport,msi_httpname) VALUES ('"
                + strBare + "',NULL,NULL,NULL,NULL,NULL,NULL,NULL)");
        Browser b = new Browser();
        b.login(addEmployee("Inst" + System.nanoTime(), "pw", 0), "pw");
        String strXml = b.post("/email_response", "op", "getinst", "emaddr", "u@" + strFull);
        assertTrue(strXml, strXml.contains("<return>true</return><servername>" + strFull + "</servername><pop3name>p." + strFull
                + "</pop3name><pop3ssl>1</pop3ssl><pop3port>995</pop3port><pop3entireaddress>1</pop3entireaddress><smtpname>s." + strFull
                + "</smtpname><smtpssl>1</smtpssl><smtpport>465</smtpport><imapname>i." + strFull + "</imapname><imapssl>1</imapssl><imapport>993</imapport>"
                + "<imapentireaddress>1</imapentireaddress><imapmovetosentbox>1</imapmovetosentbox><httpname>w." + strFull + "</httpname><httpentireaddress>1</httpentireaddress>"));
        strXml = b.post("/email_response", "op", "getinst", "emaddr", "u@" + strBare);
        // Missing names become the protocol prefix plus the domain, ports fall back to 110, 25 and
        // 143 with SSL off, and the web name stays empty.
        assertTrue(strXml, strXml.contains("<pop3name>pop." + strBare + "</pop3name><pop3ssl>0</pop3ssl><pop3port>110</pop3port>")
                && strXml.contains("<smtpname>smtp." + strBare + "</smtpname><smtpssl>0</smtpssl><smtpport>25</smtpport><imapname>imap." + strBare
                        + "</imapname><imapssl>0</imapssl><imapport>143</imapport>") && strXml.contains("<httpname></httpname>"));
        // A domain with no preset row gives a bare false result.
        assertTrue(b.post("/email_response", "op", "getinst", "emaddr", "u@none" + strBare).contains("<result><return>false</return></result>"));
        // a shipped preset
        assertTrue(b.post("/email_response", "op", "getinst", "emaddr", "u@gmail.com").contains("<smtpname>smtp.gmail.com</smtpname><smtpssl>1</smtpssl>"));
    }
}
