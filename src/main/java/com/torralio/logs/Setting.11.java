package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Database query and update methods for the main menu and related
 * interface entries.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	private String strResultXML;
	private String strErrMsg = null;
	/**
	 * Holds the itf_id of the row most recently saved by SaveMainmenu.
	 */
	private Integer iID;

	public Vector<String[]> GetAllMMInfo(Integer templetid){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		Vector<String[]> vecReturn = new Vector<String[]>();
		try {
			oConn = pool.getConnection();
			// A closed pooled connection is turned into an SQLException so it reaches the common
			// failure handling below.
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			// Rows come back ordered by itf_index. Each array holds name, description, index and
			// visiable as strings.
			String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable FROM interface WHERE itf_type=1 AND itf_templet=" + templetid
					+ " ORDER BY itf_index";
			logger.debug("GetAllMMInfo:" + sql);
			rs = oStat.executeQuery(sql);
			while (rs.next()) {
				String[] strTmp = { rs.getString("itf_name"),
						rs.getString("itf_description"),
						rs.getString("itf_index"),
						rs.getString("itf_visiable") };
				vecReturn.add(strTmp);
			}
			// An empty vector means no entries. Null means the query failed and strErrMsg holds
			// the reason.
			return vecReturn;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Setting.GetAllMMInfo失败，原因可能是"
					+ e;
			logger
					.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Setting.GetAllMMInfo失败，原因可能是"
							+ e);
			return null;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn != null && !oConn.isClosed())
					oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger
						.error(ConfigBean.getStringValue("cm_APPNAME")
								+ " - "
								+ "Setting.GetAllMMInfo失败，原因可能是"
								+ e);
				return null;
			}
		}
	}

	public int GetMainmenuName(Integer beginnum,Integer num,Integer id){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			Integer totalnum = 0;
			String sql = "SELECT COUNT(itf_id) as totalnum FROM interface WHERE itf_type=1 AND itf_templet="+id;
			logger.debug("GetMainmenuName:" + sql);
			rs = oStat.executeQuery(sql);
			while (rs.next()) {
				totalnum = rs.getInt("totalnum");
			}
			// The same statement runs the second query, which under JDBC closes the first result
			// set.
			rs = null;
			// The limit clause takes an offset, then a count. For example, beginnum 20 and num 10
			// give the 21st to 30th matching rows. totalnum still counts every matching row.
			sql = "SELECT * FROM interface WHERE itf_type=1 AND itf_templet="+id+" limit "
					+beginnum+","+num;
			logger.debug("GetMainmenuName:" + sql);
			rs = oStat.executeQuery(sql);
			// The XML is left in strResultXML for the caller. The return value only reports
			// success (0) or failure (-1).
			strResultXML = "<result>";
			strResultXML = strResultXML + "<totalnum>"
							+ totalnum.toString()
							+ "</totalnum>";
			while (rs.next()) {
				strResultXML = strResultXML + "<minilist id=\""
								+ rs.getInt("itf_id") + "\">";
				strResultXML = strResultXML + "<![CDATA["
								+ rs.getString("itf_description") + "]]>";
				strResultXML = strResultXML + "</minilist>";
			}
			strResultXML = strResultXML + "</result>";
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Setting.GetMainmenuName失败，原因可能是"
					+ e;
			logger
					.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Setting.GetMainmenuName失败，原因可能是"
							+ e);
			return -1;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn != null && !oConn.isClosed())
					oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger
						.error(ConfigBean.getStringValue("cm_APPNAME")
								+ " - "
								+ "Setting.GetMainmenuName失败，原因可能是"
								+ e);
				return -1;
			}
		}
	}

	public int GetMainmenuDetail(Integer id){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			String sql = "SELECT * FROM interface WHERE itf_id=" + id.toString();
			logger.debug("GetMainmenuDetail:" + sql);
			rs = oStat.executeQuery(sql);
			strResultXML = "<result>";
			// When no row has this id, the result is just <result></result> and the method still
			// returns 0.
			if (rs.next()) {
				strResultXML = strResultXML + "<mainmenu id=\""+rs.getInt("itf_id")+"\" name=\""+rs.getString("itf_name")+"\" "
							+"module=\""+rs.getInt("itf_module")+"\" index=\""+rs.getInt("itf_index")+"\" "
							+"visiable=\""+rs.getInt("itf_visiable")+"\">";
				strResultXML = strResultXML + "<![CDATA["
								+ rs.getString("itf_description") + "]]>";
				strResultXML = strResultXML + "</mainmenu>";
			}
			strResultXML = strResultXML + "</result>";
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Setting.GetMainmenuDetail失败，原因可能是"
					+ e;
			logger
					.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Setting.GetMainmenuDetail失败，原因可能是"
							+ e);
			return -1;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn != null && !oConn.isClosed())
					oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger
						.error(ConfigBean.getStringValue("cm_APPNAME")
								+ " - "
								+ "Setting.GetMainmenuDetail失败，原因可能是"
								+ e);
				return -1;
			}
		}
	}
	
	public int  SaveMainmenu(String id,String name,String description,
								String module,String index,String visiable){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			// A scrollable, updatable result set lets the row be inserted or changed through the
			// cursor itself rather than by a separate statement.
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			// the id is parsed as a number so that it cannot alter the query
			String sql = "SELECT * FROM interface WHERE itf_id=" + Integer.parseInt(id);
			logger.debug("SaveMainmenu:" + sql);
			rs = oStat.executeQuery(sql);		
			// An id of "0" means a new entry, so the cursor moves to the insert row. Any other id
			// edits the single row the query returned, at position 1.
			if (id.equals("0"))
				rs.moveToInsertRow();
			else
				rs.absolute(1);
			rs.updateString("itf_name",name);
			rs.updateString("itf_description",description);
			// Module, index or visiable text that is not a number makes valueOf throw, so the
			// method returns -1 with strErrMsg set.
			rs.updateInt("itf_module", Integer.valueOf(module));
			// Type 1 is the value the main menu queries in this class filter on. The data type,
			// operate and float columns are always stored as 0.
			rs.updateInt("itf_type",new Integer(1));
			rs.updateInt("itf_index", Integer.valueOf(index));
			rs.updateInt("itf_data_type",new Integer(0));
			rs.updateInt("itf_operate",new Integer(0));
			rs.updateInt("itf_float",new Integer(0));
			rs.updateInt("itf_visiable", Integer.valueOf(visiable));
			if (id.equals("0")) {
				rs.insertRow();
				// After the insert the cursor is moved to the last row so that itf_id can be read
				// from a current row below.
				rs.last();
			} 
			else
				rs.updateRow();
			this.iID = rs.getInt("itf_id");			
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Setting.SaveMainmenu失败，原因可能是"
					+ e;
			logger
					.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Setting.SaveMainmenu失败，原因可能是"
							+ e);
			return -1;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn != null && !oConn.isClosed())
					oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger
						.error(ConfigBean.getStringValue("cm_APPNAME")
								+ " - "
								+ "Setting.SaveMainmenu失败，原因可能是"
								+ e);
				return -1;
			}
		}
	}
	
	public Vector<String[]> GetAllRMInfo(int iModule,Integer templetid){
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		Vector<String[]> vecReturn = new Vector<String[]>();
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			// Type 6 entries are also filtered by module. Each array holds name, description,
			// index, visiable and edittype, in that order.
			String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_module=" + iModule +" AND itf_templet=" + templetid 
					+ " ORDER BY itf_index";
			logger.debug("GetAllRMInfo:" + sql);
			rs = oStat.executeQuery(sql);
			while (rs.next()) {
				String[] strTmp = { rs.getString("itf_name"),
						rs.getString("itf_description"),
						rs.getString("itf_index"),
						rs.getString("itf_visiable"),rs.getString("itf_edittype") };
				vecReturn.add(strTmp);
			}
			return vecReturn;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")
					+ " - "
					+ "Setting.GetAllRMInfo失败，原因可能是"
					+ e;
			logger
					.error(ConfigBean.getStringValue("cm_APPNAME")
							+ " - "
							+ "Setting.GetAllRMInfo失败，原因可能是"
							+ e);
			return null;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn != null && !oConn.isClosed())
					oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger
						.error(ConfigBean.getStringValue("cm_APPNAME")
								+ " - "
								+ "Setting.GetAllRMInfo失败，原因可能是"
								+ e);
				return null;
			}
		}
	}
}
