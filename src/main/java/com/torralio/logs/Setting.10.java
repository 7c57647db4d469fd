package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Each method reports through its return value: 0 for success and -1 for failure, with DelOptionEx
 * also using 2. After a caught failure, strErrMsg holds the cm_APPNAME-prefixed reason.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	private String strResultXML;
	private String strErrMsg = null;
	private Integer iID;
	
	
	
	public int GetOptionDetail(Integer iOptId)
	{
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try
		{
			oConn = pool.getConnection();
			// A closed connection is turned into an SQLException so it takes the same -1 path as
			// query errors.
			if (oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String sql = "SELECT opt_id,opt_interface_id,opt_description,opt_index FROM options WHERE opt_id=" + iOptId;
			logger.debug("GetOptionDetail:" + sql);
			rs = oStat.executeQuery(sql);
			// Zero rows give "<result></result>". After -1, strResultXML may hold a partial
			// document.
			strResultXML = "<result>";
			while (rs.next())
			{
				strResultXML = strResultXML + "<option id=\"" + rs.getInt("opt_id") + "\" interface=\"" + rs.getInt("opt_interface_id") + "\" index=\"" + rs.getInt("opt_index") + "\">";
				// The description goes inside CDATA, so it is not entity-escaped.
				strResultXML = strResultXML + "<![CDATA[" + rs.getString("opt_description") + "]]>";
				strResultXML = strResultXML + "</option>";
			}
			strResultXML = strResultXML + "</result>";
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionDetail失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionDetail失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null ) {
					oStat.close();
				}
				if (rs != null ) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException err) {
				err.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionDetail失败，原因可能是" + err);
				// A return inside finally overrides the try's result, so a close error turns an
				// otherwise successful call into -1.
				return -1;
			}	
		
		}
			
		return 0;
	}
	
	
	public int SaveOption(Integer optid, String desc, Integer index, Integer itfid)
	{
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try
		{
			oConn = pool.getConnection();
			if (oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			// The statement must be scrollable and updatable, or moveToInsertRow, absolute and
			// updateRow cannot be used.
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT * FROM options WHERE opt_id=" + optid;
			logger.debug("SaveOption:" + sql);
			rs = oStat.executeQuery(sql);
			
			// An optid of 0 means insert a new row. Any other id updates the first row the SELECT
			// returned, and the update fails into the -1 path when no such row exists.
			if (optid.equals(0))
			{
				rs.moveToInsertRow();
			}
			else
			{
				rs.absolute(1);
			}
			rs.updateString("opt_description", desc);
			rs.updateInt("opt_index", index);
			rs.updateInt("opt_interface_id", itfid);
			if (optid.equals(0))
			{
				rs.insertRow();
				rs.last();
			}
			else
			{
				rs.updateRow();
			}	
			// iID is read from whatever row the cursor is on at this point.
			iID = rs.getInt("opt_id");				
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SaveOption失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SaveOption失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null ) {
					oStat.close();
				}
				if (rs != null ) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException err) {
				err.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SaveOption失败，原因可能是" + err);
				return -1;
			}	
		
		}
			
		return 0;

	}
	
	public int DelOption(Integer optid)
	{
		Connection oConn = null;
		Statement oStat = null;
		try
		{
			oConn = pool.getConnection();
			if (oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String sql = "DELETE FROM options WHERE opt_id=" + optid.toString();
			logger.debug("DelOption:" + sql);
			// This returns 0 even when no row matched optid.
			oStat.executeUpdate(sql);					
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOption失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOption失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null ) {
					oStat.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException err) {
				err.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOption失败，原因可能是" + err);
				return -1;
			}	
		
		}
			
		return 0;
	}
	
	public int DelOptionEx(Integer optid, int itfid)
	{
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null; 
		try
		{
			oConn = pool.getConnection();
			if (oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			String sql = null;
			
			// Only itfid -1 takes any action. Every other value returns 0 without deleting
			// anything.
			if (itfid == -1)
			{					
				sql = "SELECT * FROM employee WHERE emp_pos=" + optid;
				logger.debug("DelOptionEx:" + sql);
				rs = oStat.executeQuery(sql);
					
				// Any employee whose emp_pos equals optid blocks the delete.
				if (rs.next())
				{
					rs.beforeFirst();
					//用来存放无法删除的记录
					strErrMsg = "";
					while (rs.next())
					{
						strErrMsg += rs.getString("emp_name") + ",";
					}
					
					//将最后一个","去掉
					strErrMsg = strErrMsg.substring(0,strErrMsg.lastIndexOf(","));
					// This returns 2 from inside try, so the finally block still runs. A close
					// failure there replaces the 2 with -1.
					return 2;
				}
				
				sql = "DELETE FROM options WHERE opt_id=" + optid.toString();
				logger.debug("DelOptionEx:" + sql);
				oStat.executeUpdate(sql);
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOptionEx失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOptionEx失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null ) {
					oStat.close();
				}
				if (rs != null ) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException err) {
				err.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelOptionEx失败，原因可能是" + err);
				return -1;
			}	
		
		}
			
		return 0;
		
	}
	
	public String GetAllTempletsString()
	{
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		// The list alternates labels and values separated by "##". Rows (1,"A") and (2,"B") give
		// "==请选择==## ##A##1##B##2".
		StringBuffer strbufResultString = new StringBuffer("==请选择==## ");
		try
		{
			oConn = pool.getConnection();
			if (oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat =  oConn.createStatement();
			String sql = "SELECT tpl_id,tpl_name FROM templets ORDER BY tpl_id";
			logger.debug("GetAllTempletsString:" + sql);
			rs = oStat.executeQuery(sql);

			while (rs.next())
			{
				strbufResultString.append("##");
				strbufResultString.append(rs.getString("tpl_name"));
				strbufResultString.append("##");
				strbufResultString.append(rs.getString("tpl_id"));
			}
			
			return strbufResultString.toString();

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetAllTempletsString失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetAllTempletsString失败，原因可能是" + e);
			return "";
		} finally {
			try {
				if (oStat != null ) {
					oStat.close();
				}
				if (rs != null ) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}
			} catch (SQLException err) {
				err.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetAllTempletsString失败，原因可能是" + err);
				// A close error here discards the string the try built and returns an empty one.
				return "";
			}	
		
		}

		
	}
}
