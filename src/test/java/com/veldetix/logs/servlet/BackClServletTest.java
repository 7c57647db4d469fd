package com.veldetix.logs.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.torralio.logs.WebTestBase;

/** J18: backClServlet's backup, listing, restore and delete, with mysqldump and mysql. */
public class BackClServletTest extends WebTestBase {

    static final File BACKUP = new File("src/main/webapp/WEB-INF/backup");

    static Set<String> backups() {
        return new HashSet<String>(Arrays.asList(BACKUP.list()));
    }

    @Test
    public void backupListRestoreDelete() throws Exception {
        Browser b = new Browser();
        b.login(addEmployee("bk", "pw", 1), "pw");
        int iRow = addEmployee("bkrow", "pw", 1);
        File up = new File("src/main/webapp/uploads", "bk" + System.nanoTime() + ".txt");
        Files.write(up.toPath(), "kept".getBytes("UTF-8"));
        Set<String> before = backups();

        // A dump that fails (a database that is not there) is no backup.
        String strDb = System.getProperty("logs.db");
        System.setProperty("logs.db", strDb + "_missing");
        try {
            assertTrue(b.get("/backClServlet?flag=backUp").contains("操作失败"));
        } finally {
            System.setProperty("logs.db", strDb);
        }
        assertEquals(before, backups());
        // Nor is one in a second that already has a backup, which stays as it was.
        File[] taken = new File[5];
        for (int i = 0; i < taken.length; i++)
            assertTrue((taken[i] = new File(BACKUP, new SimpleDateFormat("yy年MM月dd日HH时mm分ss秒")
                    .format(new Date(System.currentTimeMillis() + 1000 * i)) + "/kept")).mkdirs());
        assertTrue(b.get("/backClServlet?flag=backUp").contains("操作失败"));
        for (File f : taken)
            assertTrue(f.delete() && f.getParentFile().delete());

        assertTrue(b.get("/backClServlet?flag=backUp").contains("操作成功"));
        Set<String> added = backups();
        added.removeAll(before);
        assertEquals(1, added.size());
        String name = added.iterator().next();
        File dir = new File(BACKUP, name);
        String list = b.get("/setting/backClServlet?flag=show&png=1");
        assertTrue(list.contains(name));

        // Restore brings back a deleted row and a deleted upload.
        sql("DELETE FROM employee WHERE emp_id=" + iRow);
        assertTrue(up.delete());
        String file = URLEncoder.encode(name, "UTF-8");
        assertTrue(b.post("/backClServlet?flag=huifu", "file", file).contains("操作成功"));
        assertEquals("1", query("SELECT COUNT(*) FROM employee WHERE emp_id=" + iRow));
        assertEquals("kept", b.get("/uploads/" + up.getName()));

        // Without its zip a restore fails and leaves uploads/ as it is; so does a dump mysql refuses.
        assertTrue(new File(dir, name + ".zip").delete());
        assertTrue(b.post("/backClServlet?flag=huifu", "file", file).contains("操作失败"));
        assertTrue(up.exists());
        Files.write(new File(dir, name + ".sql").toPath(), "not sql;".getBytes("UTF-8"));
        assertTrue(b.post("/backClServlet?flag=huifu", "file", file).contains("操作失败"));

        // Deleting a backup that holds a folder named like another backup removes only itself.
        String other = "bk" + System.nanoTime();
        assertTrue(new File(dir, other + "/f").mkdirs() && new File(BACKUP, other + "/f").mkdirs());
        // the list's delete form, resolved against the list's address as a browser does
        String del = list.replaceAll("(?s).*action=([^ >]*flag=delete) .*", "$1");
        String path = new URI(strBase + "/setting/backClServlet?flag=show&png=1").resolve(del).toString().substring(strBase.length());
        assertTrue(b.post(path, "file", file).contains("操作成功"));
        assertFalse(dir.exists());
        assertTrue(b.post(path, "file", file).contains("操作失败"));
        assertTrue(new File(BACKUP, other + "/f").exists());
        assertTrue(b.post("/backClServlet?flag=delete", "file", other).contains("操作成功"));
        assertEquals(before, backups());
        up.delete();

        // the tree-share switch opens its one row, then closes it
        assertTrue(b.get("/backClServlet?flag=showTreeChange&hid=" + URLEncoder.encode("信息共享状态：全开放", "UTF-8")).contains("操作成功"));
        assertEquals("Y", query("SELECT is_onShow FROM tree_showcon"));
        assertTrue(b.get("/backClServlet?flag=showTreeChange&hid=").contains("操作成功"));
        assertEquals("N", query("SELECT is_onShow FROM tree_showcon"));
    }
}
