/*
 * Keeps one row of the employee table in fields, reading and writing it through JDBC connections
 * taken from a shared connpool, and each database method opens and closes its own connection. Save
 * inserts when iEmployeeId is 0 and updates otherwise, but only while countEmployees is below the
 * limit from RegistrationChecker. Validate accepts a login only when the stored password matches
 * and a code computed from the row's fields matches emp_code. Subordinates are kept as
 * comma-delimited id lists: SaveDirect stores the direct list, FindDirect and FindIndirect walk
 * those lists recursively with strPathIds guarding against cycles, and BulidIndirect writes each
 * employee's full list through SaveIndirect. Per-employee settings live in employee_setting, and
 * getSVESetting supplies built-in defaults for known keys.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Most failures are not thrown to the caller: they come back as a return code, and many are also
 * appended to strErrMsg, so callers must check both the result and getstrErrMsg.
 */
public class Employee extends ModelEx {

    /****************************** 属性 */
    //员工编号
    private Integer iEmployeeId = 0;

    //姓名
    private String strName = "";

    //性别
    private Integer iSex = 0;

    //生日
    private String strBirth = "";

    //直接下级
    private String strDirect = "";

    //间接下级
    private String strIndirect = "";

    //上下级树的HTML表示
    private String strMyTree = "";

    //上下级树
    private Vector oTree = null;

    //递归查找下属时当前路径上的员工ID，下属数据成环时据此停止递归
    private String strPathIds = ",";

    //邮箱
    private String strEmail = "";

    //密码
    private String strPassword = "";

    //是否是系统超级管理员
    private int iSystem = 0;

    //模板
    private Integer iTemplet = 0;

    //隶属
    private Integer iUpper = 0;

    //部门
    private String strDept = "";

    //职位
    private String strPos = "";

    //备注
    private String strMemo = "";

    //错误信息
    private String strErrMsg = "";

    /**
     * Set in both constructors from connpool.getInstance(); every database method below takes its
     * connection from this pool and closes it in its finally block.
     */
    private connpool pool = null;
    /****************************** */

    /**
     * 构造函数
     * @throws Exception
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public Employee() throws Exception, ClassNotFoundException, SQLException {
        // Starts with room for 5 entries and grows by 3; FindIndirect adds one Integer array to it
        // for each employee it visits.
        this.oTree = new Vector(5, 3);
        this.pool = connpool.getInstance();
    }

    /**
     * 构造函数
     * @param iEmployeeId 员工编号
     * @throws Exception
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    public Employee(int iEmployeeId) throws Exception, ClassNotFoundException, SQLException {
        // Unlike the no-argument constructor, this one loads the row at once.
        this.oTree = new Vector(5, 3);
        this.pool = connpool.getInstance();
        this.iEmployeeId = iEmployeeId;
        // The result of GetById is discarded, so an id with no row leaves every other field at its
        // initial value without any exception; check getstrErrMsg or a loaded field to tell.
        GetById();
    }

    /**
     * 生成员工校验码（MD5）
     * @param strEmail 邮箱
     * @param strSex 性别
     * @param strName 姓名
     * @param strPos 职位
     * @return 返回生成的校验码字符串
     */
    public static String computeEmployeeCode(String strEmail, String strSex, String strName, String strPos) {

        // The email, sex, name and position are joined with SerialCode.getSerialCode() between
        // fixed delimiter strings and then passed through Tools.MD5. Changing any of those four
        // fields or the serial code changes the result. Save writes this value to emp_code and
        // Validate recomputes it from the stored columns in the same argument order, so the two
        // call sites must keep passing the same text for sex (Save uses String.valueOf of the int,
        // Validate reads the column as a string).
        String strEmployeeCode = "$$" + strEmail + "))]]}}" + strSex + "{{" + strName + "[[" + strPos + "((" + SerialCode.getSerialCode() + "$$";
        return Tools.MD5(strEmployeeCode);
    }

    /**
     * 统计非系统管理员的员工数
     * @return 员工数；-1 出错
     */
    public int countEmployees() {

        int iNum = 0;

        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        // Only rows with emp_system=0 are counted, so system administrators never count toward the
        // limit that Save checks.
        String sql = "SELECT * FROM employee WHERE emp_system=0";

        try {
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement();
            oRs = oStat.executeQuery(sql);
            // The count is taken by moving to the last row and reading its row number; with no
            // matching rows last() finds no row and getRow() returns 0.
            oRs.last();
            iNum = oRs.getRow();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a closed connection, makes the method return -1 instead of
            // a count.
            return -1;
        } finally {
            // The isClosed test means a connection that was already closed is not closed a second
            // time.
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iNum;
    }

    /**
     * 保存修改，若员工编号为0则为新建，否则修改
     * @return 操作是否成功；0 成功；-1 错误信息请查看strErrMsg；2 超出注册码限制
     */
    public int Save() {

        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        int iReturn = 0;
        String strSql = "";

        // The registration limit is checked before every save, including an update of an existing
        // employee, so a full quota blocks edits as well as new rows.
        try {
            RegistrationChecker verify = new RegistrationChecker();
            // Example: with a limit of 10 from verifyRegCodeStatus, saving succeeds while 9 or
            // fewer non-system employees exist; at 10 the method skips the database write and
            // returns 2.
            if (countEmployees() < verify.verifyRegCodeStatus()) {
                //构造SQL查询语句
                strSql = "SELECT * FROM employee WHERE emp_id=" + this.iEmployeeId;

                //打开数据库
                oConn = pool.getConnection();
                if (oConn.isClosed()) {
                    throw new SQLException("connection is closed!");
                }
                // A scrollable, updatable result set is needed so the same query can either move
                // to the insert row or update the found row in place.
                oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                oRs = oStat.executeQuery(strSql);
                //如果是新员工则新建
                if (this.iEmployeeId == 0) {
                    // With iEmployeeId 0 the query matches no row, so the new row is built on the
                    // insert row.
                    oRs.moveToInsertRow();
                } else {
                    // For an existing id the first row of the result is the one to change.
                    oRs.absolute(1);
                }

                //更新数据
                oRs.updateString("emp_name", this.strName);
                oRs.updateInt("emp_sex", this.iSex);
                oRs.updateString("emp_birth", this.strBirth);
                oRs.updateString("emp_email", this.strEmail);
                oRs.updateInt("emp_system", this.iSystem);
                oRs.updateInt("emp_templet", this.iTemplet);
                // An empty strPassword leaves the stored password unchanged on update. Validate
                // compares the stored value with Tools.MD5 of the typed password, so a value set
                // here must already be in that form for login to succeed.
                if (!this.strPassword.equals("")) {
                    oRs.updateString("emp_password", this.strPassword);
                }
                oRs.updateString("emp_dept", this.strDept);
                oRs.updateString("emp_pos", this.strPos);
                oRs.updateString("emp_memo", this.strMemo);
                // The code is recomputed on every save from the current fields, which keeps
                // emp_code in step after a change of name, email, sex or position.
                oRs.updateString("emp_code", Employee.computeEmployeeCode(this.strEmail, String.valueOf(this.iSex), this.strName, this.strPos));

                if (this.iEmployeeId == 0) {
                    oRs.insertRow();
                    // After the insert the new emp_id is read back from the last row into
                    // iEmployeeId, so later calls such as SaveDirect and setSVESetting on this
                    // object address the new row.
                    oRs.last();
                    this.iEmployeeId = oRs.getInt("emp_id");
                } else {
                    oRs.updateRow();
                }
            } else {
                // 2 means the limit was reached; nothing was written and strErrMsg is untouched.
                iReturn = 2;
            }
            // Any exception from the limit check or the write ends up here, so -1 covers both
            // database and registration failures.
            verify = null;
        } catch (Exception e) {
            e.printStackTrace();
            AddErr("Save失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Employee.Save失败，出错信息是" + e.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    /**
     * 删除员工
     * @return 操作是否成功；0 成功；-1 错误信息请查看strErrMsg
     */
    public int Delete() {

        Connection oConn = null;
        Statement oStat = null;

        String strSql = "";

        try {
            //构造SQL删除语句
            strSql = "DELETE FROM employee WHERE emp_id=" + this.iEmployeeId;
            //打开数据库
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement();
            // The fields of this object keep their values after the delete, including iEmployeeId.
            oStat.executeUpdate(strSql);

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Delete失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.Delete失败，出错信息是" + se.getMessage());
            return -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * 根据ID填充属性
     * @return 操作是否成功；0 成功；1 未找到；-1 错误信息请查看strErrMsg
     */
    public int GetById() {

        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {
            //构造SQL查询语句
            strSql = "SELECT * FROM employee WHERE emp_id=" + this.iEmployeeId;

            //打开数据库
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement();
            oRs = oStat.executeQuery(strSql);

            //查询结果填充属性
            if (oRs.next()) {
                iReturn = GetByRs(oRs);
            } else {
                // 1 means no row has this id; the fields are left as they were, and nothing is
                // added to strErrMsg.
                iReturn = 1;
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetById失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.GetById失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    @Override
    public Object Field(String strFieldName) {
        // Maps a field name to its value for generic callers. Names not listed here, including
        // iTemplet, iUpper and strMyTree, fall through to an empty string rather than null.
        if (strFieldName.equals("iEmployeeId")) {
            //获取ID
            return this.iEmployeeId;
        } else if (strFieldName.equals("strName")) {
            //获取联系人姓名
            return this.strName;
        } else if (strFieldName.equals("strBirth")) {
            //获取联系人出生日期
            return this.strBirth;
        } else if (strFieldName.equals("iSex")) {
            //获取联系人性别
            return this.iSex;
        } else if (strFieldName.equals("strDirect")) {
            //获取联系人直属下级
            return this.strDirect;
        } else if (strFieldName.equals("strIndirect")) {
            //获取联系人间接下级
            return this.strIndirect;
        } else if (strFieldName.equals("strEmail")) {
            //获取联系人邮箱
            return this.strEmail;
        } else if (strFieldName.equals("strPassword")) {
            //获取联系人密码
            return this.strPassword;
        } else if (strFieldName.equals("iSystem")) {
            //获取是否是系统超级用户
            return this.iSystem;
        } else if (strFieldName.equals("strDept")) {
            //获取联系人所在部门
            return this.strDept;
        } else if (strFieldName.equals("strPos")) {
            //获取联系人职位
            return this.strPos;
        } else if (strFieldName.equals("strMemo")) {
            //获取备注
            return this.strMemo;
        } else {
            // An empty string, not null, so callers can always call methods on the result.
            return "";
        }
    }

    /**
     * 从ResultSet中填充字段
     * @param oTmpRs 结果集
     * @return 操作是否成功
     */
    protected int GetByRs(ResultSet oTmpRs) {
        // Reads the row the result set is currently on; callers must have positioned it first with
        // next() or absolute(). iUpper, strMyTree and oTree are not touched.
        try {
            //填充属性
            this.iEmployeeId = oTmpRs.getInt("emp_id");
            // getString gives null for a SQL NULL column, so after loading, string fields such as
            // strDirect and strIndirect can be null, while getInt gives 0 for NULL numbers.
            this.strName = oTmpRs.getString("emp_name");
            this.strBirth = oTmpRs.getString("emp_birth");
            this.iSex = oTmpRs.getInt("emp_sex");
            this.strDirect = oTmpRs.getString("emp_direct");
            this.strIndirect = oTmpRs.getString("emp_indirect");
            this.strEmail = oTmpRs.getString("emp_email");
            this.strPassword = oTmpRs.getString("emp_password");
            this.iSystem = oTmpRs.getInt("emp_system");
            this.iTemplet = oTmpRs.getInt("emp_templet");
            this.strPos = oTmpRs.getString("emp_pos");
            this.strDept = oTmpRs.getString("emp_dept");
            this.strMemo = oTmpRs.getString("emp_memo");

            return 0;

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetByRs失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.GetByRs失败，出错信息是" + se.getMessage());
            return -1;
        }
    }

    /**
     * 从HashMap中填充字段
     * @param hmTmp 哈希表
     * @return 操作是否成功
     */
    protected int GetByRs(HashMap hmTmp) {
        //填充属性
        this.iEmployeeId = Integer.valueOf(hmTmp.get("emp_id").toString());
        // Every key must be present with a non-null value, and the numeric ones must hold integer
        // text; otherwise toString throws NullPointerException or Integer.valueOf throws
        // NumberFormatException, and neither is caught here.
        this.strName = hmTmp.get("emp_name").toString();
        this.strBirth = hmTmp.get("emp_birth").toString();
        this.iSex = Integer.valueOf(hmTmp.get("emp_sex").toString());
        this.strDirect = hmTmp.get("emp_direct").toString();
        this.strIndirect = hmTmp.get("emp_indirect").toString();
        this.strEmail = hmTmp.get("emp_email").toString();
        this.strPassword = hmTmp.get("emp_password").toString();
        this.iSystem = Integer.valueOf(hmTmp.get("emp_system").toString());
        this.iTemplet = Integer.valueOf(hmTmp.get("emp_templet").toString());
        this.strPos = hmTmp.get("emp_pos").toString();
        this.strDept = hmTmp.get("emp_dept").toString();
        this.strMemo = hmTmp.get("emp_memo").toString();

        return 0;
    }

    /**
     * 保存直接下属，存入emp_direct字段
     * @param strDirect 直接下属数据（格式：,id,） 
     * @return 最后一次IsHaveMyDadIdInMySons检查的结果；-1 错误信息请查看strErrMsg
     */
    public int SaveDirect(String strDirect) {

        // Only the result of the last id's check survives the loop, because each check overwrites
        // iReturn.
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {

            //去除空格并补齐首尾逗号
            strDirect = strDirect.replaceAll(" ", "");
            // Normalises the list to start and end with a comma. Example: "3, 5" becomes "3,5",
            // then ",3,5", then ",3,5,". An empty list becomes "," and is stored that way.
            if (strDirect.equals("") || strDirect.charAt(0) != ',') {
                strDirect = "," + strDirect;
            }
            if (strDirect.charAt(strDirect.length() - 1) != ',') {
                strDirect += ",";
            }
            // Splitting ",3,5," gives "", "3" and "5"; trailing empty strings are dropped by
            // split, and the leading one is skipped by the test below.
            String[] arrstrTemp = strDirect.split(",");
            
            for (int i = 0; i < arrstrTemp.length; i++) {
                // Integer.valueOf throws NumberFormatException for a non-numeric id; that is not
                // an SQLException, so it leaves the method without being caught here.
                if (!arrstrTemp[i].equals("") && arrstrTemp[i] != null) {
                    //判断自己是否间接下属
                    iReturn = this.IsHaveMyDadIdInMySons(this.iEmployeeId, Integer.valueOf(arrstrTemp[i]));
                }
            }

            //构造SQL查询语句
            strSql = "SELECT * FROM employee WHERE emp_id=" + this.iEmployeeId;

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            oRs = oStat.executeQuery(strSql);
            // Positions on the row for this employee before updating it in place.
            oRs.absolute(1);

            //更新
            oRs.updateString("emp_direct", strDirect);

            //更新数据库
            oRs.updateRow();

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("SaveDirect失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.SaveDireect失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    /**
     * 判断我自己的ID是否在自己下属的间接下属里
     * @param iMyId 我的ID
     * @param iDadId 我的下级的ID
     * @return 我是否在下级的间接下属里
     */
    public int IsHaveMyDadIdInMySons(Integer iMyId, Integer iDadId) {

        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {

            //构造SQL查询语句
            strSql = "SELECT emp_id FROM employee WHERE LOCATE(',"+ iMyId +",',emp_indirect)>0";

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement();
            oRs = oStat.executeQuery(strSql);

            // Returns 1 when iDadId is among those rows, meaning iMyId is already listed under
            // iDadId; the return still runs the finally block that closes the connection. 0 means
            // no match, -1 a database error.
            while(oRs.next()) {
                if (oRs.getInt("emp_id") == iDadId.intValue()) {
                   return 1;
                }
            }

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("IsHaveMyDadIdInMySons失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.IsHaveMyDadIdInMySons失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    /**
     * 查找间接下属
     * @param iEmployeeId 员工ID
     * @return 经过递归后的间接下属信息
     */
    public String FindIndirect(Integer iEmployeeId) {

        //临时对象
        Employee oTmpObject = null;
        // strPathIds holds the ids on the current recursion path, each followed by a comma; the
        // old value is kept so the finally block can restore it.
        String strPath = this.strPathIds;
        //此员工已在递归路径上：下属数据成环
        if (strPath.indexOf("," + iEmployeeId + ",") >= 0) {
            return "error";
        }
        // Example: path ",4," with id 7 becomes ",4,7,".
        this.strPathIds = strPath + iEmployeeId + ",";

        try {
            //生成员工对象
            oTmpObject = new Employee();
            oTmpObject.setiEmployeeId(iEmployeeId);
            oTmpObject.GetById();
            //读出直接下级信息
            String[] arrstrDirect = oTmpObject.getstrDirect().split(",");
            //构造树结构
            this.strMyTree += "<table border=1>";
            // One slot per split entry; slots for empty entries stay null.
            Integer[] arriDirect = new Integer[arrstrDirect.length];

            //树结构中顺次加入此级下的下级
            this.oTree.addElement(arriDirect);
            for (int i = 0; i < arrstrDirect.length; i++) {
                if (!arrstrDirect[i].equals("") && arrstrDirect[i] != null) {
                    //此级是否在其下属中已存在
                    if (Integer.valueOf(arrstrDirect[i]).equals(this.iEmployeeId)) {
                        this.strMyTree += "<tr><td>" + this.iEmployeeId + "</td></tr></table>";
                        arriDirect[i] = Integer.valueOf(arrstrDirect[i]);
                        return "error";
                    }

                    // strIndirect can be null after GetByRs reads a NULL column, so the first id
                    // starts a new string instead of being appended.
                    if (this.strIndirect == null) {
                        this.strIndirect = arrstrDirect[i] + ",";
                    } else {
                        this.strIndirect += (arrstrDirect[i] + ",");
                    }
                    this.strMyTree += "<tr><td>" + arrstrDirect[i] + "</td></tr>";
                    //记录此级的下属编号
                    arriDirect[i] = Integer.valueOf(arrstrDirect[i]);
                    
                    // The recursive call writes its own nested table inside this cell.
                    this.strMyTree += "<tr><td>";
                    //递归；若此级的下属含有自己则返回
                    if (FindIndirect(Integer.valueOf(arrstrDirect[i])).equals("error")) {
                        this.strMyTree += "</td></tr></table>";
                        return "error";
                    } else {
                        this.strMyTree += "</td></tr>";
                    }
                }
            }
            this.strMyTree += "</table>";
        } catch (Exception e) {
            AddErr("FindIndirect失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Employee.FindIndirect失败，出错信息是" + e.getMessage());
            // Exceptions return an empty string rather than "error", so callers must test for
            // both.
            return "";
        } finally {
            // Restoring the path on every exit means only true loops stop the walk; an employee
            // reached through two different branches is visited from each.
            this.strPathIds = strPath;
        }

        // The result is everything accumulated in strIndirect, including any value it held before
        // this call.
        return this.strIndirect;
    }

    /**
     * 保存间接下属
     * @param strIndirect 间接下属信息
     * @return 操作是否成功；0 成功；-1 错误信息请查看strErrMsg
     */
    public int SaveIndirect(String strIndirect)  {

        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {
            //构造SQL查询语句
            strSql = "SELECT * FROM employee WHERE emp_id=" + this.iEmployeeId;

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            oRs = oStat.executeQuery(strSql);
            // Positions on the row for this employee before updating it in place.
            oRs.absolute(1);

            //更新
            oRs.updateString("emp_indirect", strIndirect);

            //更新数据库
            oRs.updateRow();

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("SaveIndirect失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.SaveIndirect失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;

    }

    /**
     * 给所有员工生成最新的间接下属信息
     * @return 操作是否成功；0 成功；-1 错误信息请查看strErrMsg
     */
    public int BulidIndirect() {

        int iReturn = 0;

        //临时对象集合
        Employees oTmpObjects = null;
        try {
            // Loads the employees through Employees.GetAllEmployee(1); the walk below covers
            // whatever that call returns.
            oTmpObjects = new Employees();
            //读取所有员工
            oTmpObjects.GetAllEmployee(1);
            //按顺序建立每个员工的间接下属信息
            for (int i = 0; i < oTmpObjects.size(); i++) {
                String strIndirect = "";
                // Each employee's full list is built with FindDirect on this object; strPathIds is
                // restored after each call, so every employee starts with an empty path.
                strIndirect = this.FindDirect(oTmpObjects.item(i).getiEmployeeId());
                // The result of SaveIndirect is not inspected, so iReturn becomes -1 only when an
                // exception is thrown.
                oTmpObjects.item(i).SaveIndirect(strIndirect);
            }

            oTmpObjects = null;

        } catch(Exception e) {
            e.printStackTrace();
            AddErr("BulidIndirect失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Employee.BulidIndirect失败，出错信息是" + e.getMessage());
            iReturn = -1;
        }

        return iReturn;

    }

    /**
     * 递归查找全部下属
     * @param id 当前检查的员工id
     * @return 员工的全部下属信息（直属及间接）
     */
    public String FindDirect(Integer id) {
        Employee dad_object;
        String innerindirect = "";
        // Same loop guard as FindIndirect: ids on the current path are kept in strPathIds, and a
        // repeat stops that branch.
        String strPath = this.strPathIds;
        //此员工已在递归路径上：下属数据成环，不再向下查找
        if (strPath.indexOf("," + id + ",") >= 0) {
            // Example: employee 1 lists 2 and employee 2 lists 1; FindDirect(1) recurses into 2
            // with path ",1,2,", and the nested call for 1 finds ",1," in the path and returns ","
            // instead of looping.
            return ",";
        }
        this.strPathIds = strPath + id + ",";
        try {
            dad_object = new Employee();
            dad_object.setiEmployeeId(id);
            // The result of GetById is not checked; for an id with no row strDirect stays "", the
            // split gives one empty string, and the method returns "".
            dad_object.GetById();
            // The result starts as this employee's own direct list; each child's full list is then
            // merged in with Tools.ComposeString using a comma separator.
            innerindirect = dad_object.getstrDirect();
            String direct_list[] = dad_object.getstrDirect().split(",");
            //各直属进行递归
            for (String subid: direct_list) {
                // Empty entries from the leading and inner commas are skipped before
                // Integer.valueOf.
                if (!subid.equals("")) {
                    innerindirect = Tools.ComposeString(innerindirect, this.FindDirect(Integer.valueOf(subid)), ",");
                }
            }
            dad_object = null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Because every exception is caught above, this restore runs after both normal and failed
        // walks, so sibling branches see the same path as their parent.
        this.strPathIds = strPath;
        return innerindirect;
    }

    /**
     * 登录验证：验证当前用户是否存在，密码是否正确
     * @param strUserEmail 员工邮箱
     * @param strUserPwd 员工密码
     * @return 员工输入的帐号密码是否正确
     */
    public boolean Validate(String strUserEmail, String strUserPwd) {

        boolean bReturn = false;
        Connection oConn = null;
        PreparedStatement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {
            //构造SQL查询语句
            strSql = "SELECT * FROM employee WHERE emp_email=?";
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.prepareStatement(strSql);
            oStat.setString(1, strUserEmail);
            oRs = oStat.executeQuery();
            //有记录则判断密码，若无该记录则输入错误
            if (oRs.next()) {
                // The stored password is compared with Tools.MD5 of the typed password, so
                // emp_password must hold that form.
                if (oRs.getString("emp_password").equals(Tools.MD5(strUserPwd))) {
                    //验证员工code
                    if (oRs.getInt("emp_system") == 1 || oRs.getString("emp_code").equals(Employee.computeEmployeeCode(oRs.getString("emp_email"), oRs.getString("emp_sex"), oRs.getString("emp_name"), oRs.getString("emp_pos")))) {
                        // Fields are filled only when both checks pass; a failed login leaves this
                        // object unchanged.
                        GetByRs(oRs);
                        bReturn = true;
                    }
                }
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Validate失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.Validate失败，出错信息是" + se.getMessage());
            bReturn = false;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return bReturn;
    }

    /**
     * 验证是否存在相同的邮箱
     * @param strUserEmail 要验证的邮箱
     * @return 员工输入的邮箱是否已存在
     */
    public boolean CheckExist(String strUserEmail) {
        boolean bReturn = false;
        Connection oConn = null;
        PreparedStatement oStat = null;
        ResultSet oRs = null;

        String strSql = "";

        try {
            //构造SQL查询语句
            strSql = "SELECT * FROM employee WHERE emp_email=?";

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.prepareStatement(strSql);
            oStat.setString(1, strUserEmail);
            oRs = oStat.executeQuery();

            // A single matching row is enough; the comparison is exact, as done by the database.
            if (oRs.next()) {
                bReturn = true;
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("CheckExist失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Employee.CheckExist失败，出错信息是" + se.getMessage());
            // On a database error the result is false, the same as a free email, so strErrMsg is
            // the only way to tell the two apart.
            bReturn = false;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }
        
        return bReturn;
    }

    /**
     * 修改员工的设置项
     * @param strKey 设置项关键字
     * @param strValue 参数值
     * @return 0 正常；非0 错误
     */
    public int setSVESetting(String strKey, String strValue) {

        String strSql = null;
        int iReturn = 0;
        Connection oConn = null;

        PreparedStatement oStat = null;
        ResultSet oRs = null;
        try {
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            // The employee id is taken from this object, so it must be loaded or saved first; the
            // key is bound as a parameter.
            strSql = "SELECT * FROM employee_setting WHERE est_emp_id=" + this.iEmployeeId + " AND est_key=?";

            // Updatable and scrollable so the same query can update an existing row or insert a
            // new one.
            oStat = oConn.prepareStatement(strSql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            oStat.setString(1, strKey);
            oRs = oStat.executeQuery();
            //如果记录已经存在则更新，否则插入
            if (oRs.next()) {
                // Already on the first row after next(); this positions it explicitly before the
                // update.
                oRs.absolute(1);
                //更新数据
                oRs.updateString("est_value", strValue);
                //更新数据库
                oRs.updateRow();
            } else {
                // No row for this key yet, so one is built on the insert row.
                oRs.moveToInsertRow();
                oRs.updateInt("est_emp_id", this.iEmployeeId);
                oRs.updateString("est_key", strKey);
                // An empty value is not written, so the new row keeps the column's default; if
                // that is NULL, getSVESetting later answers with the key's built-in default.
                if (!strValue.equals("")) {
                    oRs.updateString("est_value", strValue);
                }
                oRs.insertRow();
            }
        } catch (Exception e) {
            // Errors give -1 but are only printed, not added to strErrMsg.
            iReturn = -1;
            e.printStackTrace();
            Tools.PrintDebug("Employee.setSVESetting失败，出错信息是" + e.getMessage());
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return iReturn;

    }

    /**
     * 获取员工的设置项
     * @param strKey 设置项关键字
     * @return 返回关键字在数据库中的值；"" 未查到
     */
    public String getSVESetting(String strKey) {

        Connection oConn = null;
        PreparedStatement oStat = null;
        ResultSet oRs = null;
        String strSql = null;
        String strReturn = "";
        try {
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            //生成查询语句
            strSql = "SELECT est_value FROM employee_setting WHERE est_emp_id=" + this.iEmployeeId + " AND est_key=?";
            oStat = oConn.prepareStatement(strSql);
            oStat.setString(1, strKey);
            oRs = oStat.executeQuery();
            //若已存在则返回
            if (oRs.next()) {
                //值为空时返回默认值
                if (oRs.getString("est_value") == null) {
                    // These defaults must match the ones used when no row exists, below; a new key
                    // with a default needs an entry in both places.
                    if (strKey.equals("bbs_delinfo")) {
                        strReturn = "0";
                    } else if (strKey.equals("email_sendvalidate")) {
                        strReturn = "1";
                    } else if (strKey.equals("email_smtpport")) {
                        //smtp默认端口号25
                        strReturn = "25";
                    } else if (strKey.equals("email_smtpssl")) {
                        //是否启用SSL加密
                        strReturn = "0";
                    } else if (strKey.equals("notice_send")) {
                        strReturn = "0";
                    } else if (strKey.equals("notice_time")) {
                        strReturn = "8";
                    } else {
                        strReturn = "";
                    }
                } else {
                    strReturn = oRs.getString("est_value");
                }
            } else {
                //不存在则返回生成默认值
                if (strKey.equals("bbs_delinfo")) {
                    strReturn = "0";
                } else if (strKey.equals("email_sendvalidate")) {
                    strReturn = "1";
                } else if (strKey.equals("email_smtpport")) {
                    strReturn = "25";
                } else if (strKey.equals("email_smtpssl")) {
                    strReturn = "0";
                } else if (strKey.equals("notice_send")) {
                    strReturn = "0";
                } else if (strKey.equals("notice_time")) {
                    strReturn = "8";
                } else {
                    strReturn = "";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Tools.PrintDebug("Employee.getSVESetting失败，出错信息是" + e.getMessage());
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }
                if (oRs != null) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException se) {
                se.printStackTrace();
            }
        }

        return strReturn;

    }

    /**
     * 添加错误信息至strErrMsg
     * @param strNewErrMsg 错误信息
     */
    private void AddErr(String strNewErrMsg) {
        // Messages accumulate across calls, joined with "; ", and are only cleared through
        // setstrErrMsg.
        if (this.strErrMsg.equals("")) {
            this.strErrMsg = strNewErrMsg;
        } else {
            this.strErrMsg += "; " + strNewErrMsg;
        }
    }

    public Integer getiEmployeeId() {
        return iEmployeeId;
    }

    public void setiEmployeeId(Integer iEmployeeId) {
        this.iEmployeeId = iEmployeeId;
    }

    public String getstrName() {
        return strName;
    }

    public void setstrName(String strName) {
        this.strName = strName;
    }

    public Integer getiSex() {
        return iSex;
    }

    public void setiSex(Integer iSex) {
        this.iSex = iSex;
    }

    public String getstrBirth() {
        return strBirth;
    }

    public void setstrBirth(String strBirth) {
        this.strBirth = strBirth;
    }

    /**
     * After SaveDirect the stored form is ",id,id,"; after loading a NULL column this returns
     * null.
     */
    public String getstrDirect() {
        return strDirect;
    }

    public void setstrDirect(String strDirect) {
        this.strDirect = strDirect;
    }

    public String getstrIndirect() {
        return strIndirect;
    }

    public void setstrIndirect(String strIndirect) {
        this.strIndirect = strIndirect;
    }

    /**
     * Holds the HTML built by FindIndirect, which appends to it on every call; the setter is the
     * only way to reset it.
     */
    public String getstrMyTree() {
        return strMyTree;
    }

    public void setstrMyTree(String strMyTree) {
        this.strMyTree = strMyTree;
    }

    /**
     * Holds one Integer array per employee visited by FindIndirect, in visiting order.
     */
    public Vector getoTree() {
        return oTree;
    }

    public void setoTree(Vector oTree) {
        this.oTree = oTree;
    }

    public String getstrErrMsg() {
        return strErrMsg;
    }

    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public String getstrEmail() {
        return strEmail;
    }

    public void setstrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public String getstrPassword() {
        return strPassword;
    }

    public void setstrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public int getiSystem() {
        return iSystem;
    }

    public void setiSystem(int iSystem) {
        this.iSystem = iSystem;
    }

    public Integer getiTemplet() {
        return iTemplet;
    }

    public void setiTemplet(Integer iTemplet) {
        this.iTemplet = iTemplet;
    }

    /**
     * iUpper is never loaded from or written to the database here; it only holds what the setter
     * put in.
     */
    public Integer getiUpper() {
        return iUpper;
    }

    public void setiUpper(Integer iUpper) {
        this.iUpper = iUpper;
    }

    public String getstrDept() {
        return strDept;
    }

    public void setstrDept(String strDept) {
        this.strDept = strDept;
    }

    public String getstrPos() {
        return strPos;
    }

    public void setstrPos(String strPos) {
        this.strPos = strPos;
    }

    public String getstrMemo() {
        return strMemo;
    }

    public void setstrMemo(String strMemo) {
        this.strMemo = strMemo;
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals, so all unsaved employees with id 0 share one hash
        // value.
        int hash = 0;
        hash += (iEmployeeId != null ? iEmployeeId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Employee)) {
            return false;
        }
        Employee other = (Employee) object;
        // The reference test catches the same Integer object or two nulls quickly; otherwise
        // equals compares the values, so two objects with the same id count as the same employee
        // whatever their other fields hold.
        if ((this.iEmployeeId != other.iEmployeeId && (this.iEmployeeId == null || !this.iEmployeeId.equals(other.iEmployeeId)))) {
            return false;
        }
        return true;
    }
}
