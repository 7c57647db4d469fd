/*
 * Sends hand-built multipart requests to the upload servlet with a logged-in session's cookie and
 * reads the script page it answers, whose field assignments carry each file's original name, size
 * and saved name. The first test links the saved file to a new schedule through dataview_response,
 * then lists, detaches and removes it. The second checks that a script file is refused, that names
 * and parameters are escaped inside the script, and that concurrent uploads each get their own
 * answer. Files saved under the uploads directory are deleted afterwards.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** J15: FileUpload, and the attachment linked to a schedule through dataview_response. */
public class FileUploadTest extends WebTestBase {

    /**
     * Writes one part named file1 between XyZ boundaries with CRLF line ends and the closing
     * "--XyZ--" the multipart format requires, then reads the reply byte by byte and decodes it as
     * UTF-8.
     */
    static String upload(Browser b, String strQuery, String strFileName, String strContent) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(strBase + "/FileUpload?" + strQuery).openConnection();
        // The session cookie makes the upload count as the logged-in user's.
        c.setRequestProperty("Cookie", b.strCookie);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        c.setDoOutput(true);
        OutputStream os = c.getOutputStream();
        os.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"" + strFileName
                + "\"\r\nContent-Type: text/plain\r\n\r\n" + strContent + "\r\n--XyZ--\r\n").getBytes("UTF-8"));
        os.close();
        InputStream is = c.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (int n; (n = is.read()) >= 0;)
            bos.write(n);
        return new String(bos.toByteArray(), "UTF-8");
    }

    static String field(String strScript, String strName) {
        // Returns the value assigned to .NAME.value="..." in the script; if there is none, the
        // whole script comes back unchanged.
        return strScript.replaceAll("(?s).*\\." + strName + "\\.value=\"([^\"]*)\".*", "$1");
    }

    @Test
    public void uploadSavesTheFileAndSaveLinksItToASchedule() throws Exception {
        int iId = addEmployee("Uploader" + System.nanoTime(), "pw", 0);
        Browser b = new Browser();
        b.login(iId, "pw");
        // dvid 3 comes back as the fmInput_3 element id, and param 7 is passed to the callback
        // named by func.
        String strScript = upload(b, "func=attDone&dvid=3&param=7", "C:\\docs\\notes.txt", "hello upload");
        assertTrue(strScript, strScript.contains("getElementById(\"fmInput_3\").attretvalue.value=\"0\";"));
        assertTrue(strScript, strScript.contains("parent.window.attDone(7);"));
        // The client path before the last backslash is stripped, and each value is wrapped in
        // pipes.
        assertEquals("|notes.txt|", field(strScript, "attsrcname"));
        assertEquals("|1|", field(strScript, "attsize"));
        // Pipes removed, this is the bare saved name, which the finally block deletes.
        String strNewName = field(strScript, "attnewname").replace("|", "");
        File oSaved = new File("src/main/webapp/uploads/" + strNewName);
        try {
            assertTrue(strNewName, strNewName.endsWith(".txt"));
            assertEquals("hello upload", new String(Files.readAllBytes(oSaved.toPath()), "UTF-8"));

            // a template whose schedule form has the one field sch_name
            String strItf = query("SELECT MIN(itf_id) FROM interface WHERE itf_name='sch_name'");
            // Reuses an existing sch_name field when there is one, otherwise inserts it and takes
            // the id sql() returns.
            int iItf = strItf != null ? Integer.parseInt(strItf) : sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_width) VALUES (5,2,'sch_name','sch_name',3,80)");
            int iTpl = sql("INSERT INTO templets (tpl_name,tpl_sch_fields) VALUES ('U" + System.nanoTime() + "','" + iItf + ",')");
            // The three att fields are passed on with their pipes, as the upload answered them.
            String strXml = b.post("/dataview_response", "op", "save", "model", "5", "templet", "" + iTpl, "objid", "0", "sch_name", "with file", "attsrcname", field(strScript, "attsrcname"),
                    "attnewname", field(strScript, "attnewname"), "attsize", field(strScript, "attsize"));
            assertTrue(strXml, strXml.contains("<return>true</return><newid>"));
            String strSch = strXml.replaceAll("(?s).*<newid>(\\d+)</newid>.*", "$1");
            strXml = b.get("/dataview_response?op=getschatts&objid=" + strSch);
            assertTrue(strXml, strXml.contains("srcname=\"notes.txt\" size=\"1\"><![CDATA[" + strNewName + "]]></attachment>"));
            String strAtt = strXml.replaceAll("(?s).*<attachment id=\"(\\d+)\".*", "$1");

            // delattach unlinks the attachment from the schedule so getschatts returns an empty
            // result, yet the attachment row remains for removeattach to return.
            assertTrue(b.get("/dataview_response?op=delattach&attid=" + strAtt + "&objid=" + strSch).contains("<return>true</return>"));
            assertTrue(b.get("/dataview_response?op=getschatts&objid=" + strSch).contains("<result></result>"));
            strXml = b.get("/dataview_response?op=removeattach&attid=" + strAtt);
            assertTrue(strXml, strXml.contains("<return>true</return><attachment id=\"" + strAtt + "\" srcname=\"notes.txt\" size=\"1\"><![CDATA[" + strNewName + "]]>"));
            // A second removeattach fails, showing the first deleted the row.
            assertTrue(b.get("/dataview_response?op=removeattach&attid=" + strAtt).contains("<return>false</return><message>附件删除失败！原因可能是：附件不存在</message>"));
        } finally {
            oSaved.delete();
        }
    }

    @Test
    public void scriptFileRefusedNamesEscapedAndUploadsKeptApart() throws Exception {
        final Browser b = new Browser();
        b.login(addEmployee("Uploader" + System.nanoTime(), "pw", 0), "pw");
        File oDir = new File("src/main/webapp/uploads");
        // Counting files before and after shows that the refused .jsp upload writes nothing.
        int iFiles = oDir.list().length;
        String strScript = upload(b, "func=attDone&dvid=3&param=7", "page.jsp", "x");
        // A refused file puts -1 in the return value field instead of 0.
        assertTrue(strScript, strScript.contains("attretvalue.value=\"-1\";") && strScript.contains("parent.window.attDone(7);"));
        assertEquals(iFiles, oDir.list().length);

        // Quotes in func, updatatype and param, and a backslash, quote and < in the file name,
        // test escaping; the saved file is deleted at once.
        strScript = upload(b, "func=att%22Done&dvid=-1&updatatype=m%22b&param=7%22", "x\\\"y<b>.txt", "x");
        new File(oDir, field(strScript, "attnewname").replace("|", "")).delete();
        // In the script the name's quote is escaped with a backslash and < becomes \x3c,
        // updatatype names the form as form_ plus its value, and the quotes in func and param are
        // gone from the callback.
        assertTrue(strScript, strScript.contains("getElementById(\"form_m\\\"b\").attsrcname.value=\"|\\\"y\\x3cb>.txt|\";")
                && strScript.contains("parent.window.attDone(7);"));

        // two uploads at once each answer their own file
        final Vector<String> vNames = new Vector<String>();
        // One failure counter per thread, so the two threads never write the same element.
        final int[] iBad = { 0, 0 };
        Thread[] arrT = new Thread[2];
        for (int k = 0; k < 2; k++) {
            final int n = k;
            arrT[k] = new Thread() {
                public void run() {
                    for (int i = 0; i < 10; i++)
                        try {
                            String s = upload(b, "func=f&dvid=3&param=1", "t" + n + ".txt", "x");
                            // Vector's methods are synchronized, so both threads can add to it;
                            // every saved name is collected for deletion.
                            vNames.addAll(java.util.Arrays.asList(field(s, "attnewname").split("\\|")));
                            // A reply naming the other thread's file counts as a failure, which
                            // would show answers crossing between concurrent uploads.
                            iBad[n] += field(s, "attsrcname").equals("|t" + n + ".txt|") ? 0 : 1;
                        } catch (Exception e) {
                            iBad[n]++;
                        }
                }
            };
            arrT[k].start();
        }
        for (Thread t : arrT)
            t.join();
        for (String strName : vNames)
            if (!strName.equals(""))
                new File(oDir, strName).delete();
        // Both counters are compared in one string so a failure shows each thread's count.
        assertEquals("0 0", iBad[0] + " " + iBad[1]);
    }
}
