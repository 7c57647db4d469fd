/*
 * Checks the bbs keyword actions and the employee list page over HTTP as a logged-in employee. The
 * keyword test creates a keyword, updates it and confirms each change in the rendered list.
 */
package com.torralio.logs.bbs.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torralio.logs.WebTestBase;

public class BbsActionTest extends WebTestBase {

    @Test
    public void createUpdateAndListKeywords() throws Exception {
        Browser b = new Browser();
        // Without a session the action redirects to the login page instead of listing.
        b.get("/bbs/searchFlagsList.action");
        assertTrue(b.strLocation.endsWith("/logs/login.jsp"));
        b.login(addEmployee("Fay", "pw", 0), "pw");
        String strDesc = "kw" + System.nanoTime();
        String strTip = b.post("/bbs/createFlags.action", "flags.flaDesc", strDesc, "flags.flaPos", "3");
        assertTrue(strTip, strTip.contains("<td align=\"left\" bgcolor=\"#FFD363\">标签添加成功"));
        String strId = query("SELECT fla_id FROM flags WHERE fla_desc='" + strDesc + "'");
        assertTrue(b.get("/bbs/searchFlagsList.action").contains("<tr><td>" + strId + "</td><td>" + strDesc + "</td><td>3</td></tr>"));
        // The id read from the database picks the row to update. The old description must then
        // vanish from the list.
        strTip = b.post("/bbs/updateFlags.action", "flags.flaId", strId, "flags.flaDesc", strDesc + "新", "flags.flaPos", "4");
        assertTrue(strTip, strTip.contains("关键词修改成功"));
        String strList = b.get("/bbs/searchFlagsList.action");
        assertTrue(strList.contains("<tr><td>" + strId + "</td><td>" + strDesc + "新</td><td>4</td></tr>"));
        assertFalse(strList.contains(strDesc + "</td>"));
    }

    @Test
    public void employeeList() throws Exception {
        int iId = addEmployee("Dora", "pw", 0);
        Browser b = new Browser();
        b.login(iId, "pw");
        String strPage = b.get("/bbs/getAll.action");
        assertEquals(200, b.iStatus);
        assertTrue(strPage, strPage.contains("<tr><td>" + iId + "</td><td>Dora</td></tr>"));
    }
}
