package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Methods return 0 on success and -1 on any failure; the query result goes into strResultXML and
 * the failure text into strErrMsg.
 */
public class Setting {

	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;

	// 查询结果的XML字符串
	private String strResultXML;

	private String strErrMsg = null;

	/**
	 * Each entry is trimmed and parsed as an int, so a blank or non-numeric entry throws
	 * NumberFormatException; e.g. {" 3", "7"} gives "3,7".
	 */
	private static String joinFieldIds(String[] arrIDs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrIDs.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append(Integer.parseInt(arrIDs[i].trim()));
		}
		return sb.toString();
	}

	public int UpdateTemplet(Integer id, Integer module, String ids) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			// A scrollable, updatable result set is required for the updateString and updateRow
			// calls below.
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT tpl_id,tpl_prj_list_fields,tpl_prj_fields,tpl_acc_list_fields,tpl_acc_fields,tpl_con_list_fields,tpl_con_fields,tpl_sch_list_fields,tpl_sch_fields FROM templets WHERE tpl_id=" + id.toString();
			logger.debug("UpdateTemplet:" + sql);
			rs = oStat.executeQuery(sql);

			rs.absolute(1);
			// Modules 2 to 5 each write the same ids into both their list and detail columns; any
			// other value changes no column.
			switch (module) {
			case 2:
				rs.updateString("tpl_prj_list_fields", ids);
				rs.updateString("tpl_prj_fields", ids);
				break;
			case 3:
				rs.updateString("tpl_acc_list_fields", ids);
				rs.updateString("tpl_acc_fields", ids);
				break;
			case 4:
				rs.updateString("tpl_con_list_fields", ids);
				rs.updateString("tpl_con_fields", ids);
				break;
			case 5:
				rs.updateString("tpl_sch_list_fields", ids);
				rs.updateString("tpl_sch_fields", ids);
				break;
			}
			rs.updateRow();

			// 更新tpl_itf_type字段
			String[] arrstrIds = ids.split(",");
			// Empty entries are skipped, so "3,,7" updates fields 3 and 7 only.
			for (int i = 0; i < arrstrIds.length; i++) {
				if (!arrstrIds[i].equals("")) {
					UpdateFieldType(arrstrIds[i], id.toString(), "1", true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.UpdateTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.UpdateTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			return -1;
		} finally {
			// A return in this finally replaces the try's result, so a close failure turns a
			// success into -1.
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn == null || oConn.isClosed()) {
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.UpdateTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return 0;
	}

	public int GetTempletDetail(Integer id) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();

			String strIDs = "";
			String[] arrIDs = null;

			String sql = "SELECT * FROM templets WHERE tpl_id=" + id.toString();
			logger.debug("GetTempletDetail:" + sql);
			rs = oStat.executeQuery(sql);

			while (rs.next()) {
				// The columns are joined with no separator, which yields a valid list only if each
				// stored value ends in a comma; e.g. "3,7," + "9," gives "3,7,9,". A null column
				// becomes the text "null", which joinFieldIds rejects, so the call returns -1.
				strIDs = rs.getString("tpl_acc_list_fields");
				strIDs = strIDs + rs.getString("tpl_acc_fields");
				strIDs = strIDs + rs.getString("tpl_prj_list_fields");
				strIDs = strIDs + rs.getString("tpl_prj_fields");
				strIDs = strIDs + rs.getString("tpl_con_list_fields");
				strIDs = strIDs + rs.getString("tpl_con_fields");
				strIDs = strIDs + rs.getString("tpl_sch_list_fields");
				strIDs = strIDs + rs.getString("tpl_sch_fields");

				// If several rows match, only the last row's ids are kept.
				arrIDs = strIDs.split(",");
			}
			// Running the next query on the same Statement closes this first result set.
			rs = null;
			// With no matching row strIDs is still empty, so this throws and the method returns
			// -1.
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			sql = "select i.itf_id,i.itf_module,i.itf_type,i.itf_data_type,i.itf_name,i.itf_description,f.tpl_itf_type" + " from interface i LEFT OUTER JOIN fields_type f ON (i.itf_id = f.itf_id AND f.tpl_id=" + id + ") WHERE i.itf_id in (" + joinFieldIds(arrIDs) + ") order by (case i.itf_id";

			// The CASE keeps rows in the order the ids appear in the template; e.g. ids 9,3 give
			// "when 9 then 0 when 3 then 1".
			for (int i = 0; i < arrIDs.length; i++) {
				sql += " when " + Integer.parseInt(arrIDs[i].trim()) + " then " + i;
			}
			sql += " end)";
			logger.debug("GetTempletDetail:" + sql);
			rs = oStat.executeQuery(sql);

			strResultXML = "<result>";
			while (rs.next()) {
				// With the outer join, a field that has no fields_type row is still listed, and
				// its fieldtype reads "null".
				strResultXML += "<field id=\"" + rs.getInt("itf_id") + "\" object=\"" + rs.getInt("itf_module") + "\" type=\"" + rs.getInt("itf_type") + "\" datatype=\"" + rs.getInt("itf_data_type") + "\" name=\"" + rs.getString("itf_name") + "\" fieldtype=\"" + rs.getString("tpl_itf_type") + "\">";
				strResultXML += "<![CDATA[" + rs.getString("itf_description") + "]]>";
				strResultXML += "</field>";
			}
			strResultXML += "</result>";
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			return -1;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn == null || oConn.isClosed()) {
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return 0;
	}

	// 获得指定模块的字段接口
	// 重载GetTempletDetail
	public int GetTempletDetail(Integer id, int model) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();

			String strIDs = "";
			String[] arrIDs = null;

			String sql = "SELECT * FROM templets WHERE tpl_id=" + id.toString();
			logger.debug("GetTempletDetail:" + sql);
			rs = oStat.executeQuery(sql);

			while (rs.next()) {
				// Model 3 assigns rather than appends; with one branch per row the result is the
				// same.
				if (model == 3) {
					strIDs = rs.getString("tpl_acc_list_fields");
					strIDs = strIDs + rs.getString("tpl_acc_fields");
				} else if (model == 2) {
					strIDs = strIDs + rs.getString("tpl_prj_list_fields");
					strIDs = strIDs + rs.getString("tpl_prj_fields");
				} else if (model == 4) {
					strIDs = strIDs + rs.getString("tpl_con_list_fields");
					strIDs = strIDs + rs.getString("tpl_con_fields");
				} else if (model == 5) {
					strIDs = strIDs + rs.getString("tpl_sch_list_fields");
					strIDs = strIDs + rs.getString("tpl_sch_fields");
				}

				// Any other model leaves strIDs empty, so the substring below throws and the call
				// returns -1.
				arrIDs = strIDs.split(",");
			}
			rs = null;
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			sql = "select i.itf_id,i.itf_module,i.itf_type,i.itf_data_type,i.itf_name,i.itf_description,f.tpl_itf_type" + " from interface i LEFT OUTER JOIN fields_type f ON (i.itf_id = f.itf_id AND f.tpl_id=" + id + ") WHERE i.itf_id in (" + joinFieldIds(arrIDs) + ") order by (case i.itf_id";

			for (int i = 0; i < arrIDs.length; i++) {
				sql += " when " + Integer.parseInt(arrIDs[i].trim()) + " then " + i;
			}
			sql += " end)";
			logger.debug("GetTempletDetail:" + sql);
			rs = oStat.executeQuery(sql);

			strResultXML = "<result>";
			while (rs.next()) {
				strResultXML += "<field id=\"" + rs.getInt("itf_id") + "\" object=\"" + rs.getInt("itf_module") + "\" type=\"" + rs.getInt("itf_type") + "\" datatype=\"" + rs.getInt("itf_data_type") + "\" name=\"" + rs.getString("itf_name") + "\" fieldtype=\"" + rs.getString("tpl_itf_type") + "\">";
				strResultXML += "<![CDATA[" + rs.getString("itf_description") + "]]>";
				strResultXML += "</field>";
			}
			strResultXML += "</result>";
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			return -1;
		} finally {
			try {
				if (oStat != null)
					oStat.close();
				if (rs != null)
					rs.close();
				if (oConn == null || oConn.isClosed()) {
				} else {
					oConn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletDetail\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return 0;
	}

}
