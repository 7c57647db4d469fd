/*
 * Represents one row of the attachments table and moves it between the database and its fields.
 * GetById and GetByRs load the fields, Save inserts or updates the row, Delete removes it, and
 * AddRelitive and DeleteRelitive maintain link rows in scheduls_attachments. Each database method
 * takes its own connection from pool, builds its SQL from the current fields, and closes
 * statement, result set and connection in finally. On SQLException a method returns -1 and appends
 * the message to strErrMsg instead of throwing. iAttachmentId is the key used by every query and
 * by equals and hashCode.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Attachment {

    //成员变量定义
    private Integer iAttachmentId = 0;
    /**
     * Save treats an empty name as "not set" and skips the column.
     */
    private String strSrcName = "";
    private String strNewName = "";
    private int iSize = 0;

    /**
     * Grows through AddErr and is never cleared by this class except through setstrErrMsg.
     */
    private String strErrMsg = "";
    //连接池对象定义
    private connpool pool = null;

    //构造函数
    public Attachment() throws Exception, ClassNotFoundException, SQLException {

        pool = connpool.getInstance();



    }

    /**
     * The status from GetById is discarded. A missing row leaves the other fields at their
     * defaults with no error recorded, and an SQL failure shows only in strErrMsg.
     */
    public Attachment(int iAttachmentId) throws Exception, ClassNotFoundException, SQLException {

        pool = connpool.getInstance();
        this.iAttachmentId = iAttachmentId;
        this.GetById();

    }

    //更新对象到数据库，如果是新添加则直接插入，如果存在则更新
    public int Save() {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        int iReturn = 0;

        try {

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            // The row is edited through the cursor (moveToInsertRow, absolute, updateRow) rather
            // than with INSERT or UPDATE text, so the result set must be updatable and scrollable.
            oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,  //支持JDBC2.0
                    ResultSet.CONCUR_UPDATABLE);

            // With id 0 this query still provides the updatable column set that moveToInsertRow
            // builds on.
            String strSql = "SELECT * FROM attachments WHERE att_id=" + iAttachmentId;
            oRs = oStat.executeQuery(strSql);

            if (iAttachmentId == 0) {
                oRs.moveToInsertRow();
            } else {
                // absolute(1) moves the cursor onto the single row matched by att_id before its
                // columns are changed.
                oRs.absolute(1);
            }


            // Only non-empty names and a non-zero size are written. Save therefore cannot store an
            // empty name or a size of 0; on update those columns keep their stored values.
            if (!strSrcName.equals("")) {
                oRs.updateString("att_srcname", strSrcName);
            }
            if (!strNewName.equals("")) {
                oRs.updateString("att_newname", strNewName);
            }
            if (iSize != 0) {
                oRs.updateInt("att_size", iSize);
            }




            // On insert, the cursor is moved with last() and att_id is read from that row. Keeping
            // the new key makes a later Save update this row instead of inserting again.
            if (iAttachmentId == 0) {
                oRs.insertRow();
                oRs.last();
                iAttachmentId = oRs.getInt("att_id");


            } else {
                oRs.updateRow();
            }

            

            iReturn = 0;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Save失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.Save失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            // Close failures are only printed and do not change the returned code.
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
    }//end Save()

    /**
     * Returns 0 even when no row matched. The fields are left as they were, and no statement is
     * run against scheduls_attachments.
     */
    public int Delete() {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;

        try {

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            oStat = oConn.createStatement();

            String strSql = "DELETE FROM attachments WHERE att_id=" + iAttachmentId;

            oStat.executeUpdate(strSql);



        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("Delete失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.Delete失败，出错信息是" + se.getMessage());
            return -1;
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



        return 0;
    }//end Delete()

    //根据附件ID获取对象信息
    public int GetById() {
        // Returns 0 when the row was found and copied. Returns 1 when no row has this id, leaving
        // the fields unchanged and recording no error. Returns -1 on SQL failure, and a -1 from
        // GetByRs is passed through.
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;


        try {
            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            oStat = oConn.createStatement();

            String strSql = "SELECT * FROM attachments WHERE att_id=" + iAttachmentId;
            oRs = oStat.executeQuery(strSql);

            if (oRs.next() == true) {
                iReturn = GetByRs(oRs);
            } else {
                //没有找到对象
                iReturn = 1;
            }

        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetById失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.GetById失败，出错信息是" + se.getMessage());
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
    }//end GetById

    //从记录集中获取对象信息
    protected int GetByRs(ResultSet oTmpRs) {

        // Reads the row at the cursor's current position, so the caller must first move onto a
        // row, as GetById and Attachments.GetRelitives do with next(). The result set is neither
        // advanced nor closed here.
        try {

            iAttachmentId = oTmpRs.getInt("att_id");
            strSrcName = oTmpRs.getString("att_srcname");
            strNewName = oTmpRs.getString("att_newname");
            iSize = oTmpRs.getInt("att_size");




            return 0;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("GetByRs失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.GetByRs失败，出错信息是" + se.getMessage());
            return -1;
        }



    }//end GetByRs


    /**
     * Only the type "scheduls" is handled. Any other type runs no SQL and still returns 0.
     */
    public int DeleteRelitive(String strRelitiveType, Integer iRelitiveId) {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        try {

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }

            oStat = oConn.createStatement();
            String strSql = "";

            if (strRelitiveType.equals("scheduls") ) {
                strSql = "DELETE FROM scheduls_attachments WHERE att_id=" + iAttachmentId + " AND sch_id=" + iRelitiveId;
                oStat.executeUpdate(strSql);
            }

            
            

            iReturn = 0;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("DeleteRelitive失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.DeleteRelitive失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }

                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }



        return iReturn;
    }//end DeleteRelitive

    public int AddRelitive(String strRelitiveType, Integer iRelitiveId) {
        int iReturn = 0;
        Connection oConn = null;
        Statement oStat = null;
        try {

            oConn = pool.getConnection();
            if (oConn.isClosed()) {
                throw new SQLException("connection is closed!");
            }
            oStat = oConn.createStatement();


            //先删除已有的关联，再重新添加
            DeleteRelitive(strRelitiveType,iRelitiveId);
            // DeleteRelitive uses its own connection and its result is ignored. A failed delete is
            // only recorded in strErrMsg, and the INSERT below is still attempted.
            String strSql = "";

            if (strRelitiveType.equals("scheduls") ) {
                strSql = "INSERT INTO scheduls_attachments(att_id,sch_id) VALUES(" + iAttachmentId + "," + iRelitiveId + ")";
                oStat.executeUpdate(strSql);
            }


           

            iReturn = 0;
        } catch (SQLException se) {
            se.printStackTrace();
            AddErr("AddRelitive失败，出错信息是" + se.getMessage());
            Tools.PrintDebug( "Attachment.AddRelitive失败，出错信息是" + se.getMessage());
            iReturn = -1;
        } finally {
            try {
                if (oStat != null) {
                    oStat.close();
                }

                if (oConn != null && !oConn.isClosed()) {
                    oConn.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }

        return iReturn;
    }//end AddRelitive

    //添加错误信息，用分号分隔开
    private void AddErr(String strNewErrMsg) {
        // Example: with strErrMsg empty, AddErr("a") gives "a", and a later AddErr("b") gives "a;
        // b".
        if (strErrMsg.equals("")) {
            strErrMsg = strNewErrMsg;
        } else {
            strErrMsg = strErrMsg + "; " + strNewErrMsg;
        }
    }//end AddErr

    //get和set函数
    public Integer getiAttachmentId() {
        return iAttachmentId;
    }

    public void setiAttachmentId(Integer iAttachmentId) {
        this.iAttachmentId = iAttachmentId;
    }

   
    public String getstrSrcName() {
        return strSrcName;
    }

    public void setstrSrcName(String strSrcName) {
        this.strSrcName = strSrcName;
    }

    public String getstrNewName() {
        return strNewName;
    }

    public void setstrNewName(String strNewName) {
        this.strNewName = strNewName;
    }

    public int getiSize() {
        return iSize;
    }

    public void setiSize(int iSize) {
        this.iSize = iSize;
    }





    //系统函数
    public String getstrErrMsg() {
        return strErrMsg;
    }

    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash depends only on iAttachmentId, matching equals; a null id hashes to 0.
        hash += (iAttachmentId != null ? iAttachmentId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Attachment)) {
            return false;
        }
        Attachment other = (Attachment) object;
        // The != test compares Integer references and is only a shortcut, so equal values in
        // different objects fall through to equals. Two unsaved attachments with id 0 are
        // therefore equal. Attachments.Add uses this through contains.
        if ((this.iAttachmentId != other.iAttachmentId && (this.iAttachmentId == null || !this.iAttachmentId.equals(other.iAttachmentId)))) {
            return false;
        }
        return true;
    }
}
