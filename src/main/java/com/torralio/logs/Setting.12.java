package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Maintains rows in the interface, fields_type and setting tables. Each method takes its own
 * connection from pool and closes it before returning. Failure shows as -1 or "", with the reason
 * kept in strErrMsg.
 */
public class Setting {
    private static Logger logger = Logger.getLogger( "FLOW" );
    
    private connpool pool = null;
    private String strResultXML;
    
    private String strErrMsg = null;
    private Integer iID;
    private Integer iTempletId = 0;
    
    /**
     * GetRMString 读取关联字段字符串(以“##”分隔)
     * @return 成功返回关联字段字符串
     * 失败返回""
     */
    public String GetRMString(int iModule, Integer templetid)
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        StringBuffer strbufReturn = new StringBuffer("");
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement();
            
            // Each row adds five values, each followed by "##". Two rows give
            // "a##b##1##1##0##c##d##2##0##1##", ending in "##". An empty result and a failure both
            // return "".
            String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_module="+ iModule +" AND itf_templet="+ templetid +" ORDER BY itf_index";
            logger.debug("GetRMString:"+ sql);
            rs = oStat.executeQuery(sql);
            
            while(rs.next()){
                strbufReturn.append(rs.getString("itf_name"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_description"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_index"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_visiable"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_edittype"));
                strbufReturn.append("##");
            }
        }
        catch(Exception e){
            e.printStackTrace();
            // strErrMsg is only set on failure and is not cleared by later successful calls.
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e);
            return "";
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                // A connection that is already closed is left alone. Only an open one is closed.
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e);
                return "";
            }
        }
        
        return strbufReturn.toString();
    }//GetRMString结束
    
    
    /**
     * GetRelatedFields 读取特定模板的关联字段信息，结果存入strResultXML
     * @return 成功返回0
     * 失败返回-1
     */
    public int GetRelatedFields(Integer id)
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement();
            
            String sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_templet="+ id +" ORDER BY itf_module,itf_index";
            logger.debug("GetRelatedFields:"+ sql);
            rs = oStat.executeQuery(sql);
            
            // strResultXML is reset on every call. If reading fails partway, it keeps the partial
            // text, so check for a return of 0 before using it.
            strResultXML = "<result>";
            while(rs.next()){
                // Numeric columns go through getInt, so SQL NULL appears as 0. Fields come ordered
                // by module, then index.
                strResultXML += "<field id=\""+ rs.getInt("itf_id") +"\" module=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" name=\""+ rs.getString("itf_name") +"\" index=\""+ rs.getInt("itf_index") +"\" visiable=\""+ rs.getInt("itf_visiable") +"\" edittype=\""+ rs.getInt("itf_edittype") +"\">";
                strResultXML += "<![CDATA["+ rs.getString("itf_description") +"]]>";
                strResultXML += "</field>";
            }
            strResultXML += "</result>";
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e);
                return -1;
            }
        }

        return 0;
    }//GetRelatedFields结束
    
    
    /**
     * SaveRelated 保存字段信息（字段信息包括编号id、字段类型、名称、描述、顺序索引、是否显示、编辑类别）
     * itfid为字段编号(itf_id)，为0时新增记录
     * module为字段所属系统模块
     * name为字段名称
     * description为字段描述
     * index为排序索引
     * visiable为字段是否显示
     * edittype为编辑类别
     * @return 成功返回0
     * 失败返回-1
     */
    public int SaveRelated(Integer itfid, Integer module, String name, String description, Integer index, Integer visiable, Integer edittype)
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            // Scroll-sensitive, updatable results are needed for moveToInsertRow, absolute and
            // updateRow below.
            oStat = oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
            String sql = "SELECT * FROM interface WHERE itf_id="+ itfid;
            logger.debug("SaveRelated:"+ sql);
            
            rs = oStat.executeQuery(sql);
            
            // An itfid of 0 means a new record. Any other id edits the first matching row. If no
            // row matches, absolute(1) finds nothing, the update calls throw, and the method
            // returns -1.
            if (itfid.equals(0))
                rs.moveToInsertRow();
            else
                rs.absolute(1);    //指向第一条记录
            
            rs.updateInt("itf_module", module);
            rs.updateString("itf_name", name);
            // Saved rows always get itf_type 6, the type that GetRMString and GetRelatedFields
            // filter on, and itf_data_type 0.
            rs.updateInt("itf_type", new Integer(6));
            rs.updateInt("itf_data_type", new Integer(0));
            rs.updateString("itf_description", description);
            rs.updateInt("itf_index", index);
            rs.updateInt("itf_visiable", visiable);
            rs.updateInt("itf_edittype", edittype);
            
            if (itfid.equals(0)){
                rs.insertRow();
                // Moves the cursor off the insert row so that the itf_id read below comes from a
                // row in the result set.
                rs.last();
            }
            else{
                rs.updateRow();
            }
            
            iID = rs.getInt("itf_id");
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//SaveRelated执行完毕，成功返回0，失败返回-1
    
    
    /**
     * UpdateFieldType 保存字段类型
     *         bNewOnly = true  只新增，不更新已有记录
     *         bNewOnly = false 新增或更新
     * @return 成功返回0
     * 失败返回-1
     */
    public int UpdateFieldType(String itfid, String tplid, String ftvalue, boolean bNewOnly)
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            //参数直接拼入SQL，只接受整数
            for (String v : new String[]{itfid, tplid, ftvalue}){
                // Each value must be an optional minus sign followed by digits. A null value skips
                // this check. In the update branch Integer.parseInt then throws and the method
                // returns -1.
                if (v!=null && !v.trim().matches("-?\\d+"))
                    throw new SQLException("invalid number: "+ v);
            }
            
            oStat = oConn.createStatement();
            String sql = "SELECT tpl_itf_type FROM fields_type WHERE itf_id="+ itfid +" AND tpl_id="+ tplid;
            logger.debug("UpdateFieldType:"+ sql);
            
            rs = oStat.executeQuery(sql);
            
            // A missing pair is always inserted. An existing pair is changed only when bNewOnly is
            // false.
            if (!rs.next()){
                sql = "INSERT INTO fields_type(itf_id,tpl_id,tpl_itf_type) VALUES("+ itfid +","+ tplid +","+ ftvalue +")";
                logger.debug("UpdateFieldType:"+ sql);
                oStat.executeUpdate(sql);
            }
            else{
                if (!bNewOnly){
                    // The stored type is read before any executeUpdate, because running another
                    // statement on oStat closes rs. The row is rewritten only when the value
                    // differs.
                    if (Integer.parseInt(ftvalue)!=rs.getInt("tpl_itf_type")){
                        sql = "UPDATE fields_type SET tpl_itf_type="+ ftvalue +" WHERE tpl_id="+ tplid +" AND itf_id="+ itfid;
                        logger.debug("UpdateFieldType:"+ sql);
                        oStat.executeUpdate(sql);
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//UpdateFieldType执行完毕，成功返回0，失败返回-1
    
    
    /***********************修改setting表中的特定值**************************************/
    public int SetTimeUpOfLogCreate(String strValue)
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);//创建Statement对象
            // iTempletId starts at 0 and is not changed in this class, so this always addresses
            // set_tpl_id 0.
            String sql = "SELECT * FROM " +"setting " +"WHERE set_key='logcreate' AND set_tpl_id="+ iTempletId;
            logger.debug("SetTimeUpOfLogCreate:" +sql);
            
            rs = oStat.executeQuery(sql);
            
            // Only the first matching row is updated. With no match, a row with this template id,
            // key and value is inserted instead.
            if (rs.next()){
                rs.updateString("set_value", strValue);
                rs.updateRow();
            }
            else{
                rs.moveToInsertRow();
                rs.updateInt("set_tpl_id", iTempletId);
                rs.updateString("set_key","logcreate");
                rs.updateString("set_value", strValue);
                rs.insertRow();
                rs.last();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//SetTimeUpOfLogCreate函数执行完毕，成功返回0，失败返回-1
    
}
