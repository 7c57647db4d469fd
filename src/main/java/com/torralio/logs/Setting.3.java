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
 * Each Get* method rebuilds strResultXML from the database and returns 0 on success or -1 on
 * failure; callers read strResultXML or strErrMsg after the call.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	private String strResultXML;
	private String strErrMsg = null;

	public int GetTempletsName(Integer beginnum, Integer num) {
		//获取模板名称
		Connection oConn = null;
		Statement oStat = null;
		String sql = "";
		ResultSet rs = null;

		try
		{
			oConn = this.pool.getConnection();
			// A closed pooled connection is routed into the catch so strErrMsg is set like any
			// other failure.
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			Integer totalnum = 0;	//记录总数

			sql = "SELECT COUNT(tpl_id) as totalnum FROM templets";
			logger.debug("GetTempletsName:"+sql);
			rs = oStat.executeQuery(sql);

			// COUNT yields exactly one row; totalnum keeps 0 only if no row comes back.
			while (rs.next()) {
				totalnum = rs.getInt("totalnum");
			}
			// The second executeQuery on the same Statement closes this ResultSet under JDBC
			// rules, so only the last one is closed in finally.
			rs = null;

			//取数据
			sql = "SELECT * FROM templets limit "+ beginnum +","+num;
			logger.debug("GetTempletsName:"+sql);
			// LIMIT takes offset,count: beginnum 20 and num 10 return rows 21 to 30, while
			// totalnum counts every row so the caller can page.
			rs = oStat.executeQuery(sql);

			this.strResultXML = "<result>";
			// totalnum comes first, so an empty page still gives
			// <result><totalnum>N</totalnum></result>.
			this.strResultXML = this.strResultXML + "<totalnum>" +totalnum.toString()+"</totalnum>";
			while (rs.next()) {
				this.strResultXML = this.strResultXML + "<minilist id=\"" + rs.getInt("tpl_id") + "\">";
				// Java string concatenation turns a null tpl_name into the text null.
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("tpl_name") + "]]>";
				this.strResultXML = this.strResultXML + "</minilist>";
			}
			this.strResultXML = this.strResultXML + "</result>";

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			this.strErrMsg = (ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e);
		}finally{
			try {
				if ((oStat != null) && 
					(oStat != null)) {
					oStat.close();
				}
				if ((rs != null) && 
					(rs != null)) {
					rs.close();
				}
				if ((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e2);
				// A return in finally overrides the return 0 above, so a close failure yields -1
				// even when strResultXML was fully built; strErrMsg is not set on this path.
				return -1;
			}
		}
		// Reached only after the catch block has run and set strErrMsg.
		return -1;
	}
	
	public int GetModuleName(String templetid) {
		//获取模块名称
		Connection oConn = null;
		PreparedStatement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			// Rows with itf_type 1 are listed as modules of the given templet; templetid is bound
			// as a string parameter.
			sql = "SELECT itf_id,itf_name,itf_description,itf_module FROM interface WHERE itf_type=1 AND itf_templet=?";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, templetid);
			logger.debug("GetModuleName:"+sql);
			rs = oStat.executeQuery();
			
			// Starting a new result discards whatever an earlier call left in strResultXML.
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<module id=\""+ rs.getInt("itf_id") +"\" name=\""+ rs.getString("itf_name") +"\" module=\""+ rs.getString("itf_module") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</module>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	
	public int GetAllFields(){
		//获取所有字段
		Connection oConn = null;
		Statement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement(); 
			
			// Keeps itf_type 2 to 5 and itf_operate below 2, ordered by type so fields of one type
			// stay together.
			sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_width FROM interface WHERE itf_type>1 AND itf_type<6 AND itf_operate<2 ORDER BY itf_type";
			logger.debug("GetAllFields:"+sql);
			rs = oStat.executeQuery(sql);
			
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<field id=\""+ rs.getInt("itf_id") +"\" object=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" datatype=\""+ rs.getInt("itf_data_type") +"\" name=\""+ rs.getString("itf_name") +"\" width=\""+ rs.getString("itf_width") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</field>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	
	public int GetFields(String module){
		//获取字段
		Connection oConn = null;
		PreparedStatement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			// Unlike GetAllFields, this excludes only types 1 and 6, so other type values pass,
			// and it requires itf_operate exactly 0.
			sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_width FROM interface WHERE itf_type<>1 AND itf_type<>6 AND itf_operate=0 AND itf_module=? ORDER BY itf_type";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, module);
			logger.debug("GetFields:"+sql);
			rs = oStat.executeQuery();
			
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<field id=\""+ rs.getInt("itf_id") +"\" object=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" datatype=\""+ rs.getInt("itf_data_type") +"\" name=\""+ rs.getString("itf_name") +"\" width=\""+ rs.getString("itf_width") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</field>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	
}
