/*
 * Sends messages and notices from one employee's session and reads them back through the
 * recipients', checking paging, viewing, read flags, counts, deletion per recipient, notices and
 * XML escaping. Each message has one message_employee row per recipient holding that recipient's
 * read flag, which the tests query directly. Names carry a nanoTime tag so rows from other tests
 * and earlier runs do not match.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J14 through messages_response. */
public class MessagesResponseTest extends WebTestBase {

    /**
     * Fails the test unless the send reply reports success, then extracts the new message id.
     */
    static String newId(String strXml) {
        assertTrue(strXml, strXml.contains("<message>信息已发送！</message><newid>"));
        return strXml.replaceAll("(?s).*<newid>(\\d+)</newid>.*", "$1");
    }

    @Test
    public void sendThenReadBackAsRecipientMarkReadAndUnread() throws Exception {
        String strTag = "M" + System.nanoTime();
        int iSender = addEmployee(strTag + "S", "pw", 0), iTo = addEmployee(strTag + "R", "pw", 0), iOther = addEmployee(strTag + "O", "pw", 0);
        Browser oSender = new Browser();
        oSender.login(iSender, "pw");
        String strOne = newId(oSender.post("/messages_response", "op", "send", "to", "" + iTo, "title", strTag + " one", "content", "a<b"));
        // A comma list with a trailing comma sends one message to two recipients.
        String strTwo = newId(oSender.post("/messages_response", "op", "send", "to", iTo + "," + iOther + ",", "title", strTag + " two", "content", "c"));

        Browser b = new Browser();
        b.login(iTo, "pw");
        String strXml = b.get("/messages_response?op=page&kind=1&qfld=0&page_current=1&empid=" + iTo);
        // Both messages fit on one page.
        assertTrue(strXml, strXml.contains("<page total=\"1\" current=\"1\"></page>"));
        // The content is escaped inside CDATA, and readed="0" because the recipient has not opened
        // it yet.
        assertTrue(strXml, strXml.contains("readed=\"0\"><msg_content><![CDATA[a&lt;b]]></msg_content><msg_sender desc=\"" + strTag + "S\">"));
        assertTrue(strXml, strXml.contains("<msg_title><![CDATA[" + strTag + " two]]></msg_title>"));
        // review kind 2 lists what empid sent, here asked for by the recipient's session.
        assertTrue(b.get("/messages_response?op=review&kind=2&qfld=0&page_current=1&page_size=15&empid=" + iSender).contains(strTag + " one"));

        strXml = b.get("/messages_response?op=view&objid=" + strOne + "&empid=" + iTo);
        assertTrue(strXml, strXml.contains("<field name=\"msg_title\" desc=\"标题\"><![CDATA[" + strTag + " one]]></field>"));
        String strRead = "SELECT msg_read FROM message_employee WHERE msg_id=" + strOne + " AND emp_id=" + iTo;
        // Opening the message with op=view set the read flag for this recipient.
        assertEquals("1", query(strRead));
        // objid and empid both accept comma lists with a trailing comma.
        assertTrue(b.get("/messages_response?op=unreaded&objid=" + strOne + ",&empid=" + iTo + ",").contains("<message>已标记为未读！</message>"));
        assertEquals("0", query(strRead));
        assertTrue(b.get("/messages_response?op=readed&objid=" + strOne + "&empid=" + iTo).contains("<message>已标记为已读！</message>"));
        assertEquals("1", query(strRead));
        // qfld 2 with qvalue 0 filters on the read flag: with the first message read again, only
        // the unread second one counts.
        assertTrue(b.get("/messages_response?op=calc&kind=1&qfld=2&qvalue=0&empid=" + iTo).contains("<totalnum>1</totalnum>"));
        // kind -1 counts every recipient row of every message
        strXml = b.get("/messages_response?op=calc&kind=-1&qfld=0&qvalue=&empid=0");
        // This test alone added three recipient rows; the pattern allows a minus sign so a
        // negative count fails the check instead of the parse.
        assertTrue(strXml, Integer.parseInt(strXml.replaceAll("(?s).*<totalnum>(-?\\d+)</totalnum>.*", "$1")) >= 3);

        // the sender's session deletes no recipient's copy, whatever empid names
        oSender.get("/messages_response?op=delete&objid=" + strTwo + ",&empid=" + iTo + "," + iOther + ",");
        // Both recipient rows of the second message survive the sender's delete.
        assertEquals("2", query("SELECT COUNT(*) FROM message_employee WHERE msg_id=" + strTwo));
        assertTrue(b.get("/messages_response?op=delete&objid=" + strTwo + ",&empid=" + iTo + ",").contains("<message>信息已删除！</message>"));
        // The recipient's delete removes only that recipient's own row.
        assertEquals("1", query("SELECT COUNT(*) FROM message_employee WHERE msg_id=" + strTwo));
        assertTrue(b.get("/messages_response?op=calc&kind=1&qfld=0&qvalue=&empid=" + iTo).contains("<totalnum>1</totalnum>"));
    }

    @Test
    public void noticesOfAnEmployeeReadAndRemoved() throws Exception {
        String strTag = "N" + System.nanoTime();
        int iSender = addEmployee(strTag + "S", "pw", 0), iTo = addEmployee(strTag + "R", "pw", 0);
        Browser b = new Browser();
        b.login(iSender, "pw");
        // notice_send 1 turns notices on for the recipient, so the send below creates one.
        assertTrue(b.get("/employee_response?op=setSVESetting&empid=" + iTo + "&key=notice_send&value=1").contains("<message />"));
        String strMsg = newId(b.post("/messages_response", "op", "send", "to", "" + iTo, "title", strTag, "content", "x"));

        String strXml = b.get("/messages_response?op=notices&kind=0&empid=" + iTo);
        assertTrue(strXml, strXml.contains("type=\"0\" objid=\"" + strMsg + "\" sender=\"" + iSender + "\""));
        // Takes the first notice id in the list.
        String strNotice = strXml.replaceAll("(?s).*<notice id=\"(\\d+)\".*", "$1");
        strXml = b.get("/messages_response?op=readnotice&kind=0&objid=" + strNotice);
        assertTrue(strXml, strXml.matches("(?s).*<notice id=\"" + strNotice + "\" type=\"0\" objid=\"" + strMsg + "\" sender=\"" + iSender
                + "\" date=\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\"><title><!\\[CDATA\\[" + strTag + "\\]\\]></title>.*"));
        // Reading a notice removes it, so the list is now empty and a second read fails.
        assertFalse(b.get("/messages_response?op=notices&kind=0&empid=" + iTo).contains("<notice"));
        assertTrue(b.get("/messages_response?op=readnotice&kind=0&objid=" + strNotice).contains("<message>读取提醒失败！</message>"));

        // the notice of a message that its only recipient deleted is still listed and read
        strMsg = newId(b.post("/messages_response", "op", "send", "to", "" + iTo, "title", strTag, "content", "y"));
        b.get("/messages_response?op=delete&objid=" + strMsg + ",&empid=" + iTo + ",");
        strXml = b.get("/messages_response?op=notices&kind=0&empid=" + iTo);
        assertTrue(strXml, strXml.contains("objid=\"" + strMsg + "\""));
        strNotice = strXml.replaceAll("(?s).*<notice id=\"(\\d+)\".*", "$1");
        assertTrue(b.get("/messages_response?op=readnotice&kind=0&objid=" + strNotice).contains("<notice id=\"" + strNotice + "\""));
    }

    @Test
    public void titleWithCdataEndAndSenderWithQuoteStayWellFormedAndSortFallsBack() throws Exception {
        String strTag = "Q" + System.nanoTime();
        // A quote in the sender's name checks attribute escaping as &quot;.
        int iSender = addEmployee(strTag + "\"S\"", "pw", 0), iTo = addEmployee(strTag + "R", "pw", 0);
        Browser b = new Browser();
        b.login(iSender, "pw");
        b.get("/employee_response?op=setSVESetting&empid=" + iTo + "&key=notice_send&value=1");
        // A title holding the CDATA terminator must still come back whole when the reply is
        // parsed.
        String strMsg = newId(b.post("/messages_response", "op", "send", "to", "" + iTo, "title", "a]]>b", "content", "x"));
        String strNotices = b.get("/messages_response?op=notices&kind=0&empid=" + iTo);
        // The DOM parser throws on malformed XML, and the text check confirms the title survived.
        assertTrue(strNotices, javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader(strNotices.trim()))).getDocumentElement().getTextContent().contains("a]]>b"));
        // Sorting by title exercises the sort parameters, and the page must still parse with the
        // same title and sender.
        for (String strXml : new String[] { b.get("/messages_response?op=page&kind=1&qfld=0&page_current=1&page_size=5&empid=" + iTo + "&sort=title&direction=ASC"),
                b.get("/messages_response?op=view&objid=" + strMsg + "&empid=" + iTo) }) {
            org.w3c.dom.Document doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new org.xml.sax.InputSource(new java.io.StringReader(strXml.trim())));
            String strText = doc.getDocumentElement().getTextContent();
            assertTrue(strXml, strText.contains("a]]>b"));
            assertTrue(strXml, strXml.contains("=\"" + strTag + "&quot;S&quot;\""));
        }
    }
}
