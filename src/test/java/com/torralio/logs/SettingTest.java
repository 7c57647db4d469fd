/*
 * Exercises the settings endpoint, the install page and the registration checks end to end over
 * HTTP against the embedded application, checking both the XML answers and the rows they leave in
 * the database. Most tests start with admin(), which inserts a fresh employee and logs a Browser
 * in as them, and then call op(), which turns name/value strings into a form post whose first
 * field is the operation. Ids the server hands back are cut out of the XML with tag(), and schema
 * changes are checked through column(). Names carry System.nanoTime() so rows left by earlier runs
 * do not collide.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import org.junit.Test;

/** setting_response (J17), install.jsp (J3) and the registration checks (J4). */
public class SettingTest extends WebTestBase {

    /**
     * Id of the employee made by the latest admin() call. Tests use it as the owner of inserted
     * rows and as the empid parameter, so it is only valid after admin() has run in the same test.
     */
    private int iAdminId;

    /**
     * Inserts a new employee with template 0 and logs a new Browser in as them, so the returned
     * browser carries that session cookie for every later op() call.
     */
    private Browser admin() throws Exception {
        String strName = "Adm" + System.nanoTime();
        iAdminId = addEmployee(strName, "pw", 0);
        Browser b = new Browser();
        b.login(iAdminId, "pw");
        return b;
    }

    /**
     * Builds {"op", nameValues...} and posts it. For example, op(b, "CreateTemplet", "name", "x")
     * sends op=CreateTemplet&name=x. The operation name fills the value slot after "op", so
     * nameValues must hold an odd count or Browser.post reads past the end.
     */
    private static String op(Browser b, String... nameValues) throws Exception {
        String[] arr = new String[nameValues.length + 1];
        arr[0] = "op";
        System.arraycopy(nameValues, 0, arr, 1, nameValues.length);
        return b.post("/setting_response", arr);
    }

    /**
     * Returns the text between the first opening and the first closing tag of that name, with
     * CDATA markers stripped, or null when the opening tag is absent. For "<id>12</id>" with tag
     * "id", the start is the index plus 4 (the name length plus 2 for the brackets), which gives
     * "12".
     */
    private static String tag(String strXml, String strTag) {
        int i = strXml.indexOf("<" + strTag + ">");
        return i < 0 ? null : strXml.substring(i + strTag.length() + 2, strXml.indexOf("</" + strTag + ">")).replace("<![CDATA[", "").replace("]]>", "");
    }

    /**
     * Answers "1" when the column exists in the current database's table and "0" when it does not,
     * because the query returns a COUNT.
     */
    private static String column(String strTable, String strColumn) throws Exception {
        return query("SELECT COUNT(*) FROM information_schema.columns WHERE table_schema=DATABASE() AND table_name='" + strTable + "' AND column_name='" + strColumn + "'");
    }

    @Test
    public void miniListTypesAndDescriptions() throws Exception {
        Browser b = admin();
        String strAcc = "单位" + System.nanoTime();
        // Module 3 interface row for the account name field. Its id is checked in the query-name
        // list and used to fetch its option list.
        int iItf = sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_description,itf_data_type) VALUES (3,2,'acc_name','单位名称',4)");
        int iOpt = sql("INSERT INTO options (opt_interface_id,opt_description,opt_index) VALUES (" + iItf + ",'" + strAcc + "',1)");
        // The account is owned by the administrator passed as empid below. Its name is unique, and
        // the description query expects exactly one match.
        int iAcc = sql("INSERT INTO accounts (acc_name,acc_owner) VALUES ('" + strAcc + "'," + iAdminId + ")");
        String strTpl = tag(op(b, "CreateTemplet", "name", "mini" + System.nanoTime()), "id");

        String strXml = op(b, "GetAssortQueryName", "module", "3", "templet", strTpl);
        assertTrue(strXml, strXml.contains("<return>0</return>"));
        assertTrue(strXml, strXml.contains("type=\"1\" name=\"accounts\""));
        assertTrue(strXml, strXml.contains("<listnode id=\"" + iItf + "\" type=\"2\" name=\"acc_name\" datatype=\"4\">"));

        // the description list as MiniList asks for it: page from 0, the query value encoded twice
        strXml = op(b, "GetAssortQueryDescription", "id", "0", "name", "accounts", "curpage", "0", "pagesize", "10", "empid", "" + iAdminId,
                "kind", "0", "qfld", "acc_name", "qtype", "3", "qvalue", URLEncoder.encode(strAcc.substring(0, 2), "UTF-8"), "templet", strTpl);
        assertTrue(strXml, strXml.contains("<totalnum>1</totalnum><minilist id=\"" + iAcc + "\"><![CDATA[" + strAcc + "]]></minilist>"));
        // Asking by interface id returns that field's option list; the single option inserted
        // above gives count="1" and the field's data type 4.
        strXml = op(b, "GetAssortQueryDescription", "id", "" + iItf, "name", "acc_name", "curpage", "0", "pagesize", "10", "empid", "" + iAdminId, "templet", strTpl);
        assertTrue(strXml, strXml.contains("<minilist id=\"" + iOpt + "\" count=\"1\" datatype=\"4\">"));
        // a name that is not a column is refused, not run
        strXml = op(b, "GetAssortQueryDescription", "id", "" + iItf, "name", "acc_name=1 OR 1", "empid", "" + iAdminId, "templet", strTpl);
        assertTrue(strXml, strXml.contains("<return>-1</return>") && strXml.contains("invalid column name"));
    }

    @Test
    public void templateAndCustomFieldReachTheRecordTable() throws Exception {
        Browser b = admin();
        // Inserted before CreateTemplet so that the new template's field lists are built with this
        // module 5 field present.
        int iSchImportant = sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_data_type) VALUES (5,2,'sch_important',3)");
        String strName = "tpl" + System.nanoTime();
        String strXml = op(b, "CreateTemplet", "name", strName);
        assertTrue(strXml, strXml.contains("<return>0</return>"));
        String strTpl = tag(strXml, "id");
        assertEquals(strName, query("SELECT tpl_name FROM templets WHERE tpl_id=" + strTpl));
        // the schedule's "important" field is listed but kept out of its detail fields
        assertTrue(query("SELECT tpl_sch_list_fields FROM templets WHERE tpl_id=" + strTpl).contains(iSchImportant + ","));
        assertFalse(query("SELECT tpl_sch_fields FROM templets WHERE tpl_id=" + strTpl).contains(iSchImportant + ","));
        assertTrue(op(b, "GetTempletsName", "pagesize", "100000").contains("<minilist id=\"" + strTpl + "\"><![CDATA[" + strName + "]]>"));

        String strDesc = "自定义" + System.nanoTime();
        // AddField only records the field. Its interface row is named acc_ plus its own id, and
        // the column does not exist until UpdateDatabase runs.
        assertTrue(op(b, "AddField", "module", "3", "datatype", "3", "description", strDesc).contains("<return>0</return>"));
        String strItf = query("SELECT itf_id FROM interface WHERE itf_description='" + strDesc + "'");
        assertEquals("acc_" + strItf, query("SELECT itf_name FROM interface WHERE itf_id=" + strItf));
        assertEquals("0", column("accounts", "acc_" + strItf));
        // a pending row that fails after this field's column was added leaves the field settled
        int iBad = sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_data_type,itf_operate) VALUES (3,3,'acc_bad',0,1)");
        assertTrue(op(b, "UpdateDatabase").contains("<return>-1</return>"));
        sql("DELETE FROM interface WHERE itf_id=" + iBad);
        assertTrue(op(b, "UpdateDatabase").contains("<return>0</return>"));
        assertEquals("1", column("accounts", "acc_" + strItf));
        assertEquals("0", query("SELECT itf_operate FROM interface WHERE itf_id=" + strItf));

        // a live field is dropped only by the next UpdateDatabase, and its row goes with it
        assertTrue(op(b, "DelField", "id", strItf).contains("<return>0</return>"));
        assertEquals("1", column("accounts", "acc_" + strItf));
        assertTrue(op(b, "UpdateDatabase").contains("<return>0</return>"));
        assertEquals("0", column("accounts", "acc_" + strItf));
        assertNull(query("SELECT itf_id FROM interface WHERE itf_id=" + strItf));

        // a template still in use is not deleted; the answer names who uses it
        int iUser = addEmployee("Tplu" + System.nanoTime(), "pw", Integer.parseInt(strTpl));
        strXml = op(b, "DelTemplet", "id", strTpl);
        assertTrue(strXml, strXml.contains("<return>2</return>") && strXml.contains(query("SELECT emp_name FROM employee WHERE emp_id=" + iUser)));
        sql("UPDATE employee SET emp_templet=0 WHERE emp_id=" + iUser);
        assertTrue(op(b, "DelTemplet", "id", strTpl).contains("<return>0</return>"));
        assertNull(query("SELECT tpl_id FROM templets WHERE tpl_id=" + strTpl));

        // a template whose interface rows cannot all be stored is not kept either
        sql("CREATE TRIGGER itf_no_bbs BEFORE INSERT ON interface FOR EACH ROW IF NEW.itf_name='bbs' THEN SIGNAL SQLSTATE '45000'; END IF");
        try {
            assertTrue(op(b, "CreateTemplet", "name", strName).contains("<return>-1</return>"));
        } finally {
            // Dropped in finally so that later tests, and any later CreateTemplet, are not blocked
            // by a failed assertion here.
            sql("DROP TRIGGER itf_no_bbs");
        }
        assertNull(query("SELECT tpl_id FROM templets WHERE tpl_name='" + strName + "'"));
    }

    @Test
    public void templateFieldListsTakeOnlyIds() throws Exception {
        Browser b = admin();
        String strTpl = tag(op(b, "CreateTemplet", "name", "ids" + System.nanoTime()), "id");
        // with no account fields listed, the mini list still shows the template's accounts entry
        op(b, "UpdateTemplet", "id", strTpl, "module", "3", "ids", "");
        String strXml = op(b, "GetAssortQueryName", "module", "3", "templet", strTpl);
        assertTrue(strXml, strXml.contains("<return>0</return>") && strXml.contains("type=\"1\" name=\"accounts\""));
        // a stored list holding a column name in place of ids selects no field
        op(b, "UpdateTemplet", "id", strTpl, "module", "2", "ids", "i.itf_id,");
        // A project owned by the administrator that can be viewed under the template whose module
        // 2 list was just set.
        int iPrj = sql("INSERT INTO projects (prj_name,prj_owner,prj_shareto) VALUES ('p'," + iAdminId + ",',')");
        // The view is rendered through the template, so its stored module 2 list decides which
        // fields appear. The absence of prj_name shows that the list selected nothing.
        String r = b.post("/dataview_response", "op", "view", "objid", "" + iPrj, "model", "2", "templet", strTpl);
        assertFalse(r, r.contains("<prj_name>"));
    }

    @Test
    public void savedMenusShowUnderTheirTemplate() throws Exception {
        Browser b = admin();
        String strTpl = tag(op(b, "CreateTemplet", "name", "menu" + System.nanoTime()), "id");
        // id 0 asks for a new menu. The new id comes back in the id tag and is then looked up in
        // the template's menu list.
        String strXml = op(b, "SaveMainmenu", "id", "0", "name", "reports", "description", "报表", "module", "12", "index", "9", "templet", strTpl);
        String strMenu = tag(strXml, "id");
        assertTrue(op(b, "GetMainmenuName", "pagesize", "100", "templet", strTpl).contains("<minilist id=\"" + strMenu + "\"><![CDATA[报表]]>"));
        // Same id 0 convention for a related field. GetRMString then returns it as ##-separated
        // values in the order name, description, index and edit type.
        strXml = op(b, "SaveRelated", "id", "0", "module", "3", "name", "acc_doc", "description", "文档", "index", "4", "edittype", "1", "templet", strTpl);
        String strRel = tag(strXml, "id");
        assertTrue(op(b, "GetRelatedFields", "templet", strTpl).contains("<field id=\"" + strRel + "\" module=\"3\" type=\"6\" name=\"acc_doc\""));
        assertTrue(op(b, "GetRMString", "module", "3", "templet", strTpl).contains("acc_doc##文档##4##1##1##"));
    }

    @Test
    public void timeLimitIsSetAndReadPerTemplate() throws Exception {
        Browser b = admin();
        String strTpl = tag(op(b, "CreateTemplet", "name", "lim" + System.nanoTime()), "id");
        String strOther = tag(op(b, "CreateTemplet", "name", "lim" + System.nanoTime()), "id");
        // With a value the operation stores it for that template and echoes it back. Without one,
        // it only reads the stored value.
        assertTrue(op(b, "SetTimeUpOfLogCreate", "value", "7", "templet", strTpl).contains("<return>0</return><value><![CDATA[7]]></value>"));
        assertTrue(op(b, "SetTimeUpOfLogCreate", "templet", strTpl).contains("<value><![CDATA[7]]></value>"));
        // A second template created in the same test still reads 0, so the 7 set above is held per
        // template and not shared.
        assertTrue(op(b, "SetTimeUpOfLogCreate", "templet", strOther).contains("<value><![CDATA[0]]></value>"));
        assertTrue(op(b, "SetTimeUpOfLogCreate", "value", "3", "templet", strTpl).contains("<value><![CDATA[3]]></value>"));
    }

    @Test
    public void installOnceThenRefused() throws Exception {
        // Removing the installed flag makes install.jsp offer its form again. The flag is written
        // back as "1" by a successful install.
        sql("DELETE FROM setting WHERE set_key='installed'");
        // a new system has no employees yet: hide the other tests' ones from the licence cap meanwhile
        sql("UPDATE employee SET emp_system=9 WHERE emp_system=0");
        try {
            Browser b = new Browser();
            // The form is shown only while the system is not installed, and its template-name
            // field is the marker checked here.
            assertTrue(b.get("/install.jsp").contains("name=\"tplname\""));
            assertEquals(200, b.iStatus);
            String strEmail = "root" + System.nanoTime() + "@example.com";
            String strTpl = "默认" + System.nanoTime();
            String strPage = b.post("/install.jsp", "tplname", strTpl, "name", "管理员", "email", strEmail, "password", "secret");
            assertTrue(strPage, strPage.contains("安装完成"));
            // The installed account is stored with emp_system 1, unlike the employees that
            // addEmployee makes with 0.
            assertEquals("1", query("SELECT emp_system FROM employee WHERE emp_email='" + strEmail + "'"));
            assertEquals(query("SELECT tpl_id FROM templets WHERE tpl_name='" + strTpl + "'"), query("SELECT emp_templet FROM employee WHERE emp_email='" + strEmail + "'"));
            assertEquals("1", query("SELECT set_value FROM setting WHERE set_key='installed'"));
            Browser root = new Browser();
            root.post("/login.jsp", "email", strEmail, "password", "secret");
            // A successful login answers with a redirect, and Browser does not follow it, so 302
            // is what is seen.
            assertEquals(302, root.iStatus);

            String strOther = "again" + System.nanoTime() + "@example.com";
            // A fresh Browser after installation gets the refusal text and no form, and no
            // employee is created for its e-mail.
            strPage = new Browser().post("/install.jsp", "tplname", "x", "name", "x", "email", strOther, "password", "x");
            assertTrue(strPage.contains("系统已安装") && !strPage.contains("<form"));
            assertNull(query("SELECT emp_id FROM employee WHERE emp_email='" + strOther + "'"));
        } finally {
            // Puts the hidden employees back even when an assertion fails, so the other tests'
            // counts of emp_system 0 stay right.
            sql("UPDATE employee SET emp_system=0 WHERE emp_system=9");
        }
    }

    @Test
    public void wrongRegistrationCodeRefused() throws Exception {
        Browser b = admin();
        String strXml = op(b, "SaveRegCode", "account", "Acme", "email", "reg@example.com", "num", "50", "regcode", "0123456789ABCDEF0123456789ABCDEF");
        // The code is refused, yet it is still written to reginfo, as the next assertion checks.
        // GetIndexTitle keeps answering normally afterwards.
        assertTrue(strXml, strXml.contains("<return>-1</return>"));
        assertEquals("0123456789ABCDEF0123456789ABCDEF", query("SELECT ri_memo FROM reginfo WHERE ri_key='regcode'"));
        assertTrue(op(b, "GetIndexTitle").contains("<return>0</return><value>"));
    }

    @Test
    public void employeeCountLimitRefusesOneTooMany() throws Exception {
        Browser b = admin();
        // without a valid registration code the cap is 3 employees besides the administrators
        for (int i = 0; i < 4; i++) {
            // The count of emp_system 0 employees before each add decides what to expect. Starting
            // from 1 (the administrator just made), the adds at counts 1 and 2 succeed and the
            // third, at count 3, must answer -2. Four passes cover any starting count from 0 up.
            int iCount = Integer.parseInt(query("SELECT COUNT(*) FROM employee WHERE emp_system=0"));
            String strName = "Lim" + System.nanoTime();
            String strXml = op(b, "SVE", "id", "0", "name", strName, "email", strName + "@example.com", "password", "pw", "templet", "0");
            if (iCount < 3) {
                assertTrue(strXml, strXml.contains("<return>0</return>"));
                continue;
            }
            // A refused add must leave no employee row with that name.
            assertTrue(strXml, strXml.contains("<return>-2</return>"));
            assertNull(query("SELECT emp_id FROM employee WHERE emp_name='" + strName + "'"));
            return;
        }
        // Reached only if all four adds succeeded.
        throw new AssertionError("never refused");
    }
}
