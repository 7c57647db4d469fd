/*
 * Stores and reads key/value/memo entries in the reginfo table and checks whether four required
 * keys exist. saveRegInfo inserts or updates a row through an updatable result set, getRegInfo
 * returns one column for a key, and isRegComplete counts the required keys. Each method takes a
 * pooled connection and closes its resources in finally. Failure is reported through the return
 * value (-1, an empty string, or false) after printing the error, never by throwing.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RegInfo {
    private connpool pool = null;

    public RegInfo() throws Exception,ClassNotFoundException, SQLException{
        pool = connpool.getInstance();
    }

    /**
     * Returns 0 on success and -1 on any exception. An existing row always gets ri_value replaced,
     * even by an empty string, while ri_memo changes only for a non-empty memo. A new row gets the
     * key plus only the non-empty value and memo. A null value or memo throws inside the try and
     * ends in -1.
     */
    public int saveRegInfo(String strKey, String strValue, String strMemo) {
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
            strSql = "SELECT * FROM reginfo WHERE ri_key=?";
            // The two int arguments set the result-set type and concurrency; the absolute,
            // updateRow and insertRow calls below need a scrollable, updatable result.
            oStatement = oConn.prepareStatement(strSql,1005,1008);
            oStatement.setString(1,strKey);
            oResultset = oStatement.executeQuery();
            if (oResultset.next()) {
               // 表示行为已经存在
               oResultset.absolute(1);
               oResultset.updateString("ri_value",strValue);
               if (!strMemo.equals("")) {
                oResultset.updateString("ri_memo",strMemo);
               }
               // 立即更新
               oResultset.updateRow();
            }else{
               // 插入新行
               oResultset.moveToInsertRow();
               oResultset.updateString("ri_key",strKey);
               // 值
               if (!strValue.equals("")) {
                oResultset.updateString("ri_value",strValue);
               }
               // 描述
               if (!strMemo.equals("")) {
                oResultset.updateString("ri_memo",strMemo);
               }
               oResultset.insertRow();
            }
        }catch (Exception e) {
            // 设置返回值
            iReturn=-1;
            e.printStackTrace();
            Tools.PrintDebug("ll1l11ll1l1l1111111111.ll1l11ll1l1l1ll11ll1111l1l1l1l1111l1l1l111l1l1l\u5931\u8d25\uff0c\u51fa\u9519\u4fe1\u606f\u662f" +e.getMessage());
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
     * strType "value" or an empty string selects ri_value and "memo" selects ri_memo. A missing
     * key, a SQL NULL or any exception all yield an empty string, so callers cannot tell them
     * apart.
     */
    public String getRegInfo(String strKey,String strType) {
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

            if (strType.equals("value")||strType.equals("")){
              strField = "ri_value";
            }else if (strType.equals("memo")) {
              strField = "ri_memo";
            }
            
            strSql = "SELECT "+strField+" FROM reginfo WHERE ri_key=?";
            oStatement = oConn.prepareStatement(strSql);
            oStatement.setString(1,strKey);
            // 执行SQL
            oResultset = oStatement.executeQuery();
            // 判断行
            if (oResultset.next()) {
               // getString is read twice; the first read only tests for NULL.
               strReturn=(oResultset.getString(strField)==null)?"":oResultset.getString(strField);
            }
        }catch (Exception e) {
            e.printStackTrace();
            Tools.PrintDebug("ll1l11ll1l1l1111111111.ll1l11ll1l1l1ll11ll1111l1l1l1l111l1l1l111l1l1l\u5931\u8d25\uff0c\u51fa\u9519\u4fe1\u606f\u662f" +e.getMessage());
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

    /**
     * Returns true only when each of the keys account, email, num and serial has at least one row;
     * any exception returns false. Extra rows for a key still count once, since each result is
     * checked with a single next().
     */
    public boolean isRegComplete() {
        Connection  oConn               = null;
        Statement   oStatement          = null;
        ResultSet   oResultset          = null;
        String      strSql              = null;
        boolean     bReturn             = true;
        int         i=0;

        try {
            // 获取连接对象
            oConn = pool.getConnection();
            if (oConn.isClosed()) { throw new SQLException("connection is closed!"); }

            // One Statement serves all four queries; each executeQuery on it closes the previous
            // ResultSet, so only the last one is left for finally to close.
            oStatement = oConn.createStatement();
            strSql = "SELECT * FROM reginfo WHERE ri_key='account'";
            // 执行SQL
            oResultset = oStatement.executeQuery(strSql);
            if (oResultset.next()) {
               i+=1;
            }
            strSql = "SELECT * FROM reginfo WHERE ri_key='email'";
            // 执行SQL
            oResultset = oStatement.executeQuery(strSql);
            if (oResultset.next()) {
               i+=1;
            }
            strSql = "SELECT * FROM reginfo WHERE ri_key='num'";
            // 执行SQL
            oResultset = oStatement.executeQuery(strSql);
            if (oResultset.next()) {
               i+=1;
            }
            strSql = "SELECT * FROM reginfo WHERE ri_key='serial'";
            // 执行SQL
            oResultset = oStatement.executeQuery(strSql);
            if (oResultset.next()) {
               i+=1;
            }
            // 判断结果
            if (i==4) {
              bReturn=true;
            }else{
              bReturn=false;
            }
        }catch (Exception e) {
            e.printStackTrace();
            Tools.PrintDebug("ll1l11ll1l1l1111111111.ll1l11llll1l1l1ll11ll11l11l1l1l1l1\uff0c\u51fa\u9519\u4fe1\u606f\u662f" +e.getMessage());
            bReturn=false;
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
        return bReturn;        
    }
}
