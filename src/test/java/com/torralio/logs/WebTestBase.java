/*
 * Starts the web application once per JVM in an embedded Jetty on a free port, and gives tests
 * HTTP and JDBC helpers against the same database. startServer must run first: it sets strBase,
 * and it sets the logs.db property that db() reads. sql() and query() each open and close their
 * own connection. addEmployee() builds on sql() to insert employees who can log in. Browser sends
 * GETs and form posts, keeps one session cookie, and records the status and redirect target of the
 * last response, so tests can log in and then call pages as that user.
 */
package com.torralio.logs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.junit.BeforeClass;

/**
 * Starts the web application from src/main/webapp with its own web.xml in an embedded Jetty,
 * against the database that db/setup.sh made (logs_test unless -Dlogs.db names another), once per
 * test run; tests talk to it over HTTP as a browser would.
 */
public abstract class WebTestBase {

    /**
     * Base URL including the chosen port and the /logs context path. Browser prefixes every
     * request path with it.
     */
    protected static String strBase;
    private static Server server;
    /**
     * Exposed so tests can reach the servlet context, for example to get the application's Spring
     * context.
     */
    protected static WebAppContext ctx;
    /**
     * Bumped for each employee so that e-mails stay distinct even when two calls read the same
     * nanoTime.
     */
    private static int iSeq = 0;

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        if (server != null)
            return;
        // Writes the default back as a system property, so the web application and db() both use
        // the same database name.
        System.setProperty("logs.db", System.getProperty("logs.db", "logs_test"));
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // Port 0 lets the operating system pick a free port. It is read back after start to build
        // strBase.
        connector.setPort(0);
        server.addConnector(connector);
        ctx = new WebAppContext("src/main/webapp", "/logs");
        ctx.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
                new WebXmlConfiguration(), new MetaInfConfiguration(), new FragmentConfiguration(),
                new EnvConfiguration(), new PlusConfiguration(), new JettyWebXmlConfiguration() });
        // Restricts scanning of container jars to those whose file name contains jstl.
        ctx.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*jstl.*\\.jar$");
        // Lets the web application load classes from the test classpath first, so tests can cast
        // beans from its Spring context to the same classes they import.
        ctx.setParentLoaderPriority(true);
        server.setHandler(ctx);
        server.start();
        strBase = "http://localhost:" + connector.getLocalPort() + "/logs";
    }

    /**
     * Opens a new connection on every call with UTF-8 set, so non-ASCII text in test statements
     * and results round-trips. The caller must close it.
     */
    protected static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/" + System.getProperty("logs.db")
                + "?useUnicode=true&characterEncoding=UTF-8", "logs", "logs");
    }

    /** Runs one statement; for an INSERT answers the new key, else the count. */
    protected static int sql(String strSql) throws Exception {
        Connection oConn = db();
        try {
            Statement oStat = oConn.createStatement();
            // Statements with no generated key, such as UPDATE, DELETE or DDL, leave the key
            // result set empty, so the affected-row count is returned instead.
            int iCount = oStat.executeUpdate(strSql, Statement.RETURN_GENERATED_KEYS);
            ResultSet rs = oStat.getGeneratedKeys();
            return rs.next() ? rs.getInt(1) : iCount;
        } finally {
            oConn.close();
        }
    }

    /**
     * Answers the first column of the first row as a string, or null when there is no row. Tests
     * use null to check that a row is gone; COUNT queries give "0" instead.
     */
    protected static String query(String strSql) throws Exception {
        Connection oConn = db();
        try {
            ResultSet rs = oConn.createStatement().executeQuery(strSql);
            return rs.next() ? rs.getString(1) : null;
        } finally {
            oConn.close();
        }
    }

    /** Inserts an employee who can log in, answering its id; the e-mail is made unique. */
    protected static int addEmployee(String strName, String strPwd, int iTemplet) throws Exception {
        String strEmail = strName + (++iSeq) + System.nanoTime() + "@example.com";
        // The password is stored as Tools.MD5 of the plain text and the code is built from the
        // same e-mail, so login.jsp accepts strPwd. New employees get emp_system 0.
        return sql("INSERT INTO employee (emp_name,emp_email,emp_password,emp_sex,emp_pos,emp_code,emp_templet,emp_system,emp_direct,emp_indirect) VALUES ('"
                + strName + "','" + strEmail + "','" + com.torralio.logs.face.Tools.MD5(strPwd) + "','1','','"
                + Employee.computeEmployeeCode(strEmail, "1", strName, "") + "'," + iTemplet + ",0,',',',')");
    }

    /** One browser: keeps its own session cookie and does not follow redirects. */
    public static class Browser {
        /**
         * Only the name=value part of the last Set-Cookie header, which is sent back on every
         * later request.
         */
        String strCookie;
        public int iStatus;
        public String strLocation;

        public String get(String strPath) throws Exception {
            return send(strPath, null);
        }

        /**
         * Names are sent as given and values are URL-encoded. With no pairs the body is empty but
         * still non-null, so the request is still a POST.
         */
        public String post(String strPath, String... nameValues) throws Exception {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < nameValues.length; i += 2)
                sb.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            return send(strPath, sb.toString().getBytes("UTF-8"));
        }

        /**
         * Looks up the employee's e-mail and posts it to login.jsp, so the session cookie set
         * there is kept for later calls.
         */
        public String login(int iEmployeeId, String strPwd) throws Exception {
            return post("/login.jsp", "email", query("SELECT emp_email FROM employee WHERE emp_id=" + iEmployeeId), "password", strPwd);
        }

        /**
         * A null body makes a plain GET. Any body makes a form-encoded POST.
         */
        String send(String strPath, byte[] body) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(strBase + strPath).openConnection();
            c.setInstanceFollowRedirects(false);
            if (strCookie != null)
                c.setRequestProperty("Cookie", strCookie);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = c.getOutputStream();
                os.write(body);
                os.close();
            }
            iStatus = c.getResponseCode();
            strLocation = c.getHeaderField("Location");
            String strSet = c.getHeaderField("Set-Cookie");
            if (strSet != null)
                strCookie = strSet.split(";")[0];
            // Error responses are read from the error stream, so the body of a 4xx or 5xx page is
            // still returned. A missing stream gives an empty string.
            InputStream is = iStatus >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0;)
                    bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), "UTF-8");
        }
    }
}
