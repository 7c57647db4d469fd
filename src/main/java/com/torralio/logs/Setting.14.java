package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Database accessors that read and write export and interface settings,
 * and log any failures.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");	
	private connpool pool = null;
	private String strErrMsg = null;
	/**
	 * Template id that scopes every setting row read or written here; starts at 0.
	 */
	private Integer iTempletId = 0;

	/**
	 * Stores the exportxls setting for the current template id. Returns 0 on success and -1 on any
	 * failure, with the message kept in strErrMsg.
	 */
	public int SetExportXlsOpenValue(String strValue) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			// Throwing here sends a closed pooled connection through the same logging and -1 path
			// as any other error.
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				// A scroll-sensitive, updatable cursor lets the same query either update the
				// existing row in place or insert a new one. This makes the method an upsert keyed
				// by set_key and iTempletId.
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='exportxls' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetExportXlsOpenValue:" + sql);
				rs = oStat.executeQuery(sql);
				// Only the first matching row is changed. Any further rows with the same key and
				// template are left as they were.
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "exportxls");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}
	/**
	 * Same upsert as SetExportXlsOpenValue, for the xlstype key.
	 */
	public int SetExportXlsType(String strValue) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='xlstype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetExportXlsType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "xlstype");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Returns the xlstype value for the current template, 0 when no row exists and -1 on failure.
	 * The setters write set_value as a string; it is read back here as an int.
	 */
	public int GetExportXlsType() {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();
				String sql = "SELECT set_value FROM setting WHERE set_key='xlstype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("GetExportXlsType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					iReturn = rs.getInt("set_value");					
				}else{
					iReturn = 0;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e);
				return -1;
			}
		}
		return iReturn;
	}

	/**
	 * Unlike GetExportXlsType, a query failure here is only logged and the method returns 0, the
	 * same as when no row exists. -1 comes only from a failure while closing.
	 */
	public int GetObjOptType() {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();
				String sql = "SELECT set_value FROM setting WHERE set_key='objopttype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("GetObjOptType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					iReturn = rs.getInt("set_value");					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e);
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e);
				return -1;
			}
		}
		return iReturn;
	}
	/**
	 * Same upsert as SetExportXlsOpenValue, for the objopttype key.
	 */
	public int SetObjOptType(String strValue) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='objopttype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetObjOptType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "objopttype");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}

	
	/**
	 * Returns one column of the interface row whose itf_id equals id, chosen by the field name. An
	 * unknown field name, a missing row or any failure gives "", and a SQL NULL column gives null.
	 */
	public String GetInterfaceById(Integer id , String field){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strReturn = "";
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();				
				String sql = "SELECT * FROM interface WHERE itf_id=" + id;
				logger.debug("GetInterfaceById:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					// field is only checked once a row is found. A null field with no row returns
					// "", while a null field with a row throws and is handled as a failure.
					if(field.equals("id")){
						strReturn = rs.getString("itf_id");
					}else if(field.equals("module")){
						strReturn = rs.getString("itf_module");
					}else if(field.equals("type")){
						strReturn = rs.getString("itf_type");
					}else if(field.equals("name")){
						strReturn = rs.getString("itf_name");
					}else if(field.equals("description")){
						strReturn = rs.getString("itf_description");
					}else if(field.equals("datatype")){
						strReturn = rs.getString("itf_data_type");
					}else if(field.equals("width")){
						strReturn = rs.getString("itf_width");
					}else if(field.equals("operate")){
						strReturn = rs.getString("itf_operate");
					}else if(field.equals("float")){
						strReturn = rs.getString("itf_float");
					}else if(field.equals("index")){
						strReturn = rs.getString("itf_index");
					}else if(field.equals("visiable")){
						strReturn = rs.getString("itf_visiable");
					}else if(field.equals("edittype")){
						strReturn = rs.getString("itf_edittype");
					}else if(field.equals("templet")){
						strReturn = rs.getString("itf_templet");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e);
			return "";
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e);
				return "";
			}
		}
		return strReturn;
	}

}
