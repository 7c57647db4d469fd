/*
 * Drives the record servlets over HTTP as three logged-in employees, checking each XML, HTML or
 * Excel reply and the database rows left behind. setUp builds one shared field list and two
 * templates that use it, makes boss the superior of sub, and puts other on the second template, so
 * permission checks depend on who asks. The helpers build on each other: post merges a fixed query
 * string with extra pairs, save sends op=save to dataview_response, and project and log fill a
 * record's default fields and read the new id from the reply. Every name carries a per-run tag, so
 * the tests can share one database, and each test creates the records it checks.
 */
package com.torralio.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs J5-J12: the records (projects 2, accounts 3, contacts 4, schedules 5) through Model and its servlets. */
public class RecordsTest extends WebTestBase {

    /**
     * Formatted once when the class loads and compared with the dates the server writes, such as a
     * project's create time.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    static String tag;
    static int iTpl, iTpl2, iBoss, iSub, iOther;
    static Browser boss, sub, other;
    /**
     * Field name to interface id, so exportToExcel can ask for columns by id.
     */
    static Map<String, Integer> itf = new HashMap<String, Integer>();

    /** A template with a few fields of each record type; boss is the superior of sub; other uses a second template. */
    @BeforeClass
    public static void setUp() throws Exception {
        // The nanosecond suffix makes the record and employee names of this run differ from those
        // of earlier runs in the same database.
        tag = "R" + System.nanoTime();
        // Each entry packs three parts: "2prj_name3" is module 2, field name prj_name, data type
        // 3.
        String[] fields = { "2prj_name3", "2prj_owner1", "2prj_shareto3", "2prj_createtime6", "2prj_sale2", "2prj_description8", "2prj_id1",
                "3acc_name3", "3acc_owner1", "3acc_shareto3", "3acc_id1", "4con_name3", "4con_owner1", "4con_shareto3", "4con_acc_id1", "4con_id1",
                "5sch_name3", "5sch_date6", "5sch_time7", "5sch_owner1", "5sch_shareto3", "5sch_closed9", "5sch_description8", "5sch_id1" };
        // Indexed by module number, so only slots 2 to 5 are filled, each as a comma-terminated id
        // list such as "41,42,".
        String[] lists = { "", "", "", "", "", "" };
        for (String f : fields) {
            // Only a single-digit module can be read this way.
            int m = f.charAt(0) - '0';
            // Dropping the first and last characters leaves the name, for example "prj_createtime"
            // from "2prj_createtime6".
            String name = f.substring(1, f.length() - 1);
            // the field definition is found by name (Setting.GetFieldByName), so an existing one is reused
            String old = query("SELECT MIN(itf_id) FROM interface WHERE itf_name='" + name + "'");
            // When the query yields null, no definition exists yet, and a new one is inserted with
            // the trailing digit as its data type.
            int id = old != null ? Integer.parseInt(old) : sql("INSERT INTO interface(itf_module,itf_type,itf_name,itf_description,"
                    + "itf_data_type,itf_width) VALUES(" + m + ",2,'" + name + "','" + name + "'," + f.charAt(f.length() - 1) + ",80)");
            itf.put(name, id);
            lists[m] += id + ",";
        }
        // The same id list serves as both the list fields and the detail fields of each record
        // type.
        String tpl = "INSERT INTO templets(tpl_name,tpl_prj_list_fields,tpl_prj_fields,tpl_acc_list_fields,tpl_acc_fields,tpl_con_list_fields,"
                + "tpl_con_fields,tpl_sch_list_fields,tpl_sch_fields) VALUES('" + tag + "','" + lists[2] + "','" + lists[2] + "','" + lists[3]
                + "','" + lists[3] + "','" + lists[4] + "','" + lists[4] + "','" + lists[5] + "','" + lists[5] + "')";
        iTpl = sql(tpl);
        // A second template with the same fields but its own id, so the limits that
        // savePastTheTimeLimits sets on it do not reach boss or sub.
        iTpl2 = sql(tpl);
        // sub is created first because its id goes into boss's lists of reports.
        iSub = addEmployee("sub" + tag, "pw", iTpl);
        iOther = addEmployee("oth" + tag, "pw", iTpl2);
        iBoss = addEmployee("boss" + tag, "pw", iTpl);
        // The id is written comma-wrapped, the same form the share lists and id sets in this file
        // use.
        sql("UPDATE employee SET emp_direct='," + iSub + ",',emp_indirect='," + iSub + ",' WHERE emp_id=" + iBoss);
        boss = login(iBoss);
        sub = login(iSub);
        other = login(iOther);
    }

    /**
     * Each Browser keeps its own session, so boss, sub and other can act side by side.
     */
    static Browser login(int iEmp) throws Exception {
        Browser b = new Browser();
        b.login(iEmp, "pw");
        return b;
    }

    /**
     * The fixed string splits on both separators, so "op=save&templet=3" becomes op, save,
     * templet, 3. The limit of -1 keeps a trailing empty value such as "qvalue=". Values in the
     * fixed string therefore cannot contain '=' or '&'; such values go in nv.
     */
    static String post(Browser b, String path, String fixed, String... nv) throws Exception {
        String[] f = fixed.split("[=&]", -1);
        String[] all = new String[f.length + nv.length];
        System.arraycopy(f, 0, all, 0, f.length);
        System.arraycopy(nv, 0, all, f.length, nv.length);
        return b.post(path, all);
    }

    /**
     * An objid of 0 creates a record; saveThenViewAndMarkImportant shows that a nonzero objid
     * updates that record and returns the same id.
     */
    static String save(Browser b, int tpl, int model, int objid, String... nv) throws Exception {
        return post(b, "/dataview_response", "op=save&templet=" + tpl + "&model=" + model + "&objid=" + objid, nv);
    }

    static int project(Browser b, int owner, String name, String sale) throws Exception {
        // The create time is sent empty; saveThenViewAndMarkImportant expects the server to fill
        // in today's date.
        return newId(save(b, iTpl, 2, 0, "prj_name", name, "prj_owner", "" + owner, "prj_shareto", ",", "prj_createtime", "",
                "prj_sale", sale, "prj_description", "d", "prj_id", "0"));
    }

    /**
     * The extra pairs follow the defaults, so they can add fields such as a next schedule.
     */
    static int log(Browser b, int tpl, int owner, String name, String date, String time, String... more) throws Exception {
        String[] nv = { "sch_name", name, "sch_date", date, "sch_time", time, "sch_owner", "" + owner, "sch_shareto", ",", "sch_closed", "0",
                "sch_description", "desc " + name, "sch_id", "0" };
        String[] all = new String[nv.length + more.length];
        System.arraycopy(nv, 0, all, 0, nv.length);
        System.arraycopy(more, 0, all, nv.length, more.length);
        String r = save(b, tpl, 5, 0, all);
        // A refused save has no newid, and the method then returns 0 instead of failing the
        // assertion in newId.
        return r.contains("<newid>") ? newId(r) : 0;
    }

    /**
     * Fails unless the reply reports success. The greedy leading ".*" and the single newid tag
     * leave the first run of digits, so "<newid>41,42</newid>" gives 41.
     */
    static int newId(String xml) {
        assertTrue(xml, xml.contains("<return>true</return>"));
        return Integer.parseInt(xml.replaceAll("(?s).*<newid>(\\d+).*", "$1"));
    }

    @Test
    public void saveThenViewAndMarkImportant() throws Exception {
        int p = project(boss, iBoss, "P1" + tag, "12.5");
        String view = "/dataview_response?op=view&templet=" + iTpl + "&model=2&objid=" + p + "&empid=" + iBoss;
        String r = boss.get(view);
        // As owner, boss is answered with permission 1, and a new record is not yet marked
        // important.
        assertTrue(r, r.contains("<result><permission>1</permission><important>0</important><prj_name><![CDATA[P1" + tag + "]]>"));
        assertTrue(r, r.contains("<prj_owner desc=\"boss" + tag + "\"><![CDATA[" + iBoss + "]]>") && r.contains("<prj_createtime><![CDATA[" + TODAY));
        assertEquals(p, newId(save(boss, iTpl, 2, p, "prj_name", "P1b" + tag, "prj_owner", "" + iBoss, "prj_sale", "7")));
        r = boss.get(view);
        // The update sent no create time, yet the stored one is still today's.
        assertTrue(r, r.contains("<prj_name><![CDATA[P1b" + tag + "]]></prj_name><prj_owner") && r.contains("<prj_createtime><![CDATA[" + TODAY));
        assertTrue(boss.get(view.replace("op=view", "op=important")).contains("<return>true</return>"));
        assertTrue(boss.get(view).contains("<important>1</important>"));
        boss.get(view.replace("op=view", "op=unimportant"));
        assertTrue(boss.get(view).contains("<important>0</important>"));
        // other is on another template and is not boss's superior, so it gets permission 0 for the
        // same record.
        assertTrue(other.get(view).contains("<permission>0</permission>"));

        // a log with an attachment and the next schedule
        r = save(boss, iTpl, 5, 0, "sch_name", "L1" + tag, "sch_date", TODAY, "sch_time", "09:00:00", "sch_owner", "" + iBoss, "sch_closed", "1",
                "sch_description", "done", "sch_id", "0", "nextsch", "1", "nsch_date", TODAY, "nsch_time", "18:00:00", "nsch_desc", "next",
                "attsrcname", "a.txt|", "attnewname", "n" + tag + ".txt|", "attsize", "3|");
        // With nextsch=1 the reply holds two ids, the log's and the next schedule's; newId keeps
        // the first.
        assertTrue(r, r.matches("(?s).*<newid>\\d+,\\d+</newid>.*"));
        int s = newId(r);
        // The next schedule keeps the log's name but takes the nsch_ time and description.
        assertEquals("next", query("SELECT sch_description FROM scheduls WHERE sch_name='L1" + tag + "' AND sch_time='18:00:00'"));
        r = boss.get("/dataview_response?op=getschatts&objid=" + s);
        assertTrue(r, r.contains("srcname=\"a.txt\" size=\"3\"><![CDATA[n" + tag + ".txt]]>"));
        // Takes the id of the single attachment in the reply.
        String att = r.replaceAll("(?s).*<attachment id=\"(\\d+)\".*", "$1");
        assertTrue(boss.get("/dataview_response?op=delattach&objid=" + s + "&attid=" + att).contains("<return>true</return>"));
        // After the delete, the line after the first carries an empty result.
        assertEquals("<result></result>", boss.get("/dataview_response?op=getschatts&objid=" + s).split("\n")[1]);
    }

    @Test
    public void postilsOfALog() throws Exception {
        int s = log(boss, iTpl, iBoss, "L2" + tag, TODAY, "08:00:00");
        // pslog=1 with pslogid makes sub's simple schedule a postil on boss's log s, not an
        // ordinary schedule.
        String r = post(sub, "/dataview_response", "op=simplesch&schid=0&schdate=" + TODAY + "&schtime=10:00:00&empid=" + iSub + "&pslog=1&pslogid=" + s,
                "schname", "re", "schdescription", "well done");
        int z = newId(r);
        assertTrue(boss.get("/datagrid_response?op=getlogpostils&schid=" + s + "&empid=" + iBoss + "&templet=" + iTpl)
                .contains("<postil id=\"" + z + "\""));
        r = boss.get("/datagrid_response?op=getschedulpostilsex&schid=" + s);
        assertTrue(r, r.contains("ownerdesc=\"sub" + tag + "\" srcid=\"" + s + "\"><![CDATA[well done]]>"));
        assertTrue(boss.get("/datarelated_response?op=delpostil&model=5&objid=" + s + "&relids=" + z).contains("<return>true</return>"));
        // Deleting the same postil a second time answers false.
        assertTrue(boss.get("/datarelated_response?op=delpostil&model=5&objid=" + s + "&relids=" + z).contains("<return>false</return>"));
        assertFalse(boss.get("/datagrid_response?op=getschedulpostilsex&schid=" + s).contains("<postil"));
    }

    @Test
    public void savePastTheTimeLimits() throws Exception {
        // These limits apply only to template iTpl2: logs no older than 3 days, no updates, no
        // deletes.
        sql("INSERT INTO setting VALUES(" + iTpl2 + ",'logcreate','3'),(" + iTpl2 + ",'dataupdate','0'),(" + iTpl2 + ",'datadelete','0')");
        // Ten days back, which is past the 3-day limit set above.
        String old = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 10 * 86400000L));
        // Next-schedule parameters for the simplesch call, appended to its fixed string.
        String next = "&nextsch=1&nsch_date=" + TODAY + "&nsch_time=18:00:00&nsch_desc=n";
        String r = save(other, iTpl2, 5, 0, "sch_name", "Old" + tag, "sch_date", old, "sch_time", "09:00:00", "sch_owner", "" + iOther,
                "sch_description", "d", "nextsch", "1", "nsch_date", TODAY, "nsch_time", "18:00:00", "nsch_desc", "n");
        assertTrue(r, r.contains("不能保存3天以前的日志"));
        r = post(other, "/dataview_response", "op=simplesch&schid=0&schdate=" + old + "&schtime=10:00:00&empid=" + iOther + next, "schname", "Old" + tag);
        assertTrue(r, r.contains("<return>timeout</return>"));
        // Neither path left a row, not even the requested next schedule.
        assertEquals("0", query("SELECT COUNT(*) FROM scheduls WHERE sch_name='Old" + tag + "'"));
        int s = log(other, iTpl2, iOther, "New" + tag, TODAY, "09:00:00");
        r = save(other, iTpl2, 5, s, "sch_name", "Changed" + tag);
        assertTrue(r, r.contains("信息一旦创建不能再修改"));
        r = other.get("/dataview_response?op=delete&model=5&templet=" + iTpl2 + "&objid=" + s);
        assertTrue(r, r.contains("信息一旦创建不能再删除"));
        // The refused update and delete both leave the log's name unchanged and its row undeleted.
        assertEquals("New" + tag, query("SELECT sch_name FROM scheduls WHERE sch_delete=0 AND sch_id=" + s));
    }

    @Test
    public void deleteNeedsPermission() throws Exception {
        int p = project(boss, iBoss, "P2" + tag, "1");
        // other is neither owner nor superior, so the reply names the record it may not delete.
        String r = other.get("/dataview_response?op=delete&model=2&templet=" + iTpl + "&objid=" + p);
        assertTrue(r, r.contains("没有删除对象" + p + "的权限"));
        assertEquals("0", query("SELECT prj_delete FROM projects WHERE prj_id=" + p));
        int q = project(sub, iSub, "P3" + tag, "1");
        // deleteex takes a comma-wrapped id set; boss may delete both its own project and the one
        // sub owns.
        assertTrue(boss.get("/dataview_response?op=deleteex&model=2&templet=" + iTpl + "&objid=," + p + "," + q + ",")
                .contains("删除了2条信息"));
        // Deletion sets the flag column to 1 on each row rather than removing it, so the sum is 2.
        assertEquals("2", query("SELECT SUM(prj_delete) FROM projects WHERE prj_id IN (" + p + "," + q + ")"));
        // An already deleted record cannot be deleted again.
        assertTrue(boss.get("/dataview_response?op=delete&model=2&templet=" + iTpl + "&objid=" + p).contains("<return>false</return>"));

        // batch: only rows the user may change are changed
        String ids = "," + log(boss, iTpl, iBoss, "B1" + tag, TODAY, "09:00:00") + "," + log(boss, iTpl, iBoss, "B2" + tag, TODAY, "09:00:00") + ",";
        // other may change neither log, so the batch touches 0 rows.
        assertTrue(other.get("/dataview_response?op=batch&model=5&bfld=sch_owner&bvalue=" + iOther + "&setids=" + ids).contains("0条数据被操作"));
        assertTrue(boss.get("/dataview_response?op=batch&model=5&bfld=sch_owner&bvalue=" + iSub + "&setids=" + ids).contains("2条数据被操作"));
        assertEquals("2", query("SELECT COUNT(*) FROM scheduls WHERE sch_owner=" + iSub + " AND sch_name IN ('B1" + tag + "','B2" + tag + "')"));
    }

    @Test
    public void relatedRecords() throws Exception {
        int p = project(boss, iBoss, "P4" + tag, "1");
        int s1 = log(boss, iTpl, iBoss, "S1" + tag, TODAY, "09:00:00");
        int s2 = log(boss, iTpl, iBoss, "S2" + tag, TODAY, "09:00:00");
        int a = newId(save(boss, iTpl, 3, 0, "acc_name", "A" + tag, "acc_owner", "" + iBoss, "acc_shareto", ","));
        // The contact is owned by other and shared with nobody yet.
        int c = newId(save(other, iTpl, 4, 0, "con_name", "C" + tag, "con_owner", "" + iOther, "con_shareto", ",", "con_acc_id", "0"));
        String rel = "/datarelated_response?op=addrelated&empid=" + iBoss + "&model=";
        assertTrue(boss.get(rel + "2&objid=" + p + "&relmodel=5&relids=," + s1 + "," + s2 + ",").contains("<return>true</return>"));
        boss.get(rel + "2&objid=" + p + "&relmodel=3&relids=," + a + ",");
        // cr=1 with the employee lists shares the contact with the employees in newrelemplist and
        // links it to the account.
        boss.get(rel + "3&objid=" + a + "&relmodel=4&relids=," + c + ",&cr=1&templet=" + iTpl + "&srcemplist=," + iBoss + "," + iSub
                + ",&newrelemplist=," + iSub + ",");
        assertEquals("," + iSub + ",", query("SELECT con_shareto FROM contacts WHERE con_id=" + c));
        assertEquals("" + a, query("SELECT con_acc_id FROM contacts WHERE con_id=" + c));
        String r = boss.get("/datarelated_response?op=calc&model=2&objid=" + p);
        // calc answers a count for each related type: two logs, one account, and no contacts,
        // since the contact hangs off the account and not the project.
        assertTrue(r, r.contains("relatedmodel=\"5\" model=\"2\"><![CDATA[2]]>") && r.contains("relatedmodel=\"3\" model=\"2\"><![CDATA[1]]>")
                && r.contains("relatedmodel=\"4\" model=\"2\"><![CDATA[0]]>"));
        assertTrue(boss.get("/datarelated_response?op=calc&model=3&objid=" + a).contains("relatedmodel=\"4\" model=\"3\"><![CDATA[1]]>"));
        // a non-numeric id is answered as a failure
        assertTrue(boss.get("/datarelated_response?op=calc&model=3&objid=x").contains("<result><return>false</return><message>"));
        assertTrue(boss.get("/dataview_response?op=delete&model=2&templet=" + iTpl + "&objid=x").contains("<result><return>false</return><message>"));
        boss.get("/datarelated_response?op=delrelated&model=2&objid=" + p + "&relmodel=5&relids=," + s2 + ",");
        assertTrue(boss.get("/datarelated_response?op=calc&model=2&objid=" + p).contains("relatedmodel=\"5\" model=\"2\"><![CDATA[1]]>"));
        // the grid's related query under an owner condition
        r = boss.get("/datagrid_response?op=page&model=5&templet=" + iTpl + "&kind=0&empid=" + iBoss + "&page_size=10&qfld=1&qvalue=project%23%23" + p);
        assertTrue(r, r.contains("S1" + tag) && !r.contains("S2" + tag));
    }

    @Test
    public void listsAndQueries() throws Exception {
        int pa = project(boss, iBoss, "Pa" + tag, "12.5");
        int pb = project(boss, iBoss, "Pb" + tag, "99");
        String grid = "/datagrid_response?templet=" + iTpl + "&empid=" + iBoss + "&model=";
        // qfld=0 takes ids joined by "##". With one row a page there are 2 pages, and splitting on
        // "<record>" gives 2 parts, so exactly one record is shown.
        String r = boss.get(grid + "2&op=page&kind=0&page_size=1&page_current=2&qfld=0&qvalue=" + pa + "%23%23" + pb);
        assertTrue(r, r.contains("<page total=\"2\" current=\"2\">") && r.split("<record>").length == 2);
        // The combined query's value is the field and value, then the owner list, separated by
        // "@@"; only Pa has a sale of 12.5.
        r = post(boss, "/datagrid_response", "op=review&templet=" + iTpl + "&empid=" + iBoss + "&model=2&kind=0&qfld=10", "qvalue",
                "prj_sale@@12.5,@@," + iBoss + ",");
        assertTrue(r, r.contains("Pa" + tag) && !r.contains("Pb" + tag));
        log(sub, iTpl, iSub, "T1" + tag, TODAY, "14:30:00");
        // The log sub owns is found from boss's session under kind 4.
        r = boss.get(grid + "5&op=review&kind=4&page_size=50&qfld=2&qvalue=14:30:00");
        assertTrue(r, r.contains("T1" + tag));
        // the mini list's option counts keep the keyword
        int t = sql("INSERT INTO interface(itf_module,itf_type,itf_name,itf_data_type) VALUES(2,4,'prj_type',4)");
        int o = sql("INSERT INTO options(opt_interface_id,opt_description,opt_index) VALUES(" + t + ",'T" + tag + "',1)");
        sql("UPDATE projects SET prj_type='T" + tag + "' WHERE prj_id IN (" + pa + "," + pb + ")");
        r = post(boss, "/setting_response", "op=GetAssortQueryDescription&name=prj_type&kind=0&qfld=2&id=" + t + "&empid=" + iBoss + "&templet=" + iTpl,
                "qvalue", "Pa" + tag);
        // With the keyword set, only Pa counts, so the option shows 1 and not 2.
        assertTrue(r, r.contains("<minilist id=\"" + o + "\" count=\"1\""));
        assertTrue(boss.get(grid + "2&op=getstatitemsbyday&qfld=0").contains("<statitem date=\"" + TODAY + "\""));
        assertTrue(boss.get(grid + "2&op=getstatitemsbyday&qfld=1").matches("(?s).*<statitem date=\"" + TODAY + "\" count=\"[1-9].*"));
        r = boss.get("/QueryPage?model=5");
        // The schedules query page offers an id range field and a hidden closed flag set to 1.
        assertTrue(r, r.contains("name=\"sch_id_a\"") && r.contains("<input type=hidden name=\"sch_closed\" id=\"sch_closed\" value=\"1\">"));
        // home-page schedule views
        int s = log(boss, iTpl, iBoss, "H1" + tag, TODAY, "07:00:00");
        // Today's, this week's and single-description views each find the log just written.
        r = boss.get(grid + "5&op=getschedulsontoday&kind=0&date=" + TODAY);
        assertTrue(r, r.contains("<listnode id=\"" + s + "\" date=\"" + TODAY + "\" time=\"07:00:00\" owner=\"" + iBoss + "\" employ=\"boss" + tag));
        assertTrue(boss.get(grid + "5&op=getschedulsonweekday&kind=0&begindate=" + TODAY + "&enddate=" + TODAY).contains("<listnode id=\"" + s + "\""));
        assertTrue(boss.get(grid + "5&op=getscheduldesc&schid=" + s).contains("<listnode id=\"" + s + "\"><![CDATA[desc H1" + tag + "]]>"));
    }

    /** Search text with a quote, a query type without an owner condition, the list type's three parts, the employees' search. */
    @Test
    public void queryTypesAndSearchText() throws Exception {
        int p = project(boss, iBoss, "O'Neil" + tag, "3");
        project(other, iOther, "Po" + tag, "3");
        String grid = "/datagrid_response?templet=" + iTpl + "&empid=" + iBoss + "&page_size=50&model=";
        // The search text holds a quote and is posted, not put in the URL; the reply must still
        // find the project.
        String r = post(boss, "/datagrid_response", "op=page&templet=" + iTpl + "&empid=" + iBoss + "&page_size=50&model=2&kind=0&qfld=2", "qvalue", "O'Neil" + tag);
        assertTrue(r, r.contains("<![CDATA[O'Neil" + tag + "]]>"));
        // kind -1 with qtype 1 looks a record up by an exact field value, here the id.
        r = boss.get(grid + "2&op=page&kind=-1&qtype=1&qfld=prj_id&qvalue=" + p);
        assertTrue(r, r.contains("<![CDATA[O'Neil" + tag + "]]>"));
        int s = log(boss, iTpl, iBoss, "Sh" + tag, TODAY, "09:00:00");
        sql("UPDATE scheduls SET sch_shareto='," + iSub + ",' WHERE sch_id=" + s);
        // qtype 5 takes an employee and a date range joined by "##", matching logs shared with sub
        // on today's date.
        r = boss.get(grid + "5&op=page&kind=0&qtype=5&qfld=sch_shareto&qvalue=" + iSub + "%23%23" + TODAY + "%23%23" + TODAY);
        assertTrue(r, r.contains("Sh" + tag));
        // Model 10 searches employees by name, returning only the emp_name column.
        r = boss.get(grid + "10&op=page&kind=3&qfld=2&qvalue=oth" + tag + "&cols=,emp_name,");
        assertTrue(r, r.contains("<![CDATA[oth" + tag + "]]>"));
        // a combined query that cannot be read lists nothing rather than every owner's records
        r = post(boss, "/datagrid_response", "op=review&templet=" + iTpl + "&empid=" + iBoss + "&model=2&kind=-1&qfld=10", "qvalue", "prj_sale@@3,@@");
        assertFalse(r, r.contains("Po" + tag));
    }

    @Test
    public void optionsLookup() throws Exception {
        int i = sql("INSERT INTO interface(itf_module,itf_type,itf_name,itf_data_type) VALUES(5,4,'opt" + tag + "',4)");
        sql("INSERT INTO options(opt_interface_id,opt_description,opt_index) VALUES(" + i + ",'phone',1),(" + i + ",'visit',2)");
        // Options are returned with their index and description.
        String r = boss.get("/option_response?op=getOption&itfid=" + i);
        assertTrue(r, r.contains("index=\"2\"><![CDATA[visit]]>") && r.contains("<![CDATA[phone]]>"));
        r = boss.get("/option_response?op=searchOption&itfid=" + i + "&keyword=vis");
        assertTrue(r, r.contains("visit") && !r.contains("phone"));
        r = boss.get("/option_response?op=getOptionsString&itfid=" + i);
        // After a leading placeholder, each entry is "description(index)##id"; visit, index 2,
        // comes before phone, index 1.
        assertTrue(r, r.matches("(?s).*==请选择==## ##visit\\(2\\)##\\d+##phone\\(1\\)##\\d+.*"));
        project(boss, iBoss, "Obj" + tag, "1");
        // itfid=2 searches project records by keyword and names each one's owner.
        r = boss.get("/option_response?op=getObject&itfid=2&empid=" + iBoss + "&keyword=Obj" + tag);
        assertTrue(r, r.contains("empname=\"boss" + tag + "\"><![CDATA[Obj" + tag + "]]>"));
    }

    @Test
    public void exportToExcel() throws Exception {
        int p = project(boss, iBoss, "X" + tag, "12.5");
        int s = log(boss, iTpl, iBoss, "XL" + tag, TODAY, "09:00:00");
        boss.get("/datarelated_response?op=addrelated&model=2&objid=" + p + "&relmodel=5&relids=," + s + ",");
        // Row 0 holds the field descriptions and row 1 the project's values, with related logs
        // from relmodel 5 placed further down the sheet.
        HSSFSheet sh = xls("op=list2xls&model=2&kind=-1&setids=," + p + ",&relmodel=5,&cols=," + itf.get("prj_name") + "," + itf.get("prj_sale") + ",");
        assertEquals(query("SELECT itf_description FROM interface WHERE itf_id=" + itf.get("prj_name")), sh.getRow(0).getCell(0).toString());
        assertEquals("X" + tag, sh.getRow(1).getCell(0).toString());
        assertEquals("12.5", sh.getRow(1).getCell(1).toString());
        assertTrue(cells(sh).contains("|XL" + tag + "|"));
        // own records only, the first one listed being sub's; the column list "," and the empty one both export every field
        int q = project(boss, iSub, "XS" + tag, "3");
        // Both column lists make the project's whole field set appear, sale included.
        for (String cols : new String[] { ",", "" }) {
            String c = cells(xls("op=list2xls&model=2&kind=-1&sort=prj_id&direction=desc&setids=," + p + "," + q + ",&cols=" + cols));
            assertTrue(c, c.contains("|X" + tag + "|") && c.contains("|12.5|") && !c.contains("XS" + tag));
        }
        // Exports the logs dated today, restricted to the name column.
        sh = xls("op=sch2xls&model=5&kind=0&begindate=" + TODAY + "&enddate=" + TODAY + "&cols=," + itf.get("sch_name") + ",");
        assertTrue(cells(sh).contains("|XL" + tag + "|"));
    }

    /**
     * Opened by hand because the reply is a workbook, not text. It sends boss's session cookie,
     * and setDoOutput makes the request a POST with the form body. templet and empid are always
     * appended, so callers pass only the rest. The content type is checked before parsing, and the
     * first sheet is returned.
     */
    static HSSFSheet xls(String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(strBase + "/report_response").openConnection();
        c.setRequestProperty("Cookie", boss.strCookie);
        c.setDoOutput(true);
        OutputStream os = c.getOutputStream();
        os.write((params + "&templet=" + iTpl + "&empid=" + iBoss).getBytes("UTF-8"));
        os.close();
        assertEquals("application/ms-excel", c.getContentType());
        return new HSSFWorkbook(c.getInputStream()).getSheetAt(0);
    }

    /**
     * Flattens the sheet to "|a|b|...|" so a test can match a whole cell with contains("|X|").
     * Missing rows are skipped and missing cells add an empty entry. getLastRowNum is the last
     * index, so the row bound is inclusive; getLastCellNum is one past the last index, so the cell
     * bound is exclusive.
     */
    static String cells(HSSFSheet sh) {
        StringBuilder sb = new StringBuilder("|");
        for (int r = 0; r <= sh.getLastRowNum(); r++)
            for (int i = 0; sh.getRow(r) != null && i < sh.getRow(r).getLastCellNum(); i++)
                sb.append(sh.getRow(r).getCell(i) == null ? "" : sh.getRow(r).getCell(i).toString()).append('|');
        return sb.toString();
    }

    @Test
    public void teamStatisticsSorted() throws Exception {
        int lead = addEmployee("lead" + tag, "pw", iTpl);
        int mate = addEmployee("mate" + tag, "pw", iTpl);
        // lead is over mate only, and mate has no reports.
        sql("UPDATE employee SET emp_indirect='," + mate + ",' WHERE emp_id=" + lead);
        Browser b = login(lead);
        // lead writes one log of its own and two for mate.
        log(b, iTpl, lead, "K1" + tag, TODAY, "09:00:00");
        log(b, iTpl, mate, "K2" + tag, TODAY, "09:00:00");
        log(b, iTpl, mate, "K3" + tag, TODAY, "09:00:00");
        String r = b.get("/StatPage");
        int iMate = r.indexOf(">mate" + tag + "<"), iLead = r.indexOf(">lead" + tag + "<");
        // mate, with 2 logs, is listed before lead, with 1.
        assertTrue(r, iMate > 0 && iLead > iMate);
        // Each count is the cell following the name on the same line.
        assertTrue(r.substring(iMate).matches("(?s)[^\n]*<td width=10>2</td>.*") && r.substring(iLead).matches("(?s)[^\n]*<td width=10>1</td>.*"));
        // two users loading it at once each get their own page
        final Browser bMate = login(mate);
        final String m = bMate.get("/StatPage");
        // An array, so the anonymous thread can add to it; slot 0 counts the main loop's
        // mismatches and slot 1 the thread's, each against that user's first page.
        final int[] iBad = { 0, 0 };
        Thread t = new Thread() {
            public void run() {
                for (int i = 0; i < 20; i++)
                    try { iBad[1] += m.equals(bMate.get("/StatPage")) ? 0 : 1; } catch (Exception e) { iBad[1]++; }
            }
        };
        t.start();
        for (int i = 0; i < 20; i++)
            iBad[0] += r.equals(b.get("/StatPage")) ? 0 : 1;
        t.join();
        // Joining both counts into one string shows them both when the assertion fails.
        assertEquals("0 0", iBad[0] + " " + iBad[1]);
    }

    @Test
    public void importMbk() throws Exception {
        // Written into the web app's uploads directory so frommbk.jsp can find it by file name
        // alone.
        File f = new File("src/main/webapp/uploads/" + tag + ".mbk");
        f.getParentFile().mkdirs();
        // UCanAccess creates a new Access file in the 2003 format at this path.
        Connection c = DriverManager.getConnection("jdbc:ucanaccess://" + f.getPath() + ";newdatabaseversion=V2003");
        Statement st = c.createStatement();
        String v = " VARCHAR(50)", dt = " DATETIME";
        // The first entry of each row is the table name. A column given with a space keeps its
        // type; the rest become INTEGER when they end in _id, else VARCHAR(50).
        String[][] tables = {
                { "setting", "set_type", "set_key", "set_value" },
                { "accounts", "acc_id", "acc_name", "acc_create_date" + dt, "acc_recent_contact_date" + dt, "acc_description MEMO", "acc_important",
                        "acc_type", "acc_industry", "acc_relation", "acc_address", "acc_postcode", "acc_province", "acc_telephone", "acc_fax",
                        "acc_website", "acc_tag" },
                { "opportunities", "opp_id", "opp_subject", "opp_create_date" + dt, "opp_die_date" + dt, "opp_recent_contact_date" + dt,
                        "opp_description MEMO", "opp_estimate_sale", "opp_sale", "opp_important", "opp_industry", "opp_phase", "opp_province",
                        "opp_succeed_probability", "opp_tag", "opp_type" },
                { "contacts", "con_id", "con_lastname", "con_firstname", "con_create_date" + dt, "con_recent_contact_date" + dt, "con_birthday" + dt,
                        "con_description MEMO", "con_nickname", "con_title", "con_department_title", "con_telephone", "con_telephone2",
                        "con_telephone3", "con_mobile", "con_mobile2", "con_mobile3", "con_fax", "con_fax2", "con_fax3", "con_email", "con_email2",
                        "con_email3", "con_postcode_family", "con_address_family", "con_im", "con_im2", "con_im3", "con_website", "con_province",
                        "con_important", "con_relation", "con_tag" },
                { "tasks", "tas_id", "tas_subject", "tas_date" + dt, "tas_time" + dt, "tas_create_date" + dt, "tas_recent_contact_date" + dt,
                        "tas_description MEMO", "tas_closed YESNO", "tas_important", "tas_type", "tas_outlay", "tas_tag" },
                { "opportunities_accounts", "opp_id", "acc_id" }, { "opportunities_contacts", "opp_id", "con_id" },
                { "opportunities_tasks", "opp_id", "tas_id" }, { "accounts_contacts", "acc_id", "con_id" }, { "accounts_tasks", "acc_id", "tas_id" },
                { "contacts_tasks", "con_id", "tas_id" } };
        for (String[] t : tables) {
            StringBuilder ddl = new StringBuilder("CREATE TABLE " + t[0] + " (");
            StringBuilder ins = new StringBuilder("INSERT INTO " + t[0] + " VALUES (");
            for (int i = 1; i < t.length; i++) {
                // Gives, for example, "acc_id INTEGER" and "acc_name VARCHAR(50)".
                String col = t[i].contains(" ") ? t[i] : t[i] + (t[i].endsWith("_id") ? " INTEGER" : v);
                ddl.append(i > 1 ? "," : "").append(col);
                // the account has no description, the contact no birthday and a "]]>" in its first name
                String val = t[i].matches("con_birthday.*|acc_description.*") ? "NULL" : t[i].equals("con_firstname") ? "'a]]>b'" : col.endsWith("_id INTEGER") ? (t[i].startsWith("opp") ? "8" : t[i].startsWith("acc") ? "7" : t[i].startsWith("con") ? "9" : "10")
                        : col.endsWith(dt) ? (t[i].startsWith("tas_time") ? "#1899-12-30 09:30:00#" : "#2008-11-20#")
                        : col.endsWith("YESNO") ? "true" : "'" + (t[i].matches("acc_name|opp_subject|con_lastname|tas_subject") ? t[i] + tag : "5") + "'";
                ins.append(i > 1 ? "," : "").append(val);
            }
            st.execute(ddl.append(")").toString());
            // The setting table gets a single row holding the password's MD5 in place of the
            // generated insert.
            st.execute(t[0].equals("setting") ? "INSERT INTO setting VALUES ('login','password','" + com.torralio.logs.face.Tools.MD5("mbkpw") + "')"
                    : ins.append(")").toString());
        }
        c.close();
        // Counts the server's connections to this database before the import.
        String conns = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB=DATABASE()", n = query(conns);
        try {
            // A wrong password is rejected before any data is read.
            assertTrue(boss.post("/setting/frommbk.jsp", "mbk", f.getName(), "password", "bad").contains("备份文件密码错误"));
            assertTrue(boss.post("/setting/frommbk.jsp", "mbk", f.getName(), "password", "mbkpw", "updatetype", "0").contains("导入完成"));
            // The import must leave no more connections open than there were before.
            assertTrue("connections left open", Integer.parseInt(query(conns)) <= Integer.parseInt(n));
        } finally {
            // Removes the file even when an assertion fails.
            f.delete();
        }
        // The account is imported for boss, the importer, and its null description arrives as an
        // empty string.
        String acc = query("SELECT acc_id FROM accounts WHERE acc_owner=" + iBoss + " AND acc_createtime='2008-11-20' AND acc_description='' AND acc_name='acc_name" + tag + "'");
        String prj = query("SELECT prj_id FROM projects WHERE prj_description='5' AND prj_name='opp_subject" + tag + "'");
        String sch = query("SELECT sch_id FROM scheduls WHERE sch_closed=1 AND sch_time='09:30:00' AND sch_name='tas_subject" + tag + "'");
        // The contact is linked to the imported account through its account id.
        assertEquals(acc, query("SELECT con_acc_id FROM contacts WHERE con_name='con_lastname" + tag + "'"));
        // The mbk first name lands in con_lastname with "]]>" kept intact, and the null birthday
        // stays null.
        assertEquals("a]]>b", query("SELECT con_lastname FROM contacts WHERE con_birthday IS NULL AND con_name='con_lastname" + tag + "'"));
        // opportunities_tasks becomes projects_scheduls and opportunities_accounts becomes
        // accounts_projects.
        assertEquals(sch, query("SELECT sch_id FROM projects_scheduls WHERE prj_id=" + prj));
        assertEquals(prj, query("SELECT prj_id FROM accounts_projects WHERE acc_id=" + acc));
        // The import leaves its temporary accounts table empty.
        assertEquals("0", query("SELECT COUNT(*) FROM iotmp_c2b_accounts"));
    }
}
