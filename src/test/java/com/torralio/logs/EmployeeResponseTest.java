/*
 * Exercises the employee actions through logged-in sessions: saving direct subordinate lists and
 * the indirect lists rebuilt from them, refusing loops, listing tree roots, the licence cap on new
 * employees, and personal settings. Subordinate lists are stored as comma-wrapped id strings such
 * as ",5,", and the empty list is ",". The database is shared with other test classes, so names
 * carry a nanoTime tag, and the cap test temporarily moves other employees out of the count.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J13 through employee_response. */
public class EmployeeResponseTest extends WebTestBase {

    /**
     * Creates an employee with a unique name and returns a browser already logged in as that
     * employee.
     */
    static Browser loggedIn(String strName) throws Exception {
        Browser b = new Browser();
        b.login(addEmployee(strName + System.nanoTime(), "pw", 0), "pw");
        return b;
    }

    @Test
    public void superiorSetIndirectListsRebuiltAndLoopRefused() throws Exception {
        String strTag = "T" + System.nanoTime();
        int iA = addEmployee(strTag + "A", "pw", 0), iB = addEmployee(strTag + "B", "pw", 0), iC = addEmployee(strTag + "C", "pw", 0);
        Browser b = loggedIn("Boss");
        // A bare id is accepted and stored wrapped in commas, as the assertions below read back.
        assertTrue(b.get("/employee_response?op=saveDirect&empid=" + iA + "&direct=" + iB).contains("<message />"));
        assertTrue(b.get("/employee_response?op=saveDirect&empid=" + iB + "&direct=," + iC + ",").contains("<message />"));
        assertEquals("," + iB + ",", query("SELECT emp_direct FROM employee WHERE emp_id=" + iA));
        // A's indirect list holds everyone below it, with B's subordinate C listed before B
        // itself.
        assertEquals("," + iC + "," + iB + ",", query("SELECT emp_indirect FROM employee WHERE emp_id=" + iA));
        assertEquals("," + iC + ",", query("SELECT emp_indirect FROM employee WHERE emp_id=" + iB));

        // C may not become the superior of A, his superior's superior
        String strXml = b.get("/employee_response?op=saveDirect&empid=" + iC + "&direct=," + iA + ",");
        // A is already C's superior's superior, so making A C's subordinate would close a loop;
        // the refusal leaves C's direct list at ",".
        assertTrue(strXml, strXml.contains("不能设为其下属"));
        assertEquals(",", query("SELECT emp_direct FROM employee WHERE emp_id=" + iC));

        strXml = b.get("/employee_response?op=findIndirect&empid=" + iA);
        // findIndirect walks down from A and lists B then C, each followed by a comma, with no
        // leading comma, unlike the stored column.
        assertTrue(strXml, strXml.contains("<indirect>" + iB + "," + iC + ",</indirect>"));
        strXml = b.get("/employee_response?op=getAllEmployeeWithInDirect");
        assertTrue(strXml, strXml.contains("<employee id=\"" + iA + "\" indirect=\"," + iC + "," + iB + ",\"><![CDATA[" + strTag + "A]]>"));
        strXml = b.get("/employee_response?op=getEmpListString");
        assertTrue(strXml, strXml.contains("<emplist><![CDATA[==选择人员==##0##") && strXml.contains("##" + strTag + "B##" + iB));

        // the tree's roots: A is nobody's subordinate and has one direct subordinate; lists stored
        // empty as install.jsp stores the administrator's are skipped
        sql("UPDATE employee SET emp_direct='',emp_indirect='' WHERE emp_id=" + addEmployee(strTag + "D", "pw", 0));
        strXml = b.get("/employee_response?op=getRoots");
        // direct="1" is the number of A's direct subordinates, which is only B.
        assertTrue(strXml, strXml.contains("<employee id=\"" + iA + "\" direct=\"1\" />"));
        assertFalse(strXml, strXml.contains("<employee id=\"" + iB + "\"") || strXml.contains("<employee id=\"" + iC + "\""));

        // an empty list clears B's subordinates
        assertTrue(b.get("/employee_response?op=saveDirect&empid=" + iB + "&direct=").contains("<message />"));
        assertEquals(",", query("SELECT emp_direct FROM employee WHERE emp_id=" + iB));
        // C made his own subordinate: the lists are rebuilt once, and A's tree reports the loop
        assertTrue(b.get("/employee_response?op=saveDirect&empid=" + iC + "&direct=" + iC).contains("<message />"));
        // C as his own subordinate is accepted, and his indirect list holds him once instead of
        // growing without end.
        assertEquals("," + iC + ",", query("SELECT emp_indirect FROM employee WHERE emp_id=" + iC));
        // The loop A to B to C to C is built by direct SQL, bypassing the save check, so that
        // findIndirect has to report it.
        sql("UPDATE employee SET emp_direct='," + iC + ",' WHERE emp_id=" + iB);
        assertTrue(b.get("/employee_response?op=findIndirect&empid=" + iA).contains("<message><![CDATA[error"));
        // Puts C's empty list back so later tests and runs do not meet the loop.
        sql("UPDATE employee SET emp_direct=',' WHERE emp_id=" + iC);
    }

    @Test
    public void saveWithinTheLicenceCapLogsInThenDelete() throws Exception {
        Browser b = loggedIn("Admin");
        // Added so the cap is reached even when this class runs alone.
        addEmployee("Filler", "pw", 0);
        addEmployee("Filler", "pw", 0);
        String strEmail = "new" + System.nanoTime() + "@example.com";
        // Flat name/value pairs: index 3 is empid, 5 the name and 13 the password, which the edit
        // below overwrites.
        String[] save = { "op", "save", "empid", "0", "name", "New" + System.nanoTime(), "sex", "1", "birth", "1980-01-02", "email", strEmail,
                "password", "secret", "templet", "0", "dept", "D", "pos", "", "memo", "" };
        // three or more ordinary employees exist already: the unregistered cap refuses
        assertTrue(b.post("/employee_response", save).contains("员工数已达到注册码允许的上限"));
        assertNull(query("SELECT emp_id FROM employee WHERE emp_email='" + strEmail + "'"));

        // below the cap once the other tests' employees are hidden from it meanwhile
        sql("UPDATE employee SET emp_system=9 WHERE emp_system=0");
        try {
            String strXml = b.post("/employee_response", save);
            assertTrue(strXml, strXml.contains("<message /><employee id=\""));
            // Pulls the new id out of the reply; if the pattern does not match, the whole reply
            // comes back and parseInt throws.
            String strId = strXml.replaceAll("(?s).*<employee id=\"(\\d+)\".*", "$1");
            Browser oNew = new Browser();
            oNew.login(Integer.parseInt(strId), "secret");
            // A redirect to the application root shows the new account's password works.
            assertTrue(oNew.strLocation, oNew.strLocation.endsWith("/logs/"));
            save[3] = strId;
            save[5] = "Renamed" + System.nanoTime();
            // An empty password on edit keeps the stored one, as the MD5 check below confirms.
            save[13] = "";
            assertTrue(b.post("/employee_response", save).contains("<message /><employee id=\"" + strId + "\" />"));
            assertTrue(b.get("/employee_response?op=getAllEmployee").contains("<employee id=\"" + strId + "\"><![CDATA[" + save[5] + "]]>"));
            assertEquals(com.torralio.logs.face.Tools.MD5("secret"), query("SELECT emp_password FROM employee WHERE emp_id=" + strId));

            assertTrue(b.get("/employee_response?op=delete&empid=" + strId).contains("<message />"));
            assertNull(query("SELECT emp_id FROM employee WHERE emp_id=" + strId));
        } finally {
            sql("UPDATE employee SET emp_system=0 WHERE emp_system=9");
        }
    }

    @Test
    public void personalSettings() throws Exception {
        Browser b = loggedIn("Settings");
        int iId = addEmployee("Owner" + System.nanoTime(), "pw", 0);
        // 8 is what a key never set for this employee answers.
        assertTrue(b.get("/employee_response?op=getSVESetting&empid=" + iId + "&key=notice_time").contains("<value><![CDATA[8]]></value>"));
        assertTrue(b.get("/employee_response?op=setSVESetting&empid=" + iId + "&key=notice_time&value=9").contains("<message />"));
        // Setting the key twice leaves only the last value for the getter.
        assertTrue(b.get("/employee_response?op=setSVESetting&empid=" + iId + "&key=notice_time&value=10").contains("<message />"));
        assertTrue(b.get("/employee_response?op=getSVESetting&empid=" + iId + "&key=notice_time").contains("<value><![CDATA[10]]></value>"));
    }
}
