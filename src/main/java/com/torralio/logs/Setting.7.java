package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Each call leaves its output in fields: strErrMsg on failure, strResultXML or iID on success.
 * Methods return 0 on success and -1 on failure.
 */
public class Setting {
	private static Logger logger = Logger.getLogger("FLOW");
	
	private connpool pool = null;
	private String strErrMsg = null;
	private String strResultXML;
	
	private Integer iID;
	
	/**
	 * Creates a template whose field lists come from the interface table, then inserts its default
	 * interface rows. Returns 0 on success and -1 on failure, with the reason in strErrMsg.
	 */
	public int CreateTemplet(String tplName)
	{		
		int status = -1;

		Connection oConn = null;
		Statement oStat = null;
		String sql = null;
		ResultSet rs = null;
		try
		{
			oConn = pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			// updatable result set, needed for inserting the template row below
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
							ResultSet.CONCUR_UPDATABLE);
			sql = "SELECT itf_id,itf_module,itf_name FROM interface " +
				"WHERE itf_type=2 OR itf_type=3 OR itf_type=5 ORDER BY itf_type";
			String acc_listfields = "";
			String prj_listfields = "";
			String con_listfields = "";
			String sch_listfields = "";

			String acc_detailfields = "";
			String prj_detailfields = "";
			String con_detailfields = "";
			String sch_detailfields = "";

			logger.debug("CreateTemplet:"+sql);
			rs = oStat.executeQuery(sql);
			// Each matching id is appended with a trailing comma, so ids 12 and 15 in one module
			// give "12,15,". A module with no rows keeps an empty string.
			while(rs.next())
			{
				switch(rs.getInt("itf_module"))
				{
					case 2:
						prj_listfields += String.valueOf(rs.getInt("itf_id"))+",";
						if((!rs.getString("itf_name").equals("prj_important")))
						{
							prj_detailfields += String.valueOf(rs.getInt("itf_id"))+",";
						}
						break;
					case 3:
						acc_listfields += String.valueOf(rs.getInt("itf_id"))+",";
						if((!rs.getString("itf_name").equals("acc_important")) &&
							(!rs.getString("itf_name").equals("acc_add_sale")))
						{
							acc_detailfields += String.valueOf(rs.getInt("itf_id"))+",";
						}
						break;
					case 4:
						con_listfields += String.valueOf(rs.getInt("itf_id"))+",";
						if((!rs.getString("itf_name").equals("con_important")) &&
							(!rs.getString("itf_name").equals("con_add_sale")))
						{
							con_detailfields += String.valueOf(rs.getInt("itf_id"))+",";
						}
						break;
					case 5:
						sch_listfields += String.valueOf(rs.getInt("itf_id"))+",";
						if((!rs.getString("itf_name").equals("con_important")))
						{
							sch_detailfields += String.valueOf(rs.getInt("itf_id"))+",";
						}
						break;
				}
			}
			rs=null;

			// This query only supplies an updatable result set over the templets columns so that
			// moveToInsertRow can build the new row.
			sql = "SELECT * FROM templets WHERE tpl_id=0";
			logger.debug("CreateTemplet:"+sql);
			rs = oStat.executeQuery(sql);
			rs.moveToInsertRow();
			rs.updateString("tpl_name",tplName);
			rs.updateString("tpl_acc_list_fields",acc_listfields);
			rs.updateString("tpl_acc_fields",acc_detailfields);
			rs.updateString("tpl_prj_list_fields",prj_listfields);
			rs.updateString("tpl_prj_fields",prj_detailfields);
			rs.updateString("tpl_con_list_fields",con_listfields);
			rs.updateString("tpl_con_fields",con_detailfields);
			rs.updateString("tpl_sch_list_fields",sch_listfields);
			rs.updateString("tpl_sch_fields",sch_detailfields);
			// The common list and detail fields are fixed ids, not read from the interface table.
			rs.updateString("tpl_com_list_fields","96,97,98,99,100,");
			rs.updateString("tpl_com_fields","96,97,98,99,100,");
			rs.insertRow();			
			rs.last();
			// The new template id read here tags every interface row in the batch through
			// itf_templet.
			iID = rs.getInt("tpl_id");


			// The template row above is already stored before auto-commit is turned off, so it is
			// not part of the batch transaction. Restoring the saved mode at the end is what
			// commits the batch when the connection started in auto-commit, since JDBC commits on
			// a mode change.
			boolean bCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(9,1,'index','首页',0,0,0,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(3,1,'accounts','客户单位',0,0,0,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(2,1,'projects','项目任务',0,0,0,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(4,1,'contacts','联系人',0,0,0,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(5,1,'scheduls','日程安排',0,0,0,1,1,"+iID+")");
			
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(7,1,'messages','内部消息',0,0,0,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_templet) VALUES"+
					"(11,1,'bbs','通知公告',0,0,0,1,1,"+iID+")");
			
			// Type 6 rows of one module differ only in name, description and itf_visiable, which
			// runs 1, 2, 3. The value order must match the column list, which here includes
			// itf_edittype.
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(2,6,'prj_acc','客户单位',0,0,0,1,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(2,6,'prj_con','联系人',0,0,0,1,2,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(2,6,'prj_sch','日程安排',0,0,0,1,3,1,"+iID+")");
			
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(3,6,'acc_prj','项目任务',0,0,0,1,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(3,6,'acc_con','联系人',0,0,0,1,2,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(3,6,'acc_sch','日程安排',0,0,0,1,3,1,"+iID+")");

			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(4,6,'con_prj','项目任务',0,0,0,1,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(4,6,'con_sch','日程安排',0,0,0,1,3,1,"+iID+")");

			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(5,6,'sch_prj','项目任务',0,0,0,1,1,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(5,6,'sch_acc','客户单位',0,0,0,1,2,1,"+iID+")");
			oStat.addBatch("INSERT INTO interface"+
					"(itf_module,itf_type,itf_name,itf_description,"+
					"itf_data_type,itf_operate,itf_float,itf_index,"+
					"itf_visiable,itf_edittype,"+
					"itf_templet) VALUES"+
					"(5,6,'sch_con','联系人',0,0,0,1,3,1,"+iID+")");
			oStat.executeBatch();
			oConn.setAutoCommit(bCommit);

			status = 0;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CreateTemplet失败，原因可能是" + ex;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CreateTemplet失败，原因可能是" + ex);
		}
		finally
		{
			try
			{			
				if(oStat != null)
					oStat.close();
				if(rs != null)
					rs.close();
				if(oConn != null && oConn.isClosed() == false)
					oConn.close();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CreateTemplet失败，原因可能是" + ex);
				// Returning from finally overrides the result, so a close failure reports -1 even
				// after a successful insert.
				return -1;
			}
		}
		return status;
	}

	/**
	 * Builds one page of employee names as XML in strResultXML, headed by the total employee
	 * count.
	 */
	public int GetEmployeeName(Integer iBeginNum,Integer iNum)
	{
		int status = -1;

		Connection oConn = null;
		Statement oStat = null;
		String sql = null;
		ResultSet rs = null;
		try
		{
			oConn = pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			oStat = oConn.createStatement();
			Integer totalnum = 0;

			// The total counts every employee, including ones the filter below leaves out, so it
			// can exceed the number of listed entries.
			sql = "SELECT COUNT(emp_id) as totalnum FROM employee";
			
			logger.debug("GetEmployeeName:"+sql);
			rs = oStat.executeQuery(sql);
			while (rs.next())
			{
				totalnum = rs.getInt("totalnum");
			}
			
			rs = null;
			// "limit offset,count" form: with iBeginNum 20 and iNum 10 the rows after the first 20
			// are read, at most 10 of them.
			sql = "SELECT * FROM employee limit "+iBeginNum+","+iNum;
			logger.debug("GetEmployeeName:"+sql);
			rs = oStat.executeQuery(sql);
			// Example result: <result><totalnum>42</totalnum><minilist
			// id="7"><![CDATA[name]]></minilist></result>.
			strResultXML = "<result>";
			strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
			
			while(rs.next())
			{
				// only system accounts and employees whose stored code matches the computed one are listed
				if(rs.getInt("emp_system")==1 ||
					rs.getString("emp_code").equals(Employee.computeEmployeeCode(rs.getString("emp_email"),rs.getString("emp_sex"),rs.getString("emp_name"),rs.getString("emp_pos"))))
				{
					strResultXML += "<minilist id=\"" + rs.getInt("emp_id") + "\">";
					// CDATA keeps characters such as < and & in names from needing escapes.
					strResultXML += "<![CDATA["+rs.getString("emp_name")+"]]>";
					strResultXML += "</minilist>";
				}
			}
			strResultXML += "</result>";
			status = 0;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeName失败，原因可能是" + ex;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeName失败，原因可能是" + ex);
		}
		finally
		{
			try
			{			
				if(oStat != null)
					oStat.close();
				if(rs != null)
					rs.close();
				if(oConn != null && oConn.isClosed() == false)
					oConn.close();
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeName失败，原因可能是" + ex);
				return -1;
			}
		}
		return status;
	}

}
