/*
 * Holds the attachments linked to another record and fills that list from the database.
 * GetRelitives clears the list and queries attachments linked through scheduls_attachments in
 * descending att_id order. It builds an Attachment per row with GetByRs and appends it through
 * Add, which skips ids already listed. size() reports the row count taken during that query, and
 * item() reads the list by position.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

public class Attachments {

    private connpool pool = null;
    //定义返回结果集
    private LinkedList<Attachment> oList = null;
    /**
     * This is the row count of the last GetRelitives query. clear() and Add's duplicate skipping
     * leave it unchanged, so it can differ from oList.size().
     */
    private Integer iTotalObject = 0;
    private String strErrMsg = "";

    public Attachments() throws Exception, ClassNotFoundException, SQLException {
        oList = new LinkedList<Attachment>();
        pool = connpool.getInstance();


    }

    /**
     * Returns 0, or -1 on SQL failure. A row that fails to load in GetByRs is still added, and its
     * error is copied into strErrMsg here.
     */
    public int GetRelitives(String strRelitiveType,Integer iRelitiveId) {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        int iReturn = 0;
        String strCondition = "";

        try {

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            // The result set is scroll-insensitive so the cursor can jump to last() to count rows
            // and then return with beforeFirst().
            oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            //清空结果集
            oList.clear();

            if (strRelitiveType.equals("scheduls")) {
                strCondition = strCondition + " att_id IN (SELECT att_id FROM scheduls_attachments WHERE sch_id="+iRelitiveId+ ")";
            }

           

            String strSql = "SELECT * FROM attachments WHERE" + strCondition + " ORDER BY att_id DESC";

            oRs = oStat.executeQuery(strSql);
            // Example: with three matching rows, last() lands on row 3, so getRow() returns 3.
            oRs.last();
            //获取结果集数量
            iTotalObject = oRs.getRow();
            //回到第一行之前
            oRs.beforeFirst();


            Attachment oTmpObject = null;

            //扫描结果集，获取附件信息
            while (oRs.next() == true) {
                try {
                    oTmpObject = new Attachment();
                } catch (Exception e) {
                    e.printStackTrace();
                    AddErr(e.getMessage());
                }
                
                if (oTmpObject.GetByRs(oRs) == -1) {
                    AddErr(oTmpObject.getstrErrMsg());
                }
                this.Add(oTmpObject);

                oTmpObject = null;
            }//end expand result set


            iReturn = 0;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetRelitives失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachments.GetRelitives失败，出错信息是" + se.getMessage());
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
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }



        return iReturn;
    }//end GetRelitives

    private int Add(Attachment oTmpObject) {

        // contains uses Attachment.equals, which compares only iAttachmentId. A row whose id is
        // already listed returns -1 and is not added.
        if (oList.contains(oTmpObject) == false) {
            oList.add(oTmpObject);
            return 0;
        } else {
            return -1;
        }

    }

    private int Remove(Attachment oTmpObject) {
        oList.remove(oTmpObject);
        return 0;
    }

    //结果集相关信息返回函数
    public LinkedList getoList() {
        // Returns the internal list itself, so changes the caller makes alter this object's
        // contents.
        return oList;
    }

    public int size() {

        return this.iTotalObject;
    }

    public Attachment item(int iIndex) {
        // Index follows query order, newest att_id first; an index out of range throws
        // IndexOutOfBoundsException.
        return oList.get(iIndex);
    }

    public void clear() {
        oList.clear();
    }

    //添加错误信息，用分号分隔开
    private void AddErr(String strNewErrMsg) {
        if (strErrMsg.equals("")) {
            strErrMsg = strNewErrMsg;
        } else {
            strErrMsg = strErrMsg + "; " + strNewErrMsg;
        }
    }//end AddErr

    //系统get、set函数
    public String getstrErrMsg() {
        return strErrMsg;
    }

    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }
}//end class
