package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Maintains the custom field definitions in the interface table. Each row's itf_operate is 0 once
 * its column exists, 1 while the column still has to be added, and 2 while it still has to be
 * dropped. Methods return 0 on success and -1 on failure, and set strErrMsg when an exception is
 * caught.
 */
public class Setting {

	private static Logger logger = Logger.getLogger("FLOW");

	private connpool pool = null;

	private String strErrMsg = null;

	/*
	 * 业务定制
	 */
	// 增加字段
	public int AddField(Integer module, Integer datatype, String desc) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			} else {
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				// This query only opens an updatable result set on the interface table so that
				// moveToInsertRow can be used.
				String sql = "SELECT * FROM interface WHERE itf_id=0";
				logger.debug("AddField:" + sql);
				rs = oStat.executeQuery(sql);
				rs.moveToInsertRow();
				rs.updateInt("itf_module", module);
				rs.updateInt("itf_type", 4);
				rs.updateString("itf_description", desc);
				rs.updateInt("itf_data_type", datatype);
				// itf_operate=1: column still has to be added by UpdateDatabase
				rs.updateInt("itf_operate", 1);
				rs.updateInt("itf_width", 150);
				rs.insertRow();

				// The itf_id of the new row is read back here to build its itf_name.
				rs.last();
				String name = String.valueOf(rs.getInt("itf_id"));

				// The prefixes follow the same module numbers that UpdateDatabase maps to table
				// names. For example, module 3 with id 57 gives the name "acc_57", and an unknown
				// module gives just "57".
				String mod_title = "";
				if (module.equals(2)) {
					mod_title = "prj_";
				} else if (module.equals(3)) {
					mod_title = "acc_";
				} else if (module.equals(4)) {
					mod_title = "con_";
				} else if (module.equals(5)) {
					mod_title = "sch_";
				}

				rs = null;

				sql = "SELECT itf_id,itf_name FROM interface WHERE itf_id="
						+ name;
				logger.debug("AddField:" + sql);
				rs = oStat.executeQuery(sql);
				rs.absolute(1);
				rs.updateString("itf_name", mod_title + name);
				rs.updateRow();
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.AddField失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.AddField失败，原因可能是" + e);
		} finally {
			// A return inside finally overrides the try block. If closing fails, a method that
			// already returned 0 reports -1 instead.
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}

			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.AddField失败，原因可能是" + e);
				return -1;
			}
		}
		return -1;
	}

	// 修改自定义字段 //修改自定义字段时，同时也修改dataType
		public int UpdateField(Integer module, Integer id, Integer datatype, String desc) {
			Connection oConn = null;
			Statement oStat = null;
			ResultSet rs = null;
			try {
				oConn = pool.getConnection();
				if (oConn.isClosed()) {
					throw new SQLException("connection is closed!");
				} else {
					oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
					// Only the interface row changes here. UpdateDatabase picks up rows with
					// itf_operate>0 only, so a new type for a field already at 0 does not reach
					// the table's column.
					String sql = "SELECT * FROM interface WHERE itf_id=" + id;
					logger.debug("UpdateField:" + sql);
					rs = oStat.executeQuery(sql);
					rs.absolute(1);
					rs.updateString("itf_description", desc);
					rs.updateInt("itf_data_type", datatype);
					rs.updateRow();
					return 0;
				}

			} catch (Exception e) {
				e.printStackTrace();
				strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.UpdateField失败，原因可能是" + e;
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.UpdateField失败，原因可能是" + e);
			} finally {
				try {
					if (oStat != null) {
						oStat.close();
					}
					if (rs != null) {
						rs.close();
					}
					if (oConn != null && !oConn.isClosed()) {
						oConn.close();
					}

				} catch (SQLException e) {
					e.printStackTrace();
					logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
							+ "Setting.UpdateField失败，原因可能是" + e);
					return -1;
				}
			}
			return -1;
		}
	
	// 删除字段
	public int DelField(Integer id) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			} else {
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT itf_id,itf_operate FROM interface WHERE itf_id="
						+ id.toString();
				logger.debug("DelField:" + sql);
				rs = oStat.executeQuery(sql);
				rs.absolute(1);
				// A pending add (1) never got a column, so the row is removed outright. An applied
				// field (0) is marked 2 so UpdateDatabase drops the column. A row already at 2 is
				// left as is and still returns 0.
				if (rs.getInt("itf_operate") == 1) {
					rs = null;
					sql = "DELETE FROM interface WHERE itf_id=" + id.toString();
					logger.debug("DelField:" + sql);
					oStat.executeUpdate(sql);
				} else if (rs.getInt("itf_operate") == 0) {
					rs.updateInt("itf_operate", 2);
					rs.updateRow();
				}
				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.DelField失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.DelField失败，原因可能是" + e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}

			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.DelField失败，原因可能是" + e);
				return -1;
			}
		}
		return -1;
	}
	
	// 更新数据库
	public int UpdateDatabase() {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			} else {
				oStat = oConn.createStatement();
				// Ordering by itf_operate runs all adds before any drops.
				String sql = "SELECT * FROM interface WHERE itf_operate>0 ORDER BY itf_operate";
				logger.debug("UpdateDatabase:" + sql);
				rs = oStat.executeQuery(sql);
				String datatype, module, fieldname;
				// itf_operate=1 adds the column, itf_operate=2 drops it
				while (rs.next()) {
					if (rs.getInt("itf_operate") == 1) {
						datatype = "";
						module = "";
						// Any module other than 2 to 5 aborts with -1 before the flags below are
						// reset.
						switch (rs.getInt("itf_module")) {
						case 2:
							module = "projects";
							break;
						case 3:
							module = "accounts";
							break;
						case 4:
							module = "contacts";
							break;
						case 5:
							module = "scheduls";
							break;
						default:
							return -1;
						}
						fieldname = rs.getString("itf_name");
						switch (rs.getInt("itf_data_type")) {
						case 1:
							datatype = "int(11)";
							break;
						case 2:
							// The scale comes from itf_float. For example, itf_float 2 gives
							// double(15,2).
							datatype = "double(15," + rs.getInt("itf_float")
									+ ")";
							break;
						case 3:
							datatype = "varchar(255)";
							break;
						case 4:
							datatype = "varchar(255)";
							break;
						case 5:
							datatype = "varchar(255)";
							break;
						case 6:
							datatype = "date";
							break;
						case 7:
							datatype = "time";
							break;
						case 8:
							datatype = "text";
							break;
						case 9:
							datatype = "tinyint(1)";
							break;
						case 10:
							datatype = "datetime";
							break;
						default:
							return -1;
						}
						// A separate statement is needed because executing on oStat would close rs
						// while it is still being iterated.
						Statement oTmpStat = oConn.createStatement();
						sql = "ALTER TABLE `" + module + "` ADD `" + fieldname
								+ "` " + datatype;
						logger.debug("UpdateDatabase:" + sql);
						oTmpStat.executeUpdate(sql);

						try {
							if (oTmpStat != null) {
								oTmpStat.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
							logger
									.error(ConfigBean
											.getStringValue("cm_APPNAME")
											+ " - "
											+ "Setting.UpdateDatabase失败，原因可能是"
											+ e);
							return -1;
						}

					} else if (rs.getInt("itf_operate") == 2) {
						module = "";
						switch (rs.getInt("itf_module")) {
						case 2:
							module = "projects";
							break;
						case 3:
							module = "accounts";
							break;
						case 4:
							module = "contacts";
							break;
						case 5:
							module = "scheduls";
							break;
						default:
							return -1;
						}
						fieldname = rs.getString("itf_name");

						Statement oTmpStat = oConn.createStatement();
						sql = "ALTER TABLE `" + module + "` DROP `" + fieldname
								+ "`";
						logger.debug("UpdateDatabase:" + sql);
						oTmpStat.executeUpdate(sql);

						try {
							if (oTmpStat != null) {
								oTmpStat.close();
							}
						} catch (SQLException e) {
							e.printStackTrace();
							logger
									.error(ConfigBean
											.getStringValue("cm_APPNAME")
											+ " - "
											+ "Setting.UpdateDatabase失败，原因可能是"
											+ e);
							return -1;
						}
					}
				}
				// The flags are settled only after every ALTER succeeded. Pending adds become 0,
				// and rows of dropped columns are deleted.
				sql = "UPDATE interface SET itf_operate=0 WHERE itf_operate=1";
				logger.debug("UpdateDatabase:" + sql);
				oStat.executeUpdate(sql);

				sql = "DELETE FROM interface WHERE itf_operate=2";
				logger.debug("UpdateDatabase:" + sql);
				oStat.executeUpdate(sql);

				return 0;
			}

		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.UpdateDatabase失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
					+ "Setting.UpdateDatabase失败，原因可能是" + e);
		} finally {
			try {
				if (oStat != null) {
					oStat.close();
				}
				if (rs != null) {
					rs.close();
				}
				if (oConn != null && !oConn.isClosed()) {
					oConn.close();
				}

			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - "
						+ "Setting.UpdateDatabase失败，原因可能是" + e);
				return -1;
			}
		}
		return -1;
	}
	
}
