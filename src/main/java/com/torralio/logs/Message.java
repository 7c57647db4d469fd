/*
 * Stores one message in the messages table and its per-recipient state (read and delete flags) in
 * message_employee. Each database method builds SQL from the object's fields, borrows a connection
 * from the shared pool, and closes the statement and connection in finally. Failures are appended
 * to strErrMsg through AddErr instead of being thrown. The int-returning methods return 0 on
 * success and -1 on failure, and GetById also returns 1 when no row is found. Save must run first
 * on a new message, because it fills iMessageId with the generated msg_id that SendMsg, SendBatch,
 * Delete, Readed and Unreaded key their rows on.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class Message extends ModelEx {

    /**
     * Key of the messages row. 0 means not yet saved, which makes Save insert instead of update.
     */
    private Integer iMessageId = 0;
    private String strTitle = "";
    private String strContent = "";
    /**
     * iSender, iSource and iSrcId use 0 as "unset", and Save skips writing any of them that is 0.
     */
    private Integer iSender = 0;
    /**
     * Null or empty means Save leaves msg_createtime alone. Any other value must be in the form
     * Timestamp.valueOf accepts, yyyy-mm-dd hh:mm:ss with optional fractional seconds.
     */
    private String strCreateTime = null;
    private int iSource = 0;
    private Integer iSrcId = 0;
    private connpool pool = null;
    /**
     * Holds every error recorded since creation, joined with "; ". Only setstrErrMsg resets it.
     */
    private String strErrMsg = "";
    private SimpleDateFormat oDateFormat = null;

    /**
     * Leaves all fields at their defaults, so a Save right after this constructor inserts a new
     * row.
     */
    public Message() throws Exception, ClassNotFoundException, SQLException {
        super();
        this.pool = connpool.getInstance();
    }

    /**
     * Loads the row at once and discards GetById's result. A missing row leaves the defaults in
     * place with only iMessageId set, and a SQL failure shows up only in strErrMsg.
     */
    public Message(int iMessageId) throws Exception, ClassNotFoundException, SQLException {
        super();
        this.oDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        this.pool = connpool.getInstance();
        this.iMessageId = iMessageId;
        this.GetById();
    }

    /**
     * Writes the fields through an updatable result set rather than through INSERT or UPDATE text.
     * Returns 0 on success and -1 on an SQLException.
     */
    public int Save() {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        String strSql;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                // Scroll-sensitive, updatable mode is what moveToInsertRow, absolute and updateRow
                // below require.
                oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // The query supplies the column layout for the insert row when iMessageId is 0,
                // and the existing row to edit otherwise.
                strSql = "SELECT * FROM messages WHERE msg_id=" + this.iMessageId;
                oRs = oStat.executeQuery(strSql);
                if (this.iMessageId == 0) {
                    oRs.moveToInsertRow();
                } else {
                    oRs.absolute(1); //定位到记录集的第一行
                }
                oRs.updateString("msg_title", this.strTitle);
                oRs.updateString("msg_content", this.strContent);
                // On insert, columns skipped here take the table defaults; on update they keep
                // their stored values.
                if (this.iSender != 0) {
                    oRs.updateInt("msg_sender", this.iSender);
                }
                // Timestamp.valueOf throws IllegalArgumentException on a malformed string. That is
                // not an SQLException, so it is not caught here and reaches the caller.
                if (this.strCreateTime != null && !this.strCreateTime.equals("")) {
                    oRs.updateTimestamp("msg_createtime", Timestamp.valueOf(this.strCreateTime));
                }
                if (this.iSource != 0) {
                    oRs.updateInt("msg_src", this.iSource);
                }
                if (this.iSrcId != 0) {
                    oRs.updateInt("msg_srcid", this.iSrcId);
                }
                if (this.iMessageId == 0) {
                    oRs.insertRow();
                    oRs.last(); //insert操作后指针在结果集的插入所在行，而非结果集的最后一行，必须执行last()操作
                    // Storing the generated key makes later Save calls update this same row, and
                    // gives the send methods the id to link recipients to.
                    this.iMessageId = oRs.getInt("msg_id");
                } else {
                    oRs.updateRow();
                }
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Save失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.Save失败，出错信息是" + se.getMessage());
            // The caller sees only -1; the reason is in strErrMsg.
            iReturn = -1;
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (null != oRs) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * Links this message to one recipient with read and delete flags both 0. Then, if the
     * recipient's notice_send setting parses to 1, it saves a Notice of type 0 whose object id is
     * this message.
     */
    public int SendMsg(Integer iEmployeeId) {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        String strSql;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                // Needs iMessageId to be a saved id, so call Save before this.
                strSql = "INSERT INTO message_employee(msg_id,emp_id,msg_read,msg_delete) VALUES(" + this.iMessageId + "," + iEmployeeId + "," + "0,0)";
                oStat.executeUpdate(strSql);
                // Any Exception is caught below, so a non-numeric notice_send value or a failing
                // Employee or Notice also returns -1. The message_employee insert has already run
                // by then.
                Employee oEmployee = new Employee();
                oEmployee.setiEmployeeId(iEmployeeId);
                if (Integer.parseInt(oEmployee.getSVESetting("notice_send")) == 1) { //发送通知的条件是接收者设置了要接收通知
                    Notice oNotice = new Notice();
                    oNotice.setIEmployeeId(iEmployeeId);
                    oNotice.setIType(0);
                    oNotice.setIObjectId(this.iMessageId);
                    oNotice.Save();
                }
            } else {
                throw new SQLException("connection is closed!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            AddErr("SendMsg失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Message.SendMsg失败，出错信息是" + e.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * strEmployeeId must contain a comma, otherwise nothing happens and -1 is returned. For
     * example, "12" fails, while "12," splits to ["12"] because split drops trailing empties.
     * "3,,7" yields "3", "", "7", and the empty entry is skipped, so two inserts are batched.
     */
    public int SendBatch(String strEmployeeId) { //发送给多个收件人
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        String strSql;
        String[] arrstrEmployeeId = null;
        boolean bAutoCommit = true;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                if (strEmployeeId.indexOf(",") != -1) {
                    arrstrEmployeeId = strEmployeeId.split(",");
                    /*开启事务处理*/
                    bAutoCommit = oConn.getAutoCommit();
                    oConn.setAutoCommit(false);
                    for (int i = 0; i < arrstrEmployeeId.length; i++) {
                        if (!arrstrEmployeeId[i].equals("")) {
                            // A non-numeric entry throws NumberFormatException, which the catch
                            // below handles by rolling back. Notices for entries before it have
                            // already been saved by then.
                            Integer iEmpId = Integer.valueOf(arrstrEmployeeId[i]);
                            strSql = "INSERT INTO message_employee(msg_id,emp_id,msg_read,msg_delete) VALUES(" + this.iMessageId + "," + iEmpId + "," + "0,0)";
                            oStat.addBatch(strSql);

                            Employee oEmployee = new Employee();
                            oEmployee.setiEmployeeId(iEmpId);
                            if (Integer.parseInt(oEmployee.getSVESetting("notice_send")) == 1) { //发送通知的条件是接收者设置了要接收通知
                                Notice oNotice = new Notice();
                                oNotice.setIEmployeeId(iEmpId);
                                oNotice.setIType(0);
                                oNotice.setIObjectId(this.iMessageId);
                                oNotice.Save();
                            }
                        }
                    }
                    // All inserts run together only after the loop, so a bad id anywhere means no
                    // message_employee row is written by this call.
                    oStat.executeBatch();

                    // Under JDBC rules, switching auto-commit back to true commits the pending
                    // batch.
                    oConn.setAutoCommit(bAutoCommit);
                } else {
                    iReturn = -1;
                }



            } else {
                throw new SQLException("connection is closed!");
            }

        } catch (Exception e) {
            e.printStackTrace();
            AddErr("SendMsg失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Message.SendMsg失败，出错信息是" + e.getMessage());
            iReturn = -1;
            try {
                // Auto-commit is still off only if the failure came after it was disabled and
                // before it was restored, which is exactly when there is batched work to undo.
                if (oConn != null && !oConn.getAutoCommit()) {
                    oConn.rollback();
                    oConn.setAutoCommit(bAutoCommit);
                }
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * Removes this message from each listed recipient, then deletes the messages row itself once
     * no recipient rows remain. The same comma rule as SendBatch applies, so a single id without a
     * comma returns -1.
     */
    public int Delete(String strEmployeeId) {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        String strSql;
        ResultSet oRs;
        String[] arrstrEmployeeId = null;
        boolean bAutoCommit = true;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                if (strEmployeeId.indexOf(",") != -1) {
                    arrstrEmployeeId = strEmployeeId.split(",");
                    /*修改大量数据库时应该在循环上下文中开启事务*/
                    bAutoCommit = oConn.getAutoCommit();
                    /*批量删除，遍历strEmployeeId，删除发送给每个收件人的该条消息记录*/
                    oConn.setAutoCommit(false);
                    for (int i = 0; i < arrstrEmployeeId.length; i++) {
                        if (!arrstrEmployeeId[i].equals("")) {
                            // Each id is pasted into the SQL as given, so after trimming it must
                            // be an optional minus sign followed by digits. Otherwise the
                            // SQLException leads to a rollback of the whole batch.
                            if (!arrstrEmployeeId[i].trim().matches("-?\\d+")) { //只接受数字形式的员工ID
                                throw new SQLException("invalid emp_id: " + arrstrEmployeeId[i]);
                            }
                            strSql = "DELETE FROM message_employee WHERE msg_id=" + this.iMessageId + " AND emp_id=" + arrstrEmployeeId[i];
                            oStat.addBatch(strSql);
                        }
                    }
                    oStat.executeBatch();
                    // Restoring auto-commit here commits the deletes before the count runs, so the
                    // count below already sees them.
                    oConn.setAutoCommit(bAutoCommit);

                    /*若该消息已没有任何收件人，则删除messages表中的消息本身*/
                    strSql = "SELECT COUNT(*) AS totalnum FROM message_employee WHERE msg_id=" + this.iMessageId;
                    oRs = oStat.executeQuery(strSql);
                    if (oRs.next()) {
                        if (oRs.getInt("totalnum") == 0) {
                            strSql = "DELETE FROM messages WHERE msg_id=" + this.iMessageId;
                            oStat.executeUpdate(strSql);
                        }
                    }
                    iReturn = 0;
                } else {
                    iReturn = -1;
                }
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Delete失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.Delete失败，出错信息是" + se.getMessage());
            iReturn = -1;
            try {
                if (oConn != null && !oConn.getAutoCommit()) {
                    oConn.rollback();
                    oConn.setAutoCommit(bAutoCommit);
                }
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * Sets msg_read to 1 for one recipient. It returns 0 even when no row matched, because the
     * update count is not checked.
     */
    public int Readed(Integer iEmployeeId) {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        String strSql;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                strSql = "UPDATE message_employee SET msg_read=1 WHERE msg_id=" + this.iMessageId + " AND emp_id=" + iEmployeeId;
                oStat.executeUpdate(strSql);
                iReturn = 0;
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Readed失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.Readed失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * Same comma rule and id check as Delete. For example, "4,9" batches two updates setting
     * msg_read to 0, while "4" alone returns -1 without touching the table.
     */
    public int Unreaded(String strEmployeeId) { //标记几个用户的消息为未读
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        String strSql;
        String[] arrstrEmployeeId = null;
        boolean bAutoCommit = true;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                if (strEmployeeId.indexOf(",") != -1) {
                    arrstrEmployeeId = strEmployeeId.split(",");

                    /*修改大量数据库时应该在循环上下文中开启事务*/
                    bAutoCommit = oConn.getAutoCommit();
                    oConn.setAutoCommit(false);
                    for (int i = 0; i < arrstrEmployeeId.length; i++) {
                        if (!arrstrEmployeeId[i].equals("")) {
                            if (!arrstrEmployeeId[i].trim().matches("-?\\d+")) { //只接受数字形式的员工ID
                                throw new SQLException("invalid emp_id: " + arrstrEmployeeId[i]);
                            }
                            strSql = "UPDATE message_employee SET msg_read=0 WHERE msg_id=" + this.iMessageId + " AND emp_id=" + arrstrEmployeeId[i];
                            oStat.addBatch(strSql);
                        }
                    }
                    oStat.executeBatch();
                    oConn.setAutoCommit(bAutoCommit);
                    iReturn = 0;
                } else {
                    iReturn = -1;
                }
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Unreaded失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.Unreaded失败，出错信息是" + se.getMessage());
            iReturn = -1;
            try {
                if (oConn != null && !oConn.getAutoCommit()) {
                    oConn.rollback();
                    oConn.setAutoCommit(bAutoCommit);
                }
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

    /**
     * Returns 1 when no row has iMessageId, -1 on a SQL error, and otherwise the result of
     * GetByRs. When no row is found, the fields are left unchanged.
     */
    public int GetById() {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        String strSql;

        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                strSql = "SELECT * FROM messages WHERE msg_id=" + this.iMessageId;
                oRs = oStat.executeQuery(strSql);
                if (oRs.next()) {
                    iReturn = this.GetByRs(oRs);
                } else {
                    iReturn = 1;
                }
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetById失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.GetById失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (null != oRs) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return iReturn;
    }

 
    /**
     * Returns an XML fragment: a <result> element holding five <field> elements taken from the
     * first row of the join. Returns an empty string when there is no row or an error occurs.
     */
    public String GetByIdEx() { //消息内容的详细显示
        Connection oConn = null;
        Statement oStat = null;
        StringBuffer strbufReturn = new StringBuffer("");
        String strSql = "";
        ResultSet oRs = null;
        // These two arrays are parallel: index i of each describes the same column. The loop is
        // bounded by the description array, so both must stay the same length.
        String[] arrstrFields = {"msg_sender", "msg_title", "msg_read", "msg_createtime", "msg_id"};
        String[] arrstrFieldsDesc = {"发送者", "标题", "未读", "发送日期", "消息ID"};
        Employee oEmployee = null;

        // The join has one row per recipient and no ORDER BY, so msg_read comes from whichever
        // recipient row the database returns first. With no recipients, the LEFT JOIN makes it
        // NULL.
        strSql = "SELECT * FROM (messages LEFT JOIN message_employee" + " ON((messages.msg_id=message_employee.msg_id)))" + " WHERE messages.msg_id=" + this.iMessageId;
        try {
            oConn = pool.getConnection();
            if (!oConn.isClosed()) {
                oStat = oConn.createStatement();
                oRs = oStat.executeQuery(strSql);
                if (oRs.next()) {
                    strbufReturn = new StringBuffer("<result>");
                    try {
                        oEmployee = new Employee();
                    } catch (Exception e) {
                        AddErr("GetByIdEx失败，出错信息可能是:" + e.getMessage());
                        Tools.PrintDebug("Message.GetByIdEx失败，出错信息是" + e.getMessage());
                    }
                    for (int i = 0; i < arrstrFieldsDesc.length; i++) {
                        // For the sender, the text attribute carries the name looked up through
                        // Employee, and the element body carries the raw sender id in CDATA.
                        if (arrstrFields[i].equals("msg_sender")) {

                            oEmployee.setiEmployeeId(oRs.getInt(arrstrFields[i]));
                            oEmployee.GetById();
                            strbufReturn.append("<field name=\"" + Tools.xmlEncode(arrstrFields[i]) + "\" desc=\"" + Tools.xmlEncode(arrstrFieldsDesc[i]) + "\" text=\"" + Tools.xmlEncode(oEmployee.getstrName()).replace("\"", "&quot;") + "\">");
                            strbufReturn.append("<![CDATA[" + oRs.getString(arrstrFields[i]) + "]]>");
                            strbufReturn.append("</field>");
                        } else {
                            strbufReturn.append("<field name=\"" + Tools.xmlEncode(arrstrFields[i]) + "\" desc=\"" + Tools.xmlEncode(arrstrFieldsDesc[i]) + "\">");
                            strbufReturn.append(Setting.cdata(oRs.getString(arrstrFields[i])));
                            strbufReturn.append("</field>");
                        }
                    }
                    oEmployee = null;
                    strbufReturn.append("</result>");
                }
            } else {
                throw new SQLException("connection is closed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AddErr("GetByIdEx失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Message.GetByIdEx失败，出错信息是" + e.getMessage());
        } finally {
            try {
                if (null != oStat) {
                    oStat.close();
                }
                if (null != oRs) {
                    oRs.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return strbufReturn.toString();
    }

    @Override
    public Object Field(String strFieldName) {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        String strSql;

        if (strFieldName.equals("iMessageId")) {
            return iMessageId;
        }
        if (strFieldName.equals("strTitle")) {
            return strTitle;
        }
        if (strFieldName.equals("strContent")) {
            return strContent;
        }
        if (strFieldName.equals("iSender")) {
            return iSender;
        }
        if (strFieldName.equals("strCreateTime")) {
            return strCreateTime;
        }
        if (strFieldName.indexOf("isReaded") >= 0) { //用户在查看消息是判断是否未读
            Integer iReturn = -1;

            // indexOf returns -1 when there is no "(", so iIdStart becomes 0, which the check
            // below treats as missing. For example, "isReaded(42)" gives "42", and a bare
            // "isReaded" falls back to "0".
            int iIdStart = strFieldName.indexOf("(") + 1;
            int iIdEnd = strFieldName.indexOf(")");
            String strEmpId = "";
            if (iIdStart != 0 && iIdEnd != -1) {
                strEmpId = strFieldName.substring(iIdStart, iIdEnd);
            } else {
                strEmpId = "0";
            }

            try {
                oConn = pool.getConnection();
                if (!oConn.isClosed()) {
                    // The id goes straight into the SQL, so it is validated first. An invalid id
                    // throws, is caught below, and the method returns -1.
                    if (!strEmpId.trim().matches("-?\\d+")) { //只接受数字形式的员工ID
                        throw new SQLException("invalid emp_id: " + strEmpId);
                    }
                    oStat = oConn.createStatement();
                    strSql = "SELECT * FROM message_employee WHERE msg_id=" + this.iMessageId + " AND emp_id=" + strEmpId.trim();
                    oRs = oStat.executeQuery(strSql);
                    // Returns the stored flag when the recipient row exists, 0 when it does not,
                    // and -1 if validation or the query failed.
                    if (oRs.next()) {
                        iReturn = oRs.getInt("msg_read");
                    } else {
                        iReturn = 0;
                    }
                } else {
                    throw new SQLException("connection is closed!");
                }

            } catch (SQLException se) {
                se.printStackTrace();
                AddErr("Field失败，出错信息是" + se.getMessage());
                Tools.PrintDebug("Message.Field失败，出错信息是" + se.getMessage());
            } finally {
                try {
                    if (null != oStat) {
                        oStat.close();
                    }
                    if (null != oRs) {
                        oRs.close();
                    }
                    if (oConn != null && !oConn.isClosed()) {
                        oConn.close();
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            return iReturn;
        }
        return "";
    }

    /**
     * Copies one row's columns into the fields, returning 0, or -1 if a column read fails. The row
     * must include msg_createtime, and fractional seconds are cut from it. For example, a value
     * ending in ":05.0" keeps everything up to ":05".
     */
    protected int GetByRs(ResultSet oTmpRs) {
        int iReturn = 0;
        try {
            this.iMessageId = oTmpRs.getInt("msg_id");
            this.strTitle = oTmpRs.getString("msg_title");
            this.strContent = oTmpRs.getString("msg_content");
            this.iSender = oTmpRs.getInt("msg_sender");
            this.iSource = oTmpRs.getInt("msg_src");
            this.iSrcId = oTmpRs.getInt("msg_srcid");
            String strFormat = oTmpRs.getString("msg_createtime");
            /*去掉日期字符串末尾"."之后的毫秒部分*/
            if (strFormat.indexOf(".") > 0) {
                strFormat = strFormat.substring(0, strFormat.indexOf("."));
            }
            this.strCreateTime = strFormat;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetByRs失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Message.GetByRs失败，出错信息是" + se.getMessage());
            iReturn = -1;
        }
        return iReturn;
    }

    /**
     * Map form of GetByRs. Every key must be present with a non-null value, because toString is
     * called on each. The numeric entries must parse as int, otherwise the runtime exception
     * propagates, since nothing here is caught.
     */
    protected int GetByRs(HashMap hmTmp) {
        int iReturn = 0;
        this.iMessageId = Integer.valueOf(hmTmp.get("msg_id").toString());
        this.strTitle = hmTmp.get("msg_title").toString();
        this.strContent = hmTmp.get("msg_content").toString();
        this.iSender = Integer.parseInt(hmTmp.get("msg_sender").toString());
        this.iSource = Integer.parseInt(hmTmp.get("msg_src").toString());
        this.iSrcId = Integer.parseInt(hmTmp.get("msg_srcid").toString());
        String strFormat = hmTmp.get("msg_createtime").toString();
        if (strFormat.indexOf(".") > 0) {
            strFormat = strFormat.substring(0, strFormat.indexOf("."));
        }
        this.strCreateTime = strFormat;
        return iReturn;
    }

    /**
     * The first error is stored as-is, and later ones are appended after "; ".
     */
    private void AddErr(String strNewErrMsg) {
        if (this.strErrMsg.equals("")) {
            this.strErrMsg = strNewErrMsg;
        } else {
            this.strErrMsg = this.strErrMsg + "; " + strNewErrMsg;
        }
    }

    public Integer getiMessageId() {
        return iMessageId;
    }

    /**
     * Setting an existing id before Save makes Save update that row instead of inserting a new
     * one.
     */
    public void setiMessageId(Integer iMessageId) {
        this.iMessageId = iMessageId;
    }

    public Integer getiSender() {
        return iSender;
    }

    public void setiSender(Integer iSender) {
        this.iSender = iSender;
    }

    public String getstrContent() {
        return strContent;
    }

    public void setstrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getstrTitle() {
        return strTitle;
    }

    public void setstrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getstrErrMsg() {
        return strErrMsg;
    }

    /**
     * This is the only way to clear errors that AddErr has accumulated.
     */
    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public String getstrCreateTime() {
        return strCreateTime;
    }

    /**
     * The value must be null, empty, or acceptable to Timestamp.valueOf, or the next Save fails.
     */
    public void setstrCreateTime(String strCreateTime) {
        this.strCreateTime = strCreateTime;
    }

    public Integer getiSource() {
        return iSource;
    }

    /**
     * The value is unboxed into an int field, so passing null throws NullPointerException.
     */
    public void setiSource(Integer iSource) {
        this.iSource = iSource;
    }

    public Integer getiSrcId() {
        return iSrcId;
    }

    public void setiSrcId(Integer iSrcId) {
        this.iSrcId = iSrcId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iMessageId != null ? iMessageId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Message)) {
            return false;
        }
        Message other = (Message) object;
        // The reference comparison catches the same Integer instance or two nulls, and equals
        // catches distinct boxes holding the same value.
        if ((this.iMessageId != other.iMessageId && (this.iMessageId == null || !this.iMessageId.equals(other.iMessageId)))) {
            return false;
        }
        return true;
    }
}
