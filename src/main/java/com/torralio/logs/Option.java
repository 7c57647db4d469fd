/*
 * Holds one options row plus the data type of its linked interface row, loaded by option id. The
 * int constructor stores the id and calls GetById at once, which reads the joined row and passes
 * it to GetByRs. Only id, interface id, description, index and data type come from the database;
 * employee, data count, model and the interface name and description are set only through setters.
 */
package com.torralio.logs;

import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Option {
    private Integer iOptionId = 0;
    private Integer iEmployeeId = 0;
    private Integer iInterfaceId = 0;
    private String strDesc = "";
    private Integer iIndex = 0;
    private int iDataCount = 0;
    private int iModel = 0;
    private String strInterfaceName = "";
    private String strInterfaceDesc = "";
    private Integer iDataType = 0;
    private connpool pool = null;
    private String strErrMsg = "";

    public Option() throws Exception,ClassNotFoundException,SQLException {
        super();
        pool = connpool.getInstance();
    }

    /**
     * GetById's result is ignored, so an id with no row leaves every field but the id at its
     * default; check getstrErrMsg for SQL failures.
     */
    public Option(int iOptionId) throws Exception,ClassNotFoundException,SQLException {
        super();
        pool = connpool.getInstance();

        this.iOptionId = iOptionId;
        GetById();
    }

    public int GetById(){
        Connection oConn = null;
        Statement oStat = null;
        ResultSet oRs = null;
        int iReturn = 0;

        try{
            oConn = pool.getConnection();

            if(oConn.isClosed()){throw new SQLException("connection is closed!");}

            oStat = oConn.createStatement();

            // The LEFT JOIN keeps an option with no matching interface; itf_data_type is then NULL
            // and getInt turns it into 0.
            String strSql = "SELECT * FROM (options LEFT JOIN interface ON((options.opt_interface_id=interface.itf_id))) WHERE options.opt_id=" + iOptionId;
            
            oRs = oStat.executeQuery(strSql);

            if(oRs.next()){
                iReturn = GetByRs(oRs);
                // The GetByRs result is replaced by 0, so a found row yields 0 even if reading its
                // columns failed; that failure shows only in strErrMsg.
                iReturn = 0;
            }else{
                // 1 means no option has this id; the fields keep their current values.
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
     * Reads the row the cursor is on without moving it and needs the columns opt_id,
     * opt_interface_id, opt_description, opt_index and itf_data_type. Returns 0, or -1 with the
     * error appended.
     */
    protected int GetByRs(ResultSet oTmpRs){
        try{
            iOptionId = oTmpRs.getInt("opt_id");
            iInterfaceId = oTmpRs.getInt("opt_interface_id");
            strDesc = oTmpRs.getString("opt_description");
            iIndex = oTmpRs.getInt("opt_index");
            iDataType = oTmpRs.getInt("itf_data_type");

            return 0;
        }catch(SQLException se){
            se.printStackTrace();
            AddErr("GetByRs失败，出错信息是" + se.getMessage());
            return -1;
        }
    }

    /**
     * The first message is stored as is; later ones are appended after "; ".
     */
    private void AddErr(String strNewErrMsg){
        if(strErrMsg.equals("")){
            strErrMsg = strNewErrMsg;
        }else{
           strErrMsg = strErrMsg + "; " + strNewErrMsg;
        }
    }

    public Integer getiIndex() {
        return iIndex;
    }

    public void setiIndex(Integer iIndex) {
        this.iIndex = iIndex;
    }

    public Integer getiDataCount() {
        return iDataCount;
    }

    public void setiDataCount(Integer iDataCount) {
        this.iDataCount = iDataCount;
    }

    public Integer getiInterfaceId() {
        return iInterfaceId;
    }

    public void setiInterfaceId(Integer iInterfaceId) {
        this.iInterfaceId = iInterfaceId;
    }

    public Integer getiOptionId() {
        return iOptionId;
    }

    public void setiOptionId(Integer iOptionId) {
        this.iOptionId = iOptionId;
    }

    public String getstrDesc() {
        return strDesc;
    }

    public void setstrDesc(String strDesc) {
        this.strDesc = strDesc;
    }

    public String getstrErrMsg() {
        return strErrMsg;
    }

    public void setstrErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public void setstrInterfaceName(String strInterfaceName) {
        this.strInterfaceName = strInterfaceName;
    }

    public String getstrInterfaceName() {
        return strInterfaceName;
    }

    public void setstrInterfaceDesc(String strInterfaceDesc) {
        this.strInterfaceDesc = strInterfaceDesc;
    }

    public String getstrInterfaceDesc() {
        return strInterfaceDesc;
    }

    public void setiEmployeeId(Integer iEmployeeId) {
        this.iEmployeeId = iEmployeeId;
    }

    public Integer getiEmployeeId() {
        return iEmployeeId;
    }

    public void setiModel(int iModel) {
        this.iModel = iModel;
    }

    public int getiModel() {
        return iModel;
    }

    public Integer getiDataType() {
        return iDataType;
    }

    public void setiDataType(int iDataType) {
        this.iDataType = iDataType;
    }
    
    /**
     * Hashing and equality use only iOptionId, so two options with the same id are equal whatever
     * their other fields hold.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (iOptionId != null ? iOptionId.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Option)) {
            return false;
        }
        Option other = (Option) object;
        if ((this.iOptionId != other.iOptionId && (this.iOptionId == null || !this.iOptionId.equals(other.iOptionId)))) {
            return false;
        }
        return true;
    }
}
