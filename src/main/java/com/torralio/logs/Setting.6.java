package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Reads template field settings. Results are returned or left in strResultXML, and the last error
 * text is kept in strErrMsg.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	private String strResultXML;
	private String strErrMsg = null;

	// 获取模块使用的模板Id列表
	public String GetTempletIds(Integer id, int model) {
		String strIDs = ""; // 以逗号隔开的字段ID列表
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String sql = "";

		try {
			oConn = pool.getConnection();
			// A connection from the pool that is already closed is treated as a failure, so the
			// caller gets the method's failure value.
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();

			// 取得模板中所有列ID
			sql = "SELECT * FROM templets WHERE tpl_id=" + id.toString();
			logger.debug("GetTempletIds:" + sql);
			rs = oStat.executeQuery(sql);
			String[] arrIDs = null;
			while (rs.next()) {
				// 若为客户字段
				if (model == 3) {
					strIDs = rs.getString("tpl_acc_list_fields");
					strIDs = strIDs + rs.getString("tpl_acc_fields");
				}
				// 若为项目字段
				else if (model == 2) {
					strIDs = strIDs + rs.getString("tpl_prj_list_fields");
					strIDs = strIDs + rs.getString("tpl_prj_fields");
				}
				// 若为联系人字段
				else if (model == 4) {
					strIDs = strIDs + rs.getString("tpl_con_list_fields");
					strIDs = strIDs + rs.getString("tpl_con_fields");
				}
				// 若为销售机会字段
				else if (model == 5) {
					strIDs = strIDs + rs.getString("tpl_sch_list_fields");
					strIDs = strIDs + rs.getString("tpl_sch_fields");
				}
				arrIDs = strIDs.split(",");
			}
			rs = null;

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetTempletDetail" + "失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetTempletDetail" + "失败，原因可能是" + e);
			return "";
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn == null || oConn.isClosed()) {
					;
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.GetTempletDetail" + "失败，原因可能是" + e);
				return "";
			}
		}

		return strIDs;
	}

	// 获取单个模板内所有字段信息
	// 返回值：0-成功，-1-失败
	// 返回XML包含所有模板列信息
	public int GetATemplet(Integer id, int iMode, int iType) {
		String strIDs = ""; // 以逗号隔开的字段ID列表
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String sql = "";

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();

			// 取得模板中所有列ID
			// SQL语句随模块不同而不同
			switch (iMode) {
			case 2: // 项目
				if (iType == 0) {
					// 项目列表
					sql = "SELECT tpl_prj_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 项目栏
					sql = "SELECT tpl_prj_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			case 3: // 客户
				if (iType == 0) {
					// 客户列表
					sql = "SELECT tpl_acc_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 客户栏
					sql = "SELECT tpl_acc_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			case 4: // 联系人
				if (iType == 0) {
					// 联系人列表
					sql = "SELECT tpl_con_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 联系人栏
					sql = "SELECT tpl_con_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			case 5: // 销售机会
				if (iType == 0) {
					// 销售机会列表
					sql = "SELECT tpl_sch_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 销售机会栏
					sql = "SELECT tpl_sch_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			case 6: // 文档
				if (iType == 0) {
					// 文档列表
					sql = "SELECT tpl_doc_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 文档栏
					sql = "SELECT tpl_doc_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			case 7: // 动态
				if (iType == 0) {
					// 动态列表
					sql = "SELECT tpl_com_list_fields FROM templets WHERE tpl_id="
							+ id;
				} else if (iType == 1) {
					// 动态栏
					sql = "SELECT tpl_com_fields FROM templets WHERE tpl_id="
							+ id;
				}
				break;
			}
			logger.debug("GetATemplet:" + sql);
			rs = oStat.executeQuery(sql);
			String[] arrIDs = null;
			if (rs.next()) {
				strIDs = rs.getString(1);
				arrIDs = strIDs.split(",");
			}
			rs = null;

			// 根据IDs取得各字段信息
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			sql = "select i.itf_id,i.itf_module,i.itf_type,i.itf_data_type,i.itf_name,i.itf_width,i.itf_description,f.tpl_itf_type from interface i LEFT OUTER JOIN fields_type f ON (i.itf_id = f.itf_id AND f.tpl_id = "
					+ id + ") where i.itf_id in (" + strIDs + ") order by (case i.itf_id";
			// The CASE maps each ID to its position in the stored list, so rows come back in
			// template order and not by ID; "3,7,12," gives "when 3 then 0 when 7 then 1 when 12
			// then 2". String.split drops the trailing empty entry, so the final comma adds no
			// branch.
			for (int i = 0; i < arrIDs.length; i++) {
				sql += " when " + arrIDs[i] + " then " + i;
			}
			sql += " end)";
			logger.debug("GetATemplet:" + sql);
			rs = oStat.executeQuery(sql);
			strResultXML = "<result>";
			while (rs.next()) {
				String tmpFType = rs.getString("tpl_itf_type");
				// With the LEFT OUTER JOIN, a field that has no fields_type row for this template
				// gets a null type, which is reported as ftype "1".
				if(tmpFType == null) {
					tmpFType = "1";
				}
				strResultXML += "<field " + "id=\""
						+ rs.getInt("itf_id") + "\" " + "object=\""
						+ rs.getInt("itf_module") + "\" " + "type=\""
						+ rs.getInt("itf_type") + "\" " + "datatype=\""
						+ rs.getInt("itf_data_type") + "\" " + "name=\""
						+ rs.getString("itf_name") + "\" " + "width=\""
						+ rs.getString("itf_width") + "\" " + "ftype=\""
						+ tmpFType + "\">";
				// The description goes inside CDATA, so markup characters in it stay out of the
				// element structure.
				strResultXML += "<![CDATA[" + rs.getString("itf_description")
						+ "]]>";
				strResultXML += "</field>";
			}
			strResultXML += "</result>";

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetATemplet" + "失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetATemplet" + "失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn == null || oConn.isClosed()) {
					;
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.GetATemplet" + "失败，原因可能是" + e);
				return -1;
			}
		}

		return 0;
	}

	// 获取系统默认模板Id
	// 若返回-1则查找默认模板失败
	public int GetDefTempletId() {
		int iReturn = 0;
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String sql = "";

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();

			// 系统默认模板指的是第一条记录
			sql = "SELECT tpl_id FROM templets";
			logger.debug("GetDefTempletId:" + sql);
			rs = oStat.executeQuery(sql);
			// Only the first row returned is read. The result stays 0 when the table is empty, and
			// it is -1 only on error.
			while (rs.next()) {
				iReturn = rs.getInt("tpl_id");
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetDefTempletId" + "失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.GetDefTempletId" + "失败，原因可能是" + e);
			return -1;
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn == null || oConn.isClosed()) {
					;
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.GetDefTempletId" + "失败，原因可能是" + e);
				return -1;
			}
		}

		return iReturn;
	}
}
