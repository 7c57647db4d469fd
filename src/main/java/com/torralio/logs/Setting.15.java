package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Reads and writes rows of the interface and setting tables through connections from pool. Each
 * call takes its own connection and closes it before returning. Failures become sentinel return
 * values, and the message is kept in strErrMsg.
 */
public class Setting {
		
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;	
	private String strResultXML;
	private String strErrMsg = null;
	private Integer iID;
	private String strSaveCondition = "";
	/**
	 * Rows in setting are keyed by set_key together with this id. The default 0 matches the
	 * template id under which SetInstalledFlag inserts its row.
	 */
	private Integer iTempletId = 0; 			// template id
	
	/**
	 * Returns the column selected by field from the interface row named argInterfaceName
	 **/
	public String GetFieldByName(String argInterfaceName, String field)
	{
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		String strReturn = "";
		
		try{
			oConn = pool.getConnection();
			// Turns a closed connection from the pool into the failure path, so the caller gets
			// the sentinel value instead of a later error.
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
	    	String sql = "SELECT * FROM interface WHERE itf_name=?";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, argInterfaceName);
	    	logger.debug("GetFieldByName:" + sql);
	    	rs = oStat.executeQuery();
	    	// Only the first matching row is read. With no match, or with a field not listed
	    	// below, the result is "". A SQL NULL column comes back as null.
	    	if(rs.next()){
	    		if (field.equals("id"))
	    			strReturn = rs.getString("itf_id");
	    		else if (field.equals("module"))
	    			strReturn = rs.getString("itf_module");
	    		else if (field.equals("type"))
	    			strReturn = rs.getString("itf_type");
	    		else if (field.equals("name"))
	    			strReturn = rs.getString("itf_name");
	    		else if (field.equals("description"))
	    			strReturn = rs.getString("itf_description");
	    		else if (field.equals("datatype"))
	    			strReturn = rs.getString("itf_data_type");
	    		else if (field.equals("width"))
	    			strReturn = rs.getString("itf_width");
	    		else if (field.equals("operate"))
	    			strReturn = rs.getString("itf_operate");
	    		else if (field.equals("float"))
	    			strReturn = rs.getString("itf_float");
	    		else if (field.equals("index"))
	    			strReturn = rs.getString("itf_index");
	    		else if (field.equals("visiable"))
	    			strReturn = rs.getString("itf_visiable");
	    		else if (field.equals("edittype"))
	    			strReturn = rs.getString("itf_edittype");
		    	else if (field.equals("templet"))
		    		strReturn = rs.getString("itf_templet");	    		
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return "";
		}finally{
		  // A return inside this finally replaces the value from the try block. So a failed close
		  // reports failure even after the query succeeded, and strErrMsg is not updated for it.
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			  e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return "";
		  }
		}
		  return strReturn;
	}
	
	/**
	 * Reads the installed flag from the setting table
	 * @return the stored flag, 0 if none, -1 on failure
	 */
	public int GetInstalledFlag(){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;

		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();		
			String sql = "SELECT set_value FROM setting WHERE set_key='installed'";
			logger.debug("GetInstalledFlag:" + sql);
			rs = oStat.executeQuery(sql);
			// getInt throws on a non-numeric set_value, which ends in -1. A SQL NULL reads as 0. A
			// stored -1 cannot be told apart from a failure.
			if(rs.next()){
				iReturn = rs.getInt("set_value");
			}
			else
			{
				iReturn = 0;
			}
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
			try {
				// close
				if( oStat != null) oStat.close();
				if( rs != null ) rs.close();
				if( oConn != null && !oConn.isClosed()) oConn.close();
			}catch (SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return iReturn;
	}	
	
	/**
	 * Stores the installed flag in the setting table
	 * @param strValue value to store
	 * @return 0 on success, -1 on failure
	 */
	public int SetInstalledFlag(String strValue){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
			// An updatable, scrollable result set is needed for updateRow and moveToInsertRow.
			// SELECT * gives the insert row every column it has to fill.
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);		
	    	String sql = "SELECT * FROM setting WHERE set_key='installed'";
	    	logger.debug("SetInstalledFlag:" + sql);
	    	rs = oStat.executeQuery(sql);
	    	if(rs.next()){
				rs.updateString("set_value", strValue);
				rs.updateRow();
	    	}
	    	else
	    	{
	    		// The insert puts the row under template 0. GetInstalledFlag matches on set_key
	    		// alone, so it finds this row whatever the current template id is.
	    		rs.moveToInsertRow();
	    		rs.updateInt("set_tpl_id", 0);
	    		rs.updateString("set_key", "installed");
	    		rs.updateString("set_value", strValue);
	    		rs.insertRow();
	    		// Moves the cursor off the insert row after the insert.
	    		rs.last();
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return -1;
		  }
		}
		return 0;
	}
	
	
	
	/**
	 * Reads the value stored under strKey for the current template
	 * @return the stored value, 1 if none, -1 on failure
	 */
	public int GetIndexSHByKey(String strKey){
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		int iReturn = 1;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
			// Only the key is bound as a parameter. The template id is joined into the SQL text,
			// so the lookup is limited to the current template.
			String sql = "SELECT set_value FROM setting WHERE set_key=? AND set_tpl_id=" + iTempletId;
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, strKey);
			logger.debug("GetIndexSHByKey:" + sql);
			rs = oStat.executeQuery();
			// With no row for this key and template, the result stays 1. A non-numeric value ends
			// in -1, the same as any other failure.
			if(rs.next()){
				iReturn = rs.getInt("set_value");
			}
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
			try {
				// close
				if( oStat != null) oStat.close();
				if( rs != null ) rs.close();
				if( oConn != null && !oConn.isClosed()) oConn.close();
			}catch (SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return iReturn;
	}	
	
	/**
	 * Stores strValue under strKey for the current template
	 * @param strValue value to store
	 * @return 0 on success, -1 on failure
	 */
	public int SetIndexSHByKey(String strKey, String strValue){
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
	    	// Updates the row for this key and template if one exists, or inserts one. Set and Get
	    	// therefore address the same pair.
	    	String sql = "SELECT * FROM setting WHERE set_key=? AND set_tpl_id=" + iTempletId;
			oStat = oConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);		
			oStat.setString(1, strKey);
	    	logger.debug("SetIndexSHByKey:" + sql);
	    	rs = oStat.executeQuery();
	    	if(rs.next()){
				rs.updateString("set_value", strValue);
				rs.updateRow();
	    	}
	    	else
	    	{
	    		// The new row takes the current template id, so the next SetIndexSHByKey call with
	    		// the same id updates it.
	    		rs.moveToInsertRow();
	    		rs.updateInt("set_tpl_id", iTempletId);
	    		rs.updateString("set_key", strKey);
	    		rs.updateString("set_value", strValue);
	    		rs.insertRow();
	    		rs.last();
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return -1;
		  }
		}
		return 0;
	}

	
	public Integer getiID() {
		return iID;
	}
	public Integer getiTempletId() {
		return iTempletId;
	}
	public void setiTempletId(Integer iTempletId) {
		this.iTempletId = iTempletId;
	}
	public String getstrResultXML() {
		return strResultXML;
	}
	public void setstrSaveCondition(String strSaveCondition) {
		this.strSaveCondition = strSaveCondition;
	}
	public String getstrSaveCondition() {
		return strSaveCondition;
	}
	/**
	 * Holds the message from the most recent failed query. Successful calls never clear it.
	 */
	public String getstrErrMsg() {
		return strErrMsg;
	}
	
}
