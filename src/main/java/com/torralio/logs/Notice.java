/*
 * Reads, saves and deletes one notice_queue row by its id. On read, it joins messages (type 0) or
 * scheduls (type 1) to fill in title, date, sender or description. GetById builds its query from
 * iType and iQueueId and hands the row to GetByRs, which Notices also calls for each row it lists.
 * Save inserts when iQueueId is 0 and updates otherwise. Failures are not thrown: the methods
 * return -1 and append text to strErrMsg.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Notice {
    /**
     * Row key in notice_queue; 0 marks a notice not yet stored, which makes Save insert instead of
     * update.
     */
    private Integer iQueueId = 0;
    private Integer iEmployeeId = 0;
    /**
     * Chooses the joined table: 0 reads from messages, 1 from scheduls. GetByRs overwrites it with
     * the stored noq_type.
     */
    private int iType = 0;
    private Integer iObjectId = 0;
    private String strTitle = null;
    private Integer iSender = 0;
    private String strDate = null;
    private String strDescription = null;
    /**
     * Grows through AddErr and is replaced only by its setter, so messages from earlier failed
     * calls stay in it.
     */
    private String strErrMsg = "";
    private connpool pool = null;

    public Notice() throws Exception,ClassNotFoundException,SQLException {
        super();
        pool = connpool.getInstance();
    }

    /**
     * Needs iQueueId and iType set first. Returns 0 when the row is read, 1 when no row has that
     * id (fields untouched), and -1 on an SQL error or a failed GetByRs.
     */
    public int GetById(){
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        int iReturn = 0;

        try{
            oConn = pool.getConnection();

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oStat = oConn.createStatement();
            String strSql = null;

            // With iType 0 and iQueueId 5 this reads queue row 5 joined to the message whose
            // msg_id equals its noq_obj_id; the LEFT JOIN keeps the queue row with null message
            // columns when none matches.
            if(iType == 0){
                strSql = "SELECT notice_queue.*,messages.msg_sender AS noq_sender,messages.msg_createtime AS noq_date,messages.msg_title AS noq_title FROM (notice_queue LEFT JOIN messages ON((notice_queue.noq_obj_id=messages.msg_id))) WHERE notice_queue.noq_id=" + iQueueId;
            }else if(iType == 1){
                strSql = "SELECT notice_queue.*,scheduls.sch_date AS noq_date,scheduls.sch_time AS noq_time,scheduls.sch_name AS noq_title,scheduls.sch_description AS noq_description FROM (notice_queue LEFT JOIN scheduls ON((notice_queue.noq_obj_id=scheduls.sch_id))) WHERE notice_queue.noq_id=" + iQueueId;
            }
            
            oRs = oStat.executeQuery(strSql);
            if(oRs.next()){
                iReturn = GetByRs(oRs);
            }else{
                iReturn = 1;
            }
        }catch(SQLException se){
            se.printStackTrace();
            AddErr("GetById失败，出错信息是" + se.getMessage());
            iReturn = -1;
        }finally{
            try{
                if(oStat!=null){oStat.close();}
                if(oRs!=null){oRs.close();}
                if(oConn!=null&&!oConn.isClosed()){oConn.close();}
            }catch(SQLException se){
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    /**
     * Copies the row the cursor is on without moving it, so callers position it first. Needs the
     * aliased columns noq_title, noq_date and, by type, noq_sender or noq_time and
     * noq_description.
     */
    protected int GetByRs(ResultSet oTmpRs){
        try{
            iQueueId = oTmpRs.getInt("noq_id");
            iEmployeeId = oTmpRs.getInt("noq_emp_id");
            // The type comes from the row, so the branch below follows the stored type, not the
            // value set before GetById.
            iType = oTmpRs.getInt("noq_type");
            iObjectId = oTmpRs.getInt("noq_obj_id");
            strTitle = oTmpRs.getString("noq_title");

            if(iType == 0){
                // JDBC getInt gives 0 for SQL NULL, so a notice whose message is gone gets sender
                // 0.
                iSender = oTmpRs.getInt("noq_sender");

                String strFormat = oTmpRs.getString("noq_date");
                // Drops fractional seconds from the timestamp text, e.g. "...10:15:30.0" becomes
                // "...10:15:30". A dot at position 0 is left in place; a null date (the message is
                // gone) stays null.
                if(strFormat != null && strFormat.indexOf(".")>0){
                    strFormat = strFormat.substring(0, strFormat.indexOf("."));
                }
                strDate = strFormat;
            }else if(iType == 1){
                // Date and time are joined by a space; if no schedule matched, both are null and
                // the text becomes "null null".
                strDate = oTmpRs.getString("noq_date") + " " + oTmpRs.getString("noq_time");
                strDescription = oTmpRs.getString("noq_description");
            }

            return 0;
        }catch(SQLException se){
            se.printStackTrace();
            AddErr("GetByRs失败，出错信息是" + se.getMessage());
            return -1;
        }
    }

    /**
     * Writes only employee, type and object id; title, date, sender and description are not
     * stored. Any exception is caught and gives -1.
     */
    public int Save(){
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        int iReturn = 0;

        try{
            String strSql = "SELECT * FROM notice_queue WHERE noq_id=" + iQueueId;
            oConn = pool.getConnection();

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            oRs = oStat.executeQuery(strSql);

            // For id 0 the cursor moves to the insert row; otherwise absolute(1) places it on the
            // first matched row, which updateRow then changes.
            if(iQueueId == 0){
                oRs.moveToInsertRow();
            }else{
                oRs.absolute(1);
            }

            oRs.updateInt("noq_emp_id",iEmployeeId );
            oRs.updateInt("noq_type", iType);
            oRs.updateInt("noq_obj_id",iObjectId);

            if(iQueueId == 0){
                oRs.insertRow();
                // The new id is read from whatever row the result set reports as last after the
                // insert, so a later Save updates instead of inserting again.
                oRs.last();
                iQueueId = oRs.getInt("noq_id");
            }else{
                oRs.updateRow();
            }

            iReturn = 0;
        }catch(Exception e){
            e.printStackTrace();
            AddErr("Save失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Notice.Save失败，出错信息是" + e.getMessage());
            iReturn = -1;
        }finally{
            try{
                if(oStat!=null){oStat.close();}
                if(oRs!=null){oRs.close();}
                if(oConn!=null&&!oConn.isClosed()){oConn.close();}
            }catch(SQLException se){
                se.printStackTrace();
            }
        }

        return iReturn;
    }

    /**
     * Returns 0 even when no row matched, since the update count is not read; the fields keep
     * their values.
     */
    public int Delete(){
        Connection oConn = null;
        Statement oStat = null;

        try{
            String strSql = "DELETE FROM notice_queue WHERE noq_id=" + iQueueId;
            oConn = pool.getConnection();

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oStat = oConn.createStatement();
            oStat.executeUpdate(strSql);
        }catch(SQLException se){
            se.printStackTrace();
            AddErr("Delete失败，出错信息是" + se.getMessage());
            Tools.PrintDebug("Notice.Delete失败，出错信息是" + se.getMessage());
            return -1;
        }finally{
            try{
                if(oStat!=null){oStat.close();}
                if(oConn!=null&&!oConn.isClosed()){oConn.close();}
            }catch(SQLException se){
                se.printStackTrace();
            }
        }

        return 0;
    }
    
    /**
     * The first message is stored as is, later ones follow "; ", so "A" then "B" gives "A; B".
     */
    private void AddErr(String strNewErrMsg){
        if(strErrMsg.equals("")){
            strErrMsg = strNewErrMsg;
        }else{
           strErrMsg = strErrMsg + "; " + strNewErrMsg;
        }        
    }
    
    public Integer getIQueueId() {
        return iQueueId;
    }

    public void setIQueueId(Integer queueId) {
        this.iQueueId = queueId;
    }

    public Integer getIEmployeeId() {
        return iEmployeeId;
    }

    public void setIEmployeeId(Integer employeeId) {
        this.iEmployeeId = employeeId;
    }

    public int getIType() {
        return iType;
    }

    public void setIType(int type) {
        this.iType = type;
    }

    public Integer getIObjectId() {
        return iObjectId;
    }

    public void setIObjectId(Integer objectId) {
        this.iObjectId = objectId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public Integer getISender() {
        return iSender;
    }

    public void setISender(Integer sender) {
        this.iSender = sender;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrErrMsg() {
        return strErrMsg;
    }

    public void setStrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    /**
     * Only iQueueId counts for hashing and equality, so two unsaved notices (both id 0) are equal;
     * Notices.Add relies on this to skip repeats.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iQueueId != null ? iQueueId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Notice)) {
            return false;
        }
        Notice other = (Notice) object;
        if ((this.iQueueId != other.iQueueId && (this.iQueueId == null || !this.iQueueId.equals(other.iQueueId)))) {
            return false;
        }
        return true;
    }
}
