package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");

	private connpool pool = null;
	private String strErrMsg = null;// 返回的错误信息

	private Integer iID;

	public int DelTemplet(Integer iTemplet) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strSQL = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();

			strSQL = "SELECT * FROM employee WHERE emp_templet=" + iTemplet;
			logger.debug("DelTemplet:" + strSQL);
			rs = oStat.executeQuery(strSQL);
			if (rs.next()) {
				// The templet is still in use: collect the names of the employees using it
				rs.beforeFirst();

				strErrMsg = "";

				while (rs.next())
					strErrMsg += rs.getString("emp_name") + ",";

				strErrMsg = strErrMsg.substring(0, strErrMsg.lastIndexOf(","));

				return 2;
			}

			strSQL = "DELETE FROM templets WHERE tpl_id=" + iTemplet;
			logger.debug("DelTemplet:" + strSQL);
			oStat.executeUpdate(strSQL);

			strSQL = "DELETE FROM interface WHERE itf_templet=" + iTemplet;
			logger.debug("DelTemplet:" + strSQL);
			oStat.executeUpdate(strSQL);

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
		} finally {
			try {
				if (oStat != null) oStat.close();
				if (rs != null) rs.close();
				if (oConn != null && !oConn.isClosed()) oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.DelTemplet\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return -1;
	}

	public int SVE(String strID, String strName, String strSex, String strBirth, String strDirect, String strIndirect,
			String strEmail, String strPassword, String strSystem, String strTemplet, String strUpper, String strDept, String strPos, String strMemo) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strSQL = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) throw new SQLException("connection is closed!");
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

			//判断注册账户是否合法
			RegistrationChecker checker = new RegistrationChecker();
			Employee emp = new Employee();
			if ((strID.equals("0")) && emp.countEmployees() >= checker.verifyRegCodeStatus()) {
				return -2;
			} else { //合法后
				//再插入用户信息
				strSQL = "SELECT * FROM employee WHERE emp_id=" + Long.parseLong(strID);
				logger.debug("SVE:" + strSQL);
				rs = oStat.executeQuery(strSQL);
				if (strID.equals("0"))
					rs.moveToInsertRow();
				else rs.absolute(1);

				rs.updateString("emp_name", strName);
				rs.updateInt("emp_sex", Integer.valueOf(strSex).intValue());
				rs.updateString("emp_birth", strBirth);
				rs.updateString("emp_direct", strDirect);
				rs.updateString("emp_indirect", strIndirect);
				rs.updateString("emp_email", strEmail);

				if (!strPassword.equals(""))
					rs.updateString("emp_password", strPassword);

				rs.updateInt("emp_system", Integer.valueOf(strSystem).intValue());
				rs.updateInt("emp_templet", Integer.valueOf(strTemplet).intValue());
				rs.updateString("emp_dept", strDept);

				rs.updateString("emp_pos", strPos);//职务

				rs.updateString("emp_memo", strMemo);
				rs.updateString("emp_code", Employee.computeEmployeeCode(strEmail, strSex, strName, strPos));

				if (strID.equals("0")) {
					rs.insertRow();
					rs.last();
				} else rs.updateRow();

				//完成用户信息注册，给全局变量IId赋值
				iID = rs.getInt("emp_id");

				//结束更新用户信息
				emp = null;
				checker = null;
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
		} finally {
			try {
				if (oStat != null) oStat.close();
				if (rs != null) rs.close();
				if (oConn != null && !oConn.isClosed()) oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return -1;
	}

	public int SVE2(String strID, String strName, String strSex, String strBirth, String strEmail,
			String strPassword, String strDept, String strMemo) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strSQL = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) throw new SQLException("connection is closed!");
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

			//判断注册账户是否合法
			RegistrationChecker checker = new RegistrationChecker();
			Employee emp = new Employee();
			if ((strID.equals("0")) && emp.countEmployees() > checker.verifyRegCodeStatus()) {
				return -2;
			} else { //合法后
				//再插入用户信息
				strSQL = "SELECT * FROM employee WHERE emp_id=" + Long.parseLong(strID);
				logger.debug("SVE2:" + strSQL);
				rs = oStat.executeQuery(strSQL);
				if (rs.next()) {
					rs.updateString("emp_name", strName);
					rs.updateInt("emp_sex", Integer.valueOf(strSex).intValue());
					rs.updateString("emp_birth", strBirth);
					rs.updateString("emp_email", strEmail);

					if (!strPassword.equals(""))
						rs.updateString("emp_password", strPassword);

					rs.updateString("emp_dept", strDept);

					rs.updateString("emp_memo", strMemo);
					rs.updateString("emp_code", Employee.computeEmployeeCode(strEmail, strSex, strName, rs.getString("emp_pos")));//职位

					rs.updateRow();
				}
				emp = null;
				checker = null;
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE2\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE2\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
		} finally {
			try {
				if (oStat != null) oStat.close();
				if (rs != null) rs.close();
				if (oConn != null && !oConn.isClosed()) oConn.close();
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SVE2\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return -1;
	}
}
