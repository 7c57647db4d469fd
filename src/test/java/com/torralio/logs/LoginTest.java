/*
 * Checks the login filter and sessions through the HTTP test client: unauthenticated requests
 * redirect to the login page, a good login redirects to the application root and opens the
 * employee list, a wrong password stays on the page, and a second login to the same account ends
 * the first session.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends WebTestBase {

    @Test
    public void loginThenListEmployees() throws Exception {
        int iId = addEmployee("Alice", "pw1", 0);
        Browser b = new Browser();
        b.get("/employee_response?op=getAllEmployee");
        assertTrue(b.strLocation.endsWith("/logs/login.jsp"));
        // only install.jsp itself is open, not any address with the word in it
        b.get("/employee_response;install?op=getAllEmployee");
        assertTrue(b.strLocation.endsWith("/logs/login.jsp"));
        b.login(iId, "pw1");
        // A 302 redirect to the root is the success signal; a failed login answers 200 with the
        // page.
        assertEquals(302, b.iStatus);
        assertTrue(b.strLocation.endsWith("/logs/"));
        String strXml = b.get("/employee_response?op=getAllEmployee");
        assertTrue(strXml, strXml.contains("<employee id=\"" + iId + "\"><![CDATA[Alice]]></employee>"));
        String strEmail = query("SELECT emp_email FROM employee WHERE emp_id=" + iId);
        // checkExist answers false for an address already taken and true for a free one.
        assertTrue(b.get("/employee_response?op=checkExist&email=" + strEmail).contains("<result>false</result>"));
        assertTrue(b.get("/employee_response?op=checkExist&email=nobody@example.com").contains("<result>true</result>"));
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        int iId = addEmployee("Bob", "right", 0);
        Browser b = new Browser();
        String strPage = b.login(iId, "wrong");
        assertEquals(200, b.iStatus);
        assertTrue(strPage.contains("邮箱或密码错误"));
        b.get("/employee_response?op=getAllEmployee");
        assertEquals(302, b.iStatus);
    }

    @Test
    public void secondSessionForTheSameNameSendsTheFirstToLogin() throws Exception {
        int iId = addEmployee("Carol", "pw", 0);
        Browser first = new Browser();
        first.login(iId, "pw");
        Browser second = new Browser();
        second.login(iId, "pw");
        assertTrue(second.get("/employee_response?op=getAllEmployee").contains("Carol"));
        first.get("/employee_response?op=getAllEmployee");
        assertTrue(first.strLocation.endsWith("/logs/login.jsp"));
        // After the redirect, the login page shows the first browser the displaced-session
        // message.
        assertTrue(first.get("/login.jsp").contains("您的账户已在别处登录"));
    }
}
