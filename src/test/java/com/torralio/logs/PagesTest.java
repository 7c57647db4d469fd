package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;


/** The pages that host DataGrid (the context root), MiniList (the records' detail.jsp) and DataGridEx (employees.jsp). */
public class PagesTest extends WebTestBase {

    static final String[] TABLES = { "", "", "projects", "accounts", "contacts", "scheduls" };
    static final String[] PREFIX = { "", "", "prj", "acc", "con", "sch" };
    static final String[] TITLE = { "", "", "项目", "客户", "联系人", "日志" };

    /** A template whose lists of every record type show name and owner (then the id), with the mini list's "all" menu. */
    static int addTemplet() throws Exception {
        int iTemplet = sql("INSERT INTO templets (tpl_name) VALUES ('pages')");
        StringBuilder sb = new StringBuilder("UPDATE templets SET tpl_name='pages'");
        for (int m = 2; m <= 5; m++) {
            sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_templet) VALUES (" + m + ",1,'" + m + "','" + TITLE[m] + "',1," + iTemplet + ")");
            String strIds = "";
            for (String f : new String[] { "name,名称,3", "owner,负责人,1", "id,编号,1" }) {
                String[] a = f.split(",");
                strIds += sql("INSERT INTO interface (itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_templet,itf_width) VALUES (" + m + ",2,'" + PREFIX[m] + "_" + a[0] + "','" + a[1] + "'," + a[2] + "," + iTemplet + ",150)") + ",";
            }
            sb.append(", tpl_" + PREFIX[m] + "_list_fields='" + strIds + "', tpl_" + PREFIX[m] + "_fields='" + strIds + "'");
        }
        sql(sb + " WHERE tpl_id=" + iTemplet);
        return iTemplet;
    }

    static int addRecord(int iModel, String strName, int iOwner) throws Exception {
        return sql("INSERT INTO " + TABLES[iModel] + " (" + PREFIX[iModel] + "_name," + PREFIX[iModel] + "_owner," + PREFIX[iModel] + "_recentcontacttime) VALUES ('" + strName + "'," + iOwner + ",NOW())");
    }

    @Test
    public void contextRootHostsDataGrid() throws Exception {
        int iEmp = addEmployee("Grid", "pw", addTemplet());
        int iFirst = addRecord(2, "GridPrjOne", iEmp);
        addRecord(2, "GridPrjTwo", iEmp);
        addRecord(2, "OtherOwners", iEmp + 100000);
        addRecord(5, "GridLog", iEmp);
        sql("UPDATE scheduls SET sch_kind=1 WHERE sch_id=" + addRecord(5, "GridPostil", iEmp));
        sql("UPDATE employee SET emp_direct='' WHERE emp_id=" + iEmp);
        Browser b = new Browser();
        b.get("/");
        assertTrue(b.strLocation.endsWith("/logs/login.jsp"));
        b.login(iEmp, "pw");
        // the query page's employee tree: no reports, so the root has no expand handler
        assertTrue(b.get("/QueryPage?model=2").contains("<img id=\"iroot\" src=\"images/minusno.gif\">"));

        String strPage = b.get("/?model=2");
        assertEquals(200, b.iStatus);
        assertTrue(strPage.contains(">GridPrjOne</td>") && strPage.contains(">GridPrjTwo</td>"));
        assertFalse(strPage.contains("OtherOwners"));
        assertTrue(strPage.contains("projects/detail.jsp?op=getMiniListType&empid=" + iEmp + "&objid=" + iFirst + "&kind=0"));
        // the sort and more-functions buttons each have their id, and each menu closes its own dialog
        assertTrue(strPage.contains("<div id=\"datagridtxt_1\" class=\"datagridtxt\"") && strPage.contains("<div id=\"datagridfunc_1\""));
        assertTrue(strPage.contains("destroyMoreFuncDlg(dgid);  document.getElementById('datagridfunc_'+dgid).className=\"datagridtxthover\""));
        // the paging script knows the two columns the table shows
        assertTrue(strPage.contains("if(iCols < 2 && j >= 2)"));
        // a page of rows fetched by the script shows the records' text, not their markup
        assertTrue(strPage.contains("tmpTd.innerHTML = htmlencode(records.item(i).childNodes[j].firstChild.data);")
                && strPage.contains("newTd.innerHTML = htmlencode(records.item(i).childNodes[j].firstChild.data);"));
        assertTrue(strPage.contains("<form id=fmDatagrid_1 ") && strPage.contains("<div id=\"divMsg\">"));
        // links to the combined query, the statistics, backup and import, and the board's keywords
        assertTrue(strPage.contains("window.open('/logs/QueryPage?model=2')") && strPage.contains("\"/logs/StatPage\"")
                && strPage.contains("\"/logs/setting/backClServlet?flag=show&png=1\"") && strPage.contains("\"/logs/bbs/searchFlagsList.action\""));
        strPage = b.get("/");
        assertTrue(strPage.contains(">GridLog</td>") && !strPage.contains("GridPostil"));

        // every script, style sheet and image the page and its scripts name is there
        Matcher m = Pattern.compile("(?:src|href)=\\\\?\"(/logs/[^\"?\\\\]+\\.(?:js|css|gif|png))[\"\\\\]").matcher(strPage + b.get("/inc/face.js"));
        int iCount = 0;
        while (m.find()) {
            b.get(m.group(1).substring(5));
            assertEquals(m.group(1), 200, b.iStatus);
            iCount++;
        }
        assertTrue(iCount >= 6);
    }

    @Test
    public void detailPagesHostMiniList() throws Exception {
        int iEmp = addEmployee("Mini", "pw", addTemplet());
        Browser b = new Browser();
        b.login(iEmp, "pw");
        for (int iModel = 2; iModel <= 5; iModel++) {
            int iId = addRecord(iModel, "Mini" + TABLES[iModel], iEmp);
            addRecord(iModel, "M<b>" + iModel + "</b>\"q", iEmp);
            String strPage = b.get("/" + TABLES[iModel] + "/detail.jsp?op=getMiniListType&empid=" + iEmp + "&objid=" + iId + "&kind=0&curpage=1&qfld=&qtype=0&qvalue=&sort=&direction=");
            assertEquals(200, b.iStatus);
            assertTrue(strPage, strPage.contains("showdetail('1','" + iId + "',document.getElementById('fmMinilist_1').g_curname.value") && strPage.contains(">Mini" + TABLES[iModel] + "</td>"));
            assertTrue(strPage.contains("g_curname.value='" + TABLES[iModel] + "'") && strPage.contains("<div id=\"pagenum_1\" class=\"pagenum\">1/1</div>"));
            assertTrue(strPage.contains("<input type=hidden id=\"g_objectid\" name=\"g_objectid\" value=\"" + iId + "\">"));
            assertTrue(strPage.contains("所有" + TITLE[iModel]) && strPage.contains("\"/logs/setting_response\""));
            // a name with markup and a quote is shown as text, on the page and in the list the script fetches
            String strName = "M&lt;b&gt;" + iModel + "&lt;/b&gt;&quot;q";
            assertTrue(strPage, strPage.contains(",'" + strName + "',false)\" style=\"cursor:hand;\">" + strName + "</td>"));
            assertTrue(strPage.contains("\" + fn_chk_to_html(strTmp) + \"</td>"));
            // the type menu's entries let the menu close, and an empty menu clears the shown type
            assertTrue(strPage.contains("onmousedown=\\\"g_mlallowmousedown = 0;document.getElementById('minilisttxt_1').innerHTML"));
            assertFalse(strPage.contains("g_allowmousedown") || strPage.contains("innerHtml"));
        }
    }

    @Test
    public void employeesPageHostsDataGridEx() throws Exception {
        int iEmp = addEmployee("Pager", "pw", 0);
        sql("UPDATE employee SET emp_dept='PagerDept' WHERE emp_id=" + iEmp);
        Browser b = new Browser();
        b.login(iEmp, "pw");
        String strPage = b.get("/employees.jsp");
        assertEquals(200, b.iStatus);
        // newest first: the employee just saved heads the first page
        assertTrue(strPage, strPage.matches("(?s).*<td>1</td>\\s*<td>Pager</td>\\s*<td>Pager[^<]*@example.com</td>\\s*<td>PagerDept</td>.*"));
        assertTrue(strPage.contains("<form name=fmPage id=fmPage action=\"\" method=post>") && strPage.contains("javascript:NextPage()"));
        int iTotal = Integer.parseInt(query("SELECT COUNT(*) FROM employee"));
        String strLast = b.post("/employees.jsp", "page_current", "1000", "page_size", "15", "page_total", "0");
        int iPages = (iTotal + 14) / 15;
        assertTrue(strLast.contains(iPages + "/" + iPages + "&nbsp;"));
        // one row a page: the pager counts a page for each row
        assertTrue(b.post("/employees.jsp", "page_current", "1", "page_size", "1", "page_total", "0").contains("1/" + iTotal + "&nbsp;"));
    }
}
