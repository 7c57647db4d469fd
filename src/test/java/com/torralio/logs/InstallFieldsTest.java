package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** install.jsp's first template takes the records' standard fields that db/setup.sh loads from db/fields.sql. */
public class InstallFieldsTest extends WebTestBase {

    @Test
    public void firstTemplateShowsTheStandardFields() throws Exception {
        String strEmail = "first" + System.nanoTime() + "@example.com";
        sql("DELETE FROM setting WHERE set_key='installed'");
        // as on a new system: the other tests' employees are kept off the licence cap meanwhile
        sql("UPDATE employee SET emp_system=9 WHERE emp_system=0");
        try {
            String strPage = new Browser().post("/install.jsp", "tplname", "标准", "name", "管理员", "email", strEmail, "password", "pw");
            assertTrue(strPage, strPage.contains("安装完成"));
        } finally {
            sql("UPDATE employee SET emp_system=0 WHERE emp_system=9");
        }
        String strEmp = query("SELECT emp_id FROM employee WHERE emp_email='" + strEmail + "'");
        String strTpl = query("SELECT emp_templet FROM employee WHERE emp_email='" + strEmail + "'");
        Browser b = new Browser();
        b.post("/login.jsp", "email", strEmail, "password", "pw");
        String r = b.post("/dataview_response", "op", "save", "templet", strTpl, "model", "2", "objid", "0", "prj_name", "Std" + strEmp,
                "prj_owner", strEmp, "prj_phase", "洽谈", "prj_sale", "8.5", "prj_diedate", "2030-01-31", "prj_id", "0");
        String strId = r.replaceAll("(?s).*<newid>(\\d+)</newid>.*", "$1");
        // a form without the share list keeps the new record's empty list ",", which the grid's rows read
        assertEquals(",", query("SELECT prj_shareto FROM projects WHERE prj_id=" + strId));
        // the detail fields, without the list-only "important" flag
        r = b.post("/dataview_response", "op", "view", "ftype", "1", "objid", strId, "model", "2", "templet", strTpl);
        assertTrue(r, r.contains("<prj_name><![CDATA[Std" + strEmp + "]]></prj_name>") && r.contains("<prj_owner desc=\"管理员\"><![CDATA[" + strEmp + "]]>"));
        assertTrue(r, r.contains("<prj_phase><![CDATA[洽谈]]>") && r.contains("<prj_sale><![CDATA[8.5]]>") && r.contains("<prj_diedate><![CDATA[2030-01-31]]>"));
        assertFalse(r, r.contains("<prj_important>"));
        // the list: the record under the fields' labels, the flag as yes/no
        r = b.get("/datagrid_response?op=page&model=2&kind=0&page_size=15&templet=" + strTpl + "&empid=" + strEmp);
        assertTrue(r, r.contains("<prj_phase width=\"100\"><![CDATA[项目阶段]]></prj_phase>") && r.contains("<prj_id width=\"50\">ID</prj_id></head>"));
        assertTrue(r, r.contains("<prj_important><![CDATA[否]]></prj_important>") && r.contains("<prj_name><![CDATA[Std" + strEmp + "]]>"));
    }
}
