/*
 * Reads and writes key/value settings in the setting table, scoped to the template id held by this
 * object. Write inserts or updates a row through an updatable result set and Read returns its
 * value. Both filter on the template id, so setiTempletId must be called first to work on anything
 * but template 0.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SProp {
    private connpool        pool            = null;
    /**
     * Starts at 0; written into the SQL as a quoted literal, e.g. set_tpl_id='5', and as an int
     * when a row is inserted.
     */
    private Integer         iTempletId      = 0;

    public SProp() throws Exception,ClassNotFoundException, SQLException {
        this.pool = connpool.getInstance();
    }

    /**
     * Returns 0 on success and -1 on any exception. An existing row has set_value replaced even by
     * an empty string. A new row gets the template id, the key, and the value only if it is
     * non-empty, so a null value on insert ends in -1.
     */
    public int Write(String strKey, String strValue) {
        Connection  oConn               = null;
        PreparedStatement oStatement    = null;
        ResultSet   oResultset          = null;
        String      strSql              = null;
        int         iReturn             = 0;

        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }

            // 建立可更新的Statement
            strSql = "SELECT * FROM setting WHERE set_tpl_id='"+this.iTempletId+"' AND set_key=?";
            oStatement = oConn.prepareStatement(strSql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
            oStatement.setString(1,strKey);
            oResultset = oStatement.executeQuery();
            if (oResultset.next()) {
               // 表示行为已经存在
               oResultset.absolute(1);
               oResultset.updateString("set_value",strValue);
               // 立即更新
               oResultset.updateRow();
            }else{
               // 插入新行
               oResultset.moveToInsertRow();
               oResultset.updateInt("set_tpl_id",this.iTempletId.intValue());
               // 那一项
               oResultset.updateString("set_key",strKey);
               // 值
               if (!strValue.equals("")) {
                oResultset.updateString("set_value",strValue);
               }
               oResultset.insertRow();
            }
        }catch (Exception e) {
            // 设置返回值
            iReturn=-1;
            e.printStackTrace();
            Tools.PrintDebug("SProp.Write失败，出错信息是" +e.getMessage());
        }finally {
            try {
                if (oStatement!=null){
                  oStatement.close();
                }
                if (oResultset!=null){
                  oResultset.close();
                }
                if (oConn!=null&&!oConn.isClosed()) {
                  // 释放连接对象
                 oConn.close();
                }
            }catch (SQLException se) {
                se.printStackTrace();
            }

        }
        // 返回函数结果
        return iReturn;
    }

    /**
     * Returns set_value for the current template and key, or an empty string when no row matches,
     * the column is NULL, or an error occurs.
     */
    public String Read(String strKey) {
        Connection  oConn               = null;
        PreparedStatement oStatement    = null;
        ResultSet   oResultset          = null;
        String      strSql              = null;
        String      strReturn           = "";
        String      strField            = "*";


        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }

            // The same column name builds the SELECT and reads the result, so the two stay in
            // step.
            strField = "set_value";
            
            strSql = "SELECT "+strField+" FROM setting WHERE set_tpl_id='"+this.iTempletId+"' AND set_key=?";
            oStatement = oConn.prepareStatement(strSql);
            oStatement.setString(1,strKey);
            // 执行SQL
            oResultset = oStatement.executeQuery();
            // 判断行
            if (oResultset.next()) {
               strReturn=(oResultset.getString(strField)==null)?"":oResultset.getString(strField);
            }
        }catch (Exception e) {
            e.printStackTrace();
            Tools.PrintDebug("SProp.Read失败，出错信息是" +e.getMessage());
        }finally {
            try {
                if (oStatement!=null){
                  oStatement.close();
                }
                if (oResultset!=null){
                  oResultset.close();
                }
                if (oConn!=null&&!oConn.isClosed()) {
                  // 释放连接对象
                 oConn.close();
                }
            }catch (SQLException se) {
                se.printStackTrace();
            }

        }
        // 返回函数结果
        return strReturn;
    }
    // get TempletId
    public Integer getiTempletId() {
        return this.iTempletId;
    }

    // set TempletId
    public void setiTempletId(Integer iTempletId) {
        this.iTempletId = iTempletId;
    }
}
