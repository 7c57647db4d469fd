package com.veldetix.logs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torralio.logs.WebTestBase;

/** J19: ServiceListener's updater with the stand-in ad server (stubs/AdServer.java); clientClServlet. */
public class ServiceListenerTest extends WebTestBase {

    static Process stub;
    static File ads;
    static final File TEMP = new File("src/main/webapp/temp"), SYSAD = new File("src/main/webapp/inc/sysad.js");

    @BeforeClass
    public static void startStub() throws Exception {
        ads = Files.createTempDirectory("ads").toFile();
        stub = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/AdServer.java", "0",
                ads.getPath()).redirectErrorStream(true).start();
        String strLine = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        System.setProperty("logs.adserver", "http://localhost:" + strLine.replaceAll("\\D", "") + "/ad/getHttpClServlet");
    }

    @AfterClass
    public static void stopStub() {
        stub.destroy();
        clear();
    }

    /** Removes what the updater installed, as before its first start. */
    static void clear() {
        File[] files = TEMP.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
            files[i].delete();
        TEMP.delete();
        SYSAD.delete();
    }

    /** Puts <ver>.zip with <ver>.js into the stand-in's folder. */
    static void publish(String ver, String js) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(ads, ver + ".zip")));
        out.putNextEntry(new ZipEntry(ver + ".js"));
        out.write(js.getBytes("UTF-8"));
        out.close();
    }

    /** Wakes the updater from its hourly sleep and waits until it has gone round once and sleeps again. */
    static void wake() throws Exception {
        Thread t = null;
        for (Thread x : Thread.getAllStackTraces().keySet())
            if (x.getClass().getName().endsWith("ServiceListener$AdUpdater"))
                t = x;
        t.interrupt();
        long end = System.currentTimeMillis() + 30000;
        while ((t.isInterrupted() || t.getState() != Thread.State.TIMED_WAITING) && t.isAlive() && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertTrue("the updater goes on", t.isAlive());
    }

    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
    }

    @Test
    public void installsDefaultThenUpdates() throws Exception {
        Browser b = new Browser();
        b.login(addEmployee("ad", "pw", 1), "pw");
        String strDefault = "var sysad = \"default\";";

        // The first start installs the shipped default.zip.
        clear();
        wake();
        assertEquals(strDefault, b.get("/clientClServlet").trim());
        assertEquals(strDefault, read(SYSAD));

        // The server has no zip: it answers an empty address, and the updater waits for the next round.
        wake();
        assertEquals(strDefault, b.get("/clientClServlet").trim());

        // An empty script is installed as it is.
        publish("v1", "");
        wake();
        assertEquals("", read(SYSAD));

        // A newer version is downloaded and installed, and clientClServlet answers it line by line.
        String strV2 = "// v2\nvar sysad = \"v2\";";
        publish("v2", strV2);
        wake();
        assertEquals(strV2, b.get("/clientClServlet").trim());
        assertEquals(strV2, read(SYSAD));
    }

    @Test
    public void downloadsIntoEmptyTempOnlyAndStopsWithTheApplication() throws Exception {
        publish("v3", "");
        File app = Files.createTempDirectory("app").toFile(), temp = new File(app, "temp");
        URL zip = new URL(System.getProperty("logs.adserver").replace("getHttpClServlet", "zips/v3.zip"));
        assertFalse(new getHttp().zipDl("v3", zip, app.getPath()));
        assertTrue(temp.mkdir());
        assertTrue(new getHttp().zipDl("v3", zip, app.getPath()));
        assertTrue(new File(ads, "v3.zip").delete());
        assertTrue(new File(temp, "v3.zip").length() > 0);

        // a fresh application folder: the updater's first round finds no default.zip there and sleeps
        String strApp = Files.createTempDirectory("app").toString();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceListener sl = new ServiceListener();
        sl.contextInitialized(new ServletContextEvent((ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { ServletContext.class }, (p, m, a) -> strApp)));
        Thread t = null;
        for (Thread x : Thread.getAllStackTraces().keySet())
            if (x instanceof ServiceListener.AdUpdater && !before.contains(x))
                t = x;
        sl.contextDestroyed(null);
        t.join(10000);
        assertFalse(t.isAlive());
    }
}
