/*
 * Loads option rows for one interface id from the options table, left-joined with interface, into
 * a list of Option objects that callers then read through size, item and getoList.
 * GetAllByInterface and Search each empty and refill that one list, so it holds only the latest
 * query's rows. Their failures are appended to a shared error string and signalled by a -1 return
 * instead of being thrown. GetOptionsString runs its own query and builds a delimited string
 * without touching the list.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

public class Options {
    private connpool            pool        = null;
    /**
     * Results of the most recent GetAllByInterface or Search, filled through Add so an Option
     * equal to one already held is skipped.
     */
    private LinkedList<Option>  oList       = null;
    /**
     * Collects messages from every failing call, joined by "; "; no query resets it, only
     * setstrErrMsg does.
     */
    private String              strErrMsg   = "";

    public Options() throws Exception, ClassNotFoundException, SQLException {
        this.oList = new LinkedList<>();
        this.pool = connpool.getInstance();
    }

    /**
     * Returns 0 on success and -1 only when an SQLException escapes. Rows are ordered by opt_index
     * descending, then by opt_description.
     */
    public int GetAllByInterface(Integer iInterfaceId,int iLimit) {
        int         iReturn       = 0;
        Connection  oConn               = null;
        Statement   oStatement          = null;
        ResultSet   oResultset          = null;
        Option      oTmpObject          = null;
        String      strSql              = "";
        String      strLimit            = "";
        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }

            oStatement = oConn.createStatement();
            // Cleared only after a statement exists, so a failure to get a connection leaves the
            // previous results in the list.
            this.oList.clear();
            // A limit of zero or less means no LIMIT clause; for example iLimit 20 appends " LIMIT
            // 20" after the ORDER BY.
            if (iLimit>0) {
                strLimit = " LIMIT "+iLimit;
            }
            strSql = "SELECT * FROM (options LEFT JOIN interface ON((options.opt_interface_id=interface.itf_id))) WHERE opt_interface_id=" + iInterfaceId+" ORDER BY options.opt_index DESC,options.opt_description "+strLimit;
            oResultset = oStatement.executeQuery(strSql);
            while (oResultset.next()) {
                try {
                    oTmpObject = new Option();
                }
                catch (Exception e){
                   e.printStackTrace();
                    this.AddErr(e.getMessage());
                }
                // A -1 from GetByRs is recorded in strErrMsg but neither stops the loop nor keeps
                // the row out of the list.
                if (oTmpObject.GetByRs(oResultset) == -1) {
                    // 添加到错误信息
                    this.AddErr(oTmpObject.getstrErrMsg());
                }
                this.Add(oTmpObject);
                oTmpObject = null;
            }
        }
        catch (SQLException se) {
            se.printStackTrace();
            // 添加到错误信息
            this.AddErr("GetAllByInterface失败，出错信息是" + se.getMessage());
            // 设置返回值
            iReturn = -1;
        }
        finally {
            // Runs on success and failure alike; an error while closing is printed but does not
            // change iReturn.
            try {
                if (oStatement != null) {
                    oStatement.close();
                }
                if (oResultset != null) {
                    oResultset.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    // 释放连接对象
                    oConn.close();
                }
            }
            catch (SQLException se) {
                se.printStackTrace();
            }
        }
        // 返回函数结果
        return iReturn;
    }

    /**
     * Same result handling as GetAllByInterface, but with no limit, a keyword filter on
     * opt_description, and ties on opt_index broken by opt_id descending.
     */
    public int Search(Integer iInterfaceId,String strKeyword) {
        int         iReturn       = 0;
        Connection  oConn               = null;
        PreparedStatement oStatement    = null;
        ResultSet   oResultset          = null;
        Option      oTmpObject          = null;
        String      strSql              = "";

        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }

            this.oList.clear();
            // LIKE BINARY compares bytes, so the match is case-sensitive: the keyword "err"
            // matches "Server error" but not "ERROR". The interface id is part of the SQL text,
            // while the keyword is bound as a parameter.
            strSql = "SELECT * FROM (options LEFT JOIN interface ON((options.opt_interface_id=interface.itf_id))) WHERE options.opt_interface_id="+iInterfaceId+" AND options.opt_description  LIKE BINARY ?  ORDER BY options.opt_index DESC,options.opt_id DESC";
            oStatement = oConn.prepareStatement(strSql);
            // The keyword is wrapped as %keyword% for a substring match; % or _ inside it still
            // act as wildcards, and a null keyword becomes the text "%null%".
            oStatement.setString(1, "%"+strKeyword+"%");
            oResultset = oStatement.executeQuery();
            while (oResultset.next()) {
                try {
                    oTmpObject = new Option();
                }
                catch (Exception e){
                   e.printStackTrace();
                    this.AddErr(e.getMessage());
                }
                if (oTmpObject.GetByRs(oResultset) == -1) {
                    // 添加到错误信息
                    this.AddErr(oTmpObject.getstrErrMsg());
                }
                this.Add(oTmpObject);
                oTmpObject = null;
            }
        }
        catch (SQLException se) {
            se.printStackTrace();
            // 添加到错误信息
            this.AddErr("Search失败，出错信息是" + se.getMessage());
            // 设置返回值
            iReturn = -1;
        }
        finally {
            try {
                if (oStatement != null) {
                    oStatement.close();
                }
                if (oResultset != null) {
                    oResultset.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    // 释放连接对象
                    oConn.close();
                }
            }
            catch (SQLException se) {
                se.printStackTrace();
            }
        }
        // 返回函数结果
        return iReturn;
    }
    
    /**
     * Builds a fixed header followed by "##description(index)##id" per row, ordered by opt_index
     * then opt_id, both descending. Rows Alpha/3/7 and Beta/1/9 give "==请选择==##
     * ##Alpha(3)##7##Beta(1)##9"; split on "##" this yields label/id pairs, the first being the
     * header with a single-space id.
     */
    public String GetOptionsString(int itfid) {
        Connection  oConn                   = null;
        Statement   oStatement              = null;
        ResultSet   oResultset              = null;
        String      strSql                  = "";
        StringBuffer strbufResultString     = new StringBuffer("==请选择==## ");
        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }
            oStatement = oConn.createStatement();
            strSql = "SELECT * FROM options WHERE opt_interface_id="+itfid+" ORDER BY opt_index DESC,opt_id DESC";
            // 执行SQL
            oResultset = oStatement.executeQuery(strSql);
            while (oResultset.next()) {
                strbufResultString.append("##");
                strbufResultString.append(oResultset.getString("opt_description"));
                strbufResultString.append("(");
                strbufResultString.append(oResultset.getString("opt_index"));
                strbufResultString.append(")");
                strbufResultString.append("##");
                strbufResultString.append(oResultset.getString("opt_id"));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return strbufResultString.toString();
        }
        finally {
            try {
                if (oStatement != null) {
                    oStatement.close();
                }
                if (oResultset != null) {
                    oResultset.close();
                }
                if (oConn != null && !oConn.isClosed()) {
                    // 释放连接对象
                    oConn.close();
                }
            }
            catch (SQLException se) {
            se.printStackTrace();
            }
        }
        return strbufResultString.toString();
    }
    /* private method and event */
    private int Add(Option oTmpObject) {
        if (!this.oList.contains(oTmpObject)) {
            this.oList.add(oTmpObject);
            return 0;
        }
        return -1;
    }

    private int Remove(Option oTmpObject) {
        this.oList.remove(oTmpObject);
        return 0;
    }

    /* public method and event */
    //  get all the Option items
    public LinkedList getoList() {
        return this.oList;
    }

    //  get the size of Option
    public int size() {
        return this.oList.size();
    }

    //  get the Option item by index number
    public Option item(int iIndex) {
        return this.oList.get(iIndex);
    }

    //  remove all item
    public void clear() {
        this.oList.clear();
    }

    /* private method and event */
    // add extern-error-string
    private void AddErr(String strNewErrMsg) {
        if (this.strErrMsg.equals("")) {
            this.strErrMsg = strNewErrMsg;
        }
        else {
            this.strErrMsg = this.strErrMsg + "; " + strNewErrMsg;
        }
    }

    /* public method and event */
    // get extern-error-string
    public String getstrErrMsg() {
        return this.strErrMsg;
    }

    // set extern-error-string
    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }
}
