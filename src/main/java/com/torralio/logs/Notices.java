/*
 * Loads every notice of one type for one employee into a list of Notice objects, each filled by
 * Notice.GetByRs from the same joined queries Notice.GetById uses. GetAllByEmployee clears the
 * list, stores the row count, then walks the rows. size() returns that stored count, and item()
 * reads the list by position.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

public class Notices {
    private LinkedList<Notice> oList = null;
    private List oQuery = null;
    private String strErrMsg = "";
    /**
     * Row count of the last query, set before the list fills; clear() does not reset it, so it can
     * differ from the list length.
     */
    private Integer iTotalObject = 0;
    private Integer iEmployeeId = 0;
    private connpool pool = null;

    public Notices() throws Exception,ClassNotFoundException,SQLException {
        super();
        oList = new LinkedList<Notice>();
        pool = connpool.getInstance();
    }

    /**
     * The parameter hides the field of the same name, which stays unchanged. Returns 0, or -1 for
     * an unknown type or any exception.
     */
    public int GetAllByEmployee(int iType,Integer iEmployeeId){
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        Notice oTmpObject = null;
        int iReturn = 0;

        try{
            oList.clear();

            oConn = pool.getConnection();

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oStat = oConn.createStatement();
            String strSql = null;

            if(iType == 0){
                strSql = "SELECT notice_queue.*,messages.msg_sender AS noq_sender,messages.msg_createtime AS noq_date,messages.msg_title AS noq_title FROM (notice_queue LEFT JOIN messages ON((notice_queue.noq_obj_id=messages.msg_id))) WHERE notice_queue.noq_type=0 AND notice_queue.noq_emp_id=" + iEmployeeId;
            }else if(iType == 1){
                strSql = "SELECT notice_queue.*,scheduls.sch_date AS noq_date,scheduls.sch_time AS noq_time,scheduls.sch_name AS noq_title,scheduls.sch_description AS noq_description FROM (notice_queue LEFT JOIN scheduls ON((notice_queue.noq_obj_id=scheduls.sch_id))) WHERE notice_queue.noq_type=1 AND notice_queue.noq_emp_id=" + iEmployeeId;
            }else{
                // Any type other than 0 or 1 stops here; the list is already empty, and finally
                // still closes the connection.
                AddErr("非法的参数iType="+iType);
                return -1;
            }

            oRs = oStat.executeQuery(strSql);

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oRs.close();
            oStat.close();
            oStat = oConn.createStatement();
            oRs = oStat.executeQuery(strSql);
            // last() then getRow() gives the count, e.g. 3 rows leave the cursor on row 3;
            // beforeFirst rewinds so the loop starts at row 1.
            oRs.last();
            iTotalObject = oRs.getRow();

            oRs.beforeFirst();

            while(oRs.next()){
                oTmpObject = new Notice();
                // A row that fails to read is still added, and its error is copied into this
                // list's message.
                if(oTmpObject.GetByRs(oRs) == -1){
                    AddErr(oTmpObject.getStrErrMsg());
                }
                Add(oTmpObject);
                oTmpObject = null;
            }

            iReturn = 0;
        }catch(Exception e){
            e.printStackTrace();
            AddErr("GetAllByEmployee失败，出错信息是" + e.getMessage());
            Tools.PrintDebug("Notices.GetAllByEmployee失败，出错信息是" + e.getMessage());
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
     * Skips a notice equal to one already listed, which means the same queue id; returns -1 for
     * such a duplicate.
     */
    private int Add(Notice oTmpObject){
        if(!oList.contains(oTmpObject)){
            oList.add(oTmpObject);
            return 0;
        }else{
            return -1;
        }
    }
    
    private int Remove(Notice oTmpObject){
        oList.remove(oTmpObject);
        return 0;
    }
    
    /**
     * Returns the field itself, so changes made by a caller show up here.
     */
    public LinkedList getoList() {
        return oList;
    }
    
    public int size(){
        return iTotalObject;
    }

    public Notice item(int iIndex){
        return oList.get(iIndex);
    }

    public void clear(){
        oList.clear();
    }
    
    private void AddErr(String strNewErrMsg){
        if(strErrMsg.equals("")){
            strErrMsg = strNewErrMsg;
        }else{
           strErrMsg = strErrMsg + "; " + strNewErrMsg;
        }
    }

    public String getstrErrMsg() {
        return strErrMsg;
    }    

    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }
}
