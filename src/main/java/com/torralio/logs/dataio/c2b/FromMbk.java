/*
 * Copies the records of an uploaded backup file into the system database; the backup is opened
 * through cdbc with the "access" type. Each Convert method reads one source table in id order and
 * turns every row into a <result> document of <field> elements, which Model.Save stores. It then
 * writes the pair of new and old ids into a matching iotmp_c2b_* table. ConvertRelation reads the
 * backup's link tables, translates both ids through those pairs and rebuilds links among the
 * imported projects, accounts, contacts and schedules, so it must run after the four Convert
 * methods. The owner id and share-to value set beforehand go into every saved record, and failures
 * are logged and reported as -1 or kept in strErrMsg rather than thrown.
 */
package com.torralio.logs.dataio.c2b;

import com.torralio.logs.Model;
import static com.torralio.logs.Setting.cdata;
import com.torralio.logs.database.cdbc;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * The model codes 2, 3, 4 and 5 stand for projects, accounts, contacts and schedules. Each code is
 * passed to Model.setiModel, written as the object attribute of every XML field and used to pick
 * the table in the iotmp helpers, so a new kind of record must be added in all three places.
 */
public class FromMbk
{
    /**
     * Connection to the backup file. It stays null when a constructor fails to open the file, and
     * only finalize closes it.
     */
    private cdbc oClientCdbc = null;
    /**
     * Pool for the system database. Every helper takes its own connection from it and closes that
     * connection in a finally block.
     */
    private connpool pool = null;
    /**
     * Of the servlet objects, only the request is read: it resolves the upload directory and
     * supplies the session. The others are only stored.
     */
    private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private JspWriter out = null;
	private ServletContext application = null;
	private HttpSession  session = null;
    /**
     * Empty unless a constructor could not open the backup file. Callers read it through
     * getstrErrMsg to tell a bad upload from a good one.
     */
    private String strErrMsg = "";

    /**
     * Written as the owner field of every record that the four Convert methods save; it is 0 until
     * setiEmployeeId is called.
     */
    private Integer iEmployeeId = 0; //责任人ID
    /**
     * Written unchanged into the share-to field of every saved record; the default is a single
     * comma.
     */
    private String strShareTo = ","; //共享分类ID
    
    /*
     * 为命令调用使用
     */
    public FromMbk() throws Exception,ClassNotFoundException,SQLException
    {
    	//初始化ClientCdbc
    	try
    	{
    		// The no-argument constructor, used by main, opens a backup file at a fixed local path
    		// instead of a file named by a request. That is why none of the servlet fields are set
    		// here.
    		char[] key = {'Y','O','U','R','_','D','B','_','P','A','S','S','W','O','R','D'};
    		oClientCdbc = new cdbc("","access","",0,"D:\\apache-tomcat-6.0.16\\webapps\\logs\\uploads\\20081120110279032.mbk","",String.valueOf(key));
    	}
    	catch(Exception e)
        {
    		// The exception is swallowed, so construction still succeeds with oClientCdbc null;
    		// this message is the only sign that the file could not be opened as a backup.
    		strErrMsg = "不是Milogs标准V3.1备份文件！";
    		e.printStackTrace();
        }
        // The pool is fetched even when the backup could not be opened, so ClearIOtmp still works
        // on such an instance.
        pool = connpool.getInstance();
    }
    
    /**
     * Request constructor. strMbkName is a file name inside the web application's uploads
     * directory, and the backup is opened only if that name resolves to a file below the
     * directory.
     */
    public FromMbk(HttpServletRequest request, HttpServletResponse response, JspWriter out, ServletContext application,String strMbkName) throws Exception,ClassNotFoundException,SQLException
    {
    	this.request = request;
    	this.response = response;
    	this.out = out;
    	this.application = application;
    	// getSession creates a new session when the request has none.
    	this.session = request.getSession();
    	
    	//初始化ClientCdbc
    	try
    	{
    		// getRealPath maps a web path to a file system path and may return null, for example
    		// when the application is not unpacked on disk.
    		String strMbkPath = this.request.getRealPath("uploads/"+strMbkName);
    		String strUploadDir = this.request.getRealPath("uploads");
    		// If either real path is null, the containment check below is skipped and the null
    		// path goes straight to cdbc.
    		if (strMbkPath != null && strUploadDir != null)
    		{
    			String strDirCanonical = new File(strUploadDir).getCanonicalPath();
    			String strFileCanonical = new File(strMbkPath).getCanonicalPath();
    			// Canonical paths resolve ".." and links, so a name such as "../other.mbk" lands
    			// outside uploads and is refused. The appended separator stops a sibling such as
    			// "uploads2" from passing a plain prefix test against "uploads".
    			if (!strFileCanonical.startsWith(strDirCanonical + File.separator))
    			{
    				throw new IOException("备份文件路径无效：" + strMbkName);
    			}
    		}
    		// The connection opened here serves every later read of the backup, including
    		// Validate.
    		oClientCdbc = new cdbc("","access","",0,strMbkPath,"","YOUR_DB_PASSWORD");
    	}
    	catch(Exception e)
        {
    		// A path outside uploads and a file cdbc cannot open give the same message, and the
    		// instance is still returned with oClientCdbc null.
    		strErrMsg = "不是Milogs标准V3.1备份文件！";
    		e.printStackTrace();
        }
        pool = connpool.getInstance();
    }
    
	/*
	 * 转换客户
	 */
	public int ConvertAccounts(int iUpdateType)
	{
		// Imports every row of the backup's accounts table as an account (model 3) and returns 0,
		// or -1 once any step throws; rows saved before a failure stay saved and keep their
		// recorded pairs. iUpdateType 0 reuses an existing account with the same name instead of
		// saving a copy, and 1 saves every row as a new account.
		String strSql = null;
		int iReturn = 0;
		String strValue = null;
		// Holds the system id that the current backup row maps to: either the id of a same-named
		// existing account or the id of the account just saved.
		Integer iNewObjId = 0; //相同名称的SaleSys_ID
		
		try
		{
			//清除上次中转数据
			ClearIOtmpByModel(3);
			
			//对象初始化
			Model oModel = new Model();
			// Only this Convert method also gives the employee id to the Model; the other three
			// write the owner into the XML alone.
			oModel.setiModel(3);
			oModel.setiEmployeeId(this.iEmployeeId);
			
			//找出备份文件中的客户
			strSql = "SELECT * FROM accounts ORDER BY acc_id";
			// Rows come in acc_id order, and each row's id pair is written at the end of its own
			// pass through the loop.
			ResultSet oRs = oClientCdbc.executeQuery(strSql);
			while(oRs.next())
			{
		    	// Example with iUpdateType 0: if IsExisted returns 58 for the name, nothing is
		    	// saved and the pair (58, acc_id) is recorded, so links later attach to account
		    	// 58. If it returns 0, the row is saved as a new account.
		    	if (iUpdateType==0) //不覆盖同名项目
		    	{
		    		//判断系统里是否已有相同客户
					iNewObjId = oModel.IsExisted(oRs.getString("acc_name"), 1);
		    	}
				// With iUpdateType 1 the lookup above never runs, so every row is saved, including
				// names already present in the system.
				if (iUpdateType==1 || iNewObjId==0) //无同名的，或者同名的也要覆盖
		    	{
					StringBuffer strbufXML = new StringBuffer("<result>");
					String strTmp = null;
					strValue = oRs.getString("acc_name");
					//处理字符串
					strValue = strValue.replaceAll("\n", ""); 	//过滤去除换行符
					strValue = strValue.replaceAll("\r", ""); 	//过滤去除回车符	
					// The placeholder covers empty names and the literal text "null"; the
					// duplicate lookup above still used the raw, uncleaned name.
					if(strValue.equals("")||strValue.equals("null"))
					{
						strTmp = "[暂空]";
					}
					else
					{
						strTmp = strValue;
					}
					strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_name\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(strTmp));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"acc_owner\" object=\"3\" type=\"0\" width=\"0\">");
		    		// Owner and share-to come from this object's fields, never from the backup
		    		// row.
		    		strbufXML.append("<![CDATA["+this.iEmployeeId+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_shareto\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.strShareTo+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"acc_createtime\" object=\"3\" type=\"0\" width=\"0\">");
		    		strValue = oRs.getString("acc_create_date");
		    		// A create date equal to "1899-12-30 00:00:00", or an empty one, becomes
		    		// today's date through Tools.oDateFormat. Any other value keeps only the part
		    		// before the first space, so "2006-1-5 13:20:00" becomes "2006-1-5".
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				// indexOf greater than 0 means a space after at least one character; a
		    				// value with no space is passed through whole.
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"10\" id=\"0\" name=\"acc_recentcontacttime\" object=\"3\" type=\"0\" width=\"0\">");
					// The recent-contact value keeps both date and time. A value longer than 15
					// characters is kept, so "2006-1-1 0:00:00" (16 characters) passes unchanged,
					// while a bare date such as "2006-1-1" gets " 0:00:00" appended.
					strValue = oRs.getString("acc_recent_contact_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.length()>15) //如果格式正常（长度）就输出
		    				{
		    					strbufXML.append(cdata(strValue)); //2006-1-1 0:00:00
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue+" 0:00:00"));
		    				}
		    			}
		    			else
		    			{
		    				strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
		    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
		    				strbufXML.append(cdata(strValue));
		    			}
					}
					else
					{
						// The placeholder 1899-12-30 date is handled exactly like an empty value:
						// both become the current date and time.
						strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
	    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
						strbufXML.append(cdata(strValue));
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"8\" id=\"0\" name=\"acc_description\" object=\"3\" type=\"0\" width=\"0\">");
		    		// getString is checked first so that a null description becomes an empty
		    		// string; otherwise the column is read again as a character stream and turned
		    		// into text by Tools.chs2string.
		    		strbufXML.append(cdata(oRs.getString("acc_description")==null ? "" : Tools.chs2string(oRs.getCharacterStream("acc_description"))));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"acc_importance\" object=\"3\" type=\"0\" width=\"0\">");
		    		// The remaining columns go through cdata as stored, with no placeholder when
		    		// they are empty.
		    		strbufXML.append(cdata(oRs.getString("acc_important")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"acc_type\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_type")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"acc_industry\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_industry")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"acc_relation\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_relation")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_address\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_address")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_postcode\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_postcode")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"acc_province\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_province")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_telephone\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_telephone")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_fax\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_fax")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"acc_website\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_website")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"5\" id=\"0\" name=\"acc_tag\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("acc_tag")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"0\" id=\"0\" name=\"acc_id\" object=\"3\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA[0]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("</result>");
		    		// The id is reset to 0 on the Model before every Save, so the id of the
		    		// previous row's record is never carried into this one.
		    		oModel.setiObjectId(new Integer(0));
		    		oModel.Save(strbufXML.toString());
		    		// Whatever getiObjectId returns after Save is taken as the new account's id
		    		// and recorded below.
		    		iNewObjId = oModel.getiObjectId();
		    	}
				// A pair is recorded for every row, whether it was saved or reused. If iNewObjId
				// is 0 here the pair maps to 0, and ConvertRelation skips any link that resolves
				// to 0.
				InsertIOtmpByModel(3,iNewObjId,new Integer(oRs.getInt("acc_id")));
			}
			
		}
		catch(Exception e)
	    {
			// One failing row ends the whole loop; the caller sees only -1 and the message passed
			// to Tools.PrintDebug.
			iReturn = -1;
    		e.printStackTrace();
    		Tools.PrintDebug("Model.ConvertAccounts失败，出错信息是"+e.getMessage());
	    }
		
		return iReturn;
	}
	
	/*
	 * 转换机会
	 */
	public int ConvertProjects(int iUpdateType)
	{
		// Imports the backup's opportunities table as projects (model 2) under the same rules as
		// ConvertAccounts: iUpdateType 0 reuses a project with the same subject, 1 always saves,
		// and the result is 0 or -1.
		String strSql = null;
		int iReturn = 0;
		String strValue = null;
		Integer iNewObjId = 0; //相同名称的SaleSys_ID
		
		try
		{
			//清除上次中转数据
			ClearIOtmpByModel(2);
			
			//对象初始化
			Model oModel = new Model();
			// No employee id is given to the Model here; the owner reaches the record only through
			// the prj_owner field.
			oModel.setiModel(2);
			
			//找出备份文件中的机会
			strSql = "SELECT * FROM opportunities ORDER BY opp_id";
			ResultSet oRs = oClientCdbc.executeQuery(strSql);
			while(oRs.next())
			{
		    	if (iUpdateType==0) //不覆盖同名项目
		    	{
		    		//判断系统里是否已有相同机会
					iNewObjId = oModel.IsExisted(oRs.getString("opp_subject"), 1);
		    	}
				if (iUpdateType==1 || iNewObjId==0) //无同名的，或者同名的也要覆盖
		    	{
					StringBuffer strbufXML = new StringBuffer("<result>");
					String strTmp = null;
					strValue = oRs.getString("opp_subject");
					//处理字符串
					strValue = strValue.replaceAll("\n", ""); 	//过滤去除换行符
					strValue = strValue.replaceAll("\r", ""); 	//过滤去除回车符	
					if(strValue.equals("")||strValue.equals("null"))
					{
						strTmp = "[暂空]";
					}
					else
					{
						strTmp = strValue;
					}
					strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"prj_name\" object=\"2\" type=\"0\" width=\"0\">");
		    		// opp_subject becomes the project name after the same cleaning as an account
		    		// name.
		    		strbufXML.append(cdata(strTmp));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"prj_owner\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.iEmployeeId+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"prj_shareto\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.strShareTo+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"prj_createtime\" object=\"2\" type=\"0\" width=\"0\">");
		    		strValue = oRs.getString("opp_create_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"10\" id=\"0\" name=\"prj_recentcontacttime\" object=\"2\" type=\"0\" width=\"0\">");
					strValue = oRs.getString("opp_recent_contact_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.length()>15) //如果格式正常（长度）就输出
		    				{
		    					strbufXML.append(cdata(strValue)); //2006-1-1 0:00:00
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue+" 0:00:00"));
		    				}
		    			}
		    			else
		    			{
		    				strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
		    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
		    				strbufXML.append(cdata(strValue));
		    			}
					}
					else
					{
						strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
	    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
						strbufXML.append(cdata(strValue));
					}
					strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"prj_diedate\" object=\"2\" type=\"0\" width=\"0\">");
		    		// The end date opp_die_date follows the create-date rule: the placeholder or
		    		// an empty value gives today's date, and any other value keeps only the part
		    		// before the first space.
		    		strValue = oRs.getString("opp_die_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"2\" id=\"0\" name=\"prj_estimate_sale\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_estimate_sale")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"2\" id=\"0\" name=\"prj_sale\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_sale")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_importance\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_important")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_phase\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_phase")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_succeed_probability\" object=\"2\" type=\"0\" width=\"0\">");
		    		// A percent sign is appended, so a stored 60 is sent as "60%".
		    		strbufXML.append(cdata(oRs.getString("opp_succeed_probability")+"%"));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_type\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_type")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_industry\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_industry")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"prj_province\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_province")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"5\" id=\"0\" name=\"prj_tag\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_tag")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"8\" id=\"0\" name=\"prj_description\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("opp_description")==null ? "" : Tools.chs2string(oRs.getCharacterStream("opp_description"))));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"0\" id=\"0\" name=\"prj_id\" object=\"2\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA[0]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("</result>");
		    		oModel.setiObjectId(new Integer(0));
		    		oModel.Save(strbufXML.toString());
		    		iNewObjId = oModel.getiObjectId();
		    	}
				// Project pairs go to iotmp_c2b_projects, which ConvertRelation reads for the
				// project side of three link tables.
				InsertIOtmpByModel(2,iNewObjId,new Integer(oRs.getInt("opp_id")));
			}
			
		}
		catch(Exception e)
	    {
			iReturn = -1;
    		e.printStackTrace();
    		Tools.PrintDebug("Model.ConvertProjects失败，出错信息是"+e.getMessage());
	    }
		
		return iReturn;
	}
	
	/*
	 * 转换联系人
	 */
	public int ConvertContacts(int iUpdateType)
	{
		// Imports the backup's contacts table as contacts (model 4) and returns 0 or -1. Both the
		// duplicate check and the stored contact name use con_lastname.
		String strSql = null;
		int iReturn = 0;
		String strValue = null;
		Integer iNewObjId = 0; //相同名称的SaleSys_ID
		
		try
		{
			//清除上次中转数据
			ClearIOtmpByModel(4);
			
			//对象初始化
			Model oModel = new Model();
			oModel.setiModel(4);
			
			//找出备份文件中的联系人
			strSql = "SELECT * FROM contacts ORDER BY con_id";
			ResultSet oRs = oClientCdbc.executeQuery(strSql);
			while(oRs.next())
			{
		    	if (iUpdateType==0) //不覆盖同名项目
		    	{
		    		//判断系统里是否已有相同联系人
					iNewObjId = oModel.IsExisted(oRs.getString("con_lastname"), 1);
		    	}
				if (iUpdateType==1 || iNewObjId==0) //无同名的，或者同名的也要覆盖
		    	{
					StringBuffer strbufXML = new StringBuffer("<result>");
					String strTmp = null;
					strValue = oRs.getString("con_lastname");
					//处理字符串
					strValue = strValue.replaceAll("\n", ""); 	//过滤去除换行符
					strValue = strValue.replaceAll("\r", ""); 	//过滤去除回车符	
					if(strValue.equals("")||strValue.equals("null"))
					{
						strTmp = "[暂空]";
					}
					else
					{
						strTmp = strValue;
					}
					strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_name\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(strTmp));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"con_owner\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.iEmployeeId+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_shareto\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.strShareTo+"]]>");
		    		strbufXML.append("</field>");
		    		// ConvertRelation later replaces this 0 through the backup's accounts_contacts
		    		// table, for contacts whose account has a recorded pair.
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"con_acc_id\" object=\"4\" type=\"0\" width=\"0\">"); //同步关系关联客户所以直接设为0
		    		strbufXML.append("<![CDATA[0]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"con_createtime\" object=\"4\" type=\"0\" width=\"0\">");
		    		strValue = oRs.getString("con_create_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"10\" id=\"0\" name=\"con_recentcontacttime\" object=\"4\" type=\"0\" width=\"0\">");
					strValue = oRs.getString("con_recent_contact_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.length()>15) //如果格式正常（长度）就输出
		    				{
		    					strbufXML.append(cdata(strValue)); //2006-1-1 0:00:00
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue+" 0:00:00"));
		    				}
		    			}
		    			else
		    			{
		    				strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
		    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
		    				strbufXML.append(cdata(strValue));
		    			}
					}
					else
					{
						strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
	    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
						strbufXML.append(cdata(strValue));
					}
					strbufXML.append("</field>");
		    		// The target con_lastname field is filled from the source con_firstname
		    		// column, while con_name above takes the source con_lastname.
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_lastname\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_firstname")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_nickname\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_nickname")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_title\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_title")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"8\" id=\"0\" name=\"con_description\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_description")==null ? "" : Tools.chs2string(oRs.getCharacterStream("con_description"))));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_department_title\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_department_title")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_telephone\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_telephone")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_telephone2\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_telephone2")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_telephone3\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_telephone3")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_mobile\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_mobile")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_mobile2\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_mobile2")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_mobile3\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_mobile3")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_fax\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_fax")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_fax2\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_fax2")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_fax3\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_fax3")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_email\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_email")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_email2\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_email2")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_email3\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_email3")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_postcode_family\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_postcode_family")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_address_family\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_address_family")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_im\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_im")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_im2\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_im2")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_im3\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_im3")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"con_website\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_website")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"con_province\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_province")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"con_importance\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_important")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"con_relation\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_relation")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"con_birthday\" object=\"4\" type=\"0\" width=\"0\">");
		    		// Unlike the other date fields, there is no fallback for "1899-12-30 00:00:00"
		    		// here. That value is stored as "1899-12-30". A null birthday is sent empty, so
		    		// Save leaves the field unset.
		    		strValue = oRs.getString("con_birthday");
		    		if (strValue == null) strValue = ""; //无生日
		    		if (strValue.indexOf(" ")>0) //如果有空格
		    		{
		    			strbufXML.append(cdata(strValue.split(" ")[0]));
		    		}
		    		else
		    		{
		    			strbufXML.append(cdata(strValue));
		    		}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"5\" id=\"0\" name=\"con_tag\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("con_tag")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"0\" id=\"0\" name=\"con_id\" object=\"4\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA[0]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("</result>");
		    		oModel.setiObjectId(new Integer(0));
		    		oModel.Save(strbufXML.toString());
		    		iNewObjId = oModel.getiObjectId();
		    	}
				// Contact pairs feed three relation passes: projects_contacts, the con_acc_id
				// update, and contacts_scheduls.
				InsertIOtmpByModel(4,iNewObjId,new Integer(oRs.getInt("con_id")));
			}
			
		}
		catch(Exception e)
	    {
			iReturn = -1;
    		e.printStackTrace();
    		Tools.PrintDebug("Model.ConvertContacts失败，出错信息是"+e.getMessage());
	    }
		
		return iReturn;
	}
	
	/*
	 * 转换日程
	 */
	public int ConvertScheduls(int iUpdateType)
	{
		// Imports the backup's tasks table as schedules (model 5), matching duplicates on
		// tas_subject. Unlike the other Convert methods, a missing schedule date or time falls
		// back to fixed values instead of the current date.
		String strSql = null;
		int iReturn = 0;
		String strValue = null;
		Integer iNewObjId = 0; //相同名称的SaleSys_ID
		
		try
		{
			//清除上次中转数据
			ClearIOtmpByModel(5);
			
			//对象初始化
			Model oModel = new Model();
			oModel.setiModel(5);
			
			//找出备份文件中的日程
			strSql = "SELECT * FROM tasks ORDER BY tas_id";
			ResultSet oRs = oClientCdbc.executeQuery(strSql);
			while(oRs.next())
			{
				if (iUpdateType==0) //不覆盖同名项目
		    	{
		    		//判断系统里是否已有相同日程
					iNewObjId = oModel.IsExisted(oRs.getString("tas_subject"), 1);
		    	}
				if (iUpdateType==1 || iNewObjId==0) //无同名的，或者同名的也要覆盖
		    	{
					StringBuffer strbufXML = new StringBuffer("<result>");
					String strTmp = null;
					strValue = oRs.getString("tas_subject");
					//处理字符串
					strValue = strValue.replaceAll("\n", ""); 	//过滤去除换行符
					strValue = strValue.replaceAll("\r", ""); 	//过滤去除回车符	
					if(strValue.equals("")||strValue.equals("null"))
					{
						strTmp = "[暂空]";
					}
					else
					{
						strTmp = strValue;
					}
					strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"sch_name\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(strTmp));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"sch_date\" object=\"5\" type=\"0\" width=\"0\">");
					// The placeholder or an empty tas_date gives the fixed date "2000-1-1". Any
					// other value keeps the part before the first space, so "2007-3-9 0:00:00"
					// becomes "2007-3-9".
					strValue = oRs.getString("tas_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA[2000-1-1]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA[2000-1-1]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"7\" id=\"0\" name=\"sch_time\" object=\"5\" type=\"0\" width=\"0\">");
					// Only the time part is kept. A value longer than 15 characters is split at
					// the space, so "1899-12-30 14:30:00" gives "14:30:00", and shorter text such
					// as "9:00:00" passes unchanged. An empty value, or exactly "1899-12-30
					// 00:00:00", gives "0:00:00".
					strValue = oRs.getString("tas_time");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.length()>15) //如果格式正常（长度）就输出
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[1])); //2006-1-1 0:00:00
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA[0:00:00]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA[0:00:00]]>");
					}
					strbufXML.append("</field>");
					strbufXML.append("<field datatype=\"9\" id=\"0\" name=\"sch_closed\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_closed")));
		    		strbufXML.append("</field>");
					strbufXML.append("<field datatype=\"8\" id=\"0\" name=\"sch_description\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_description")==null ? "" : Tools.chs2string(oRs.getCharacterStream("tas_description"))));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"sch_owner\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.iEmployeeId+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"3\" id=\"0\" name=\"sch_shareto\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA["+this.strShareTo+"]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"sch_importance\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_important")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"4\" id=\"0\" name=\"sch_type\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_type")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"2\" id=\"0\" name=\"sch_outlay\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_outlay")));
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"5\" id=\"0\" name=\"sch_tag\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append(cdata(oRs.getString("tas_tag")));
		    		strbufXML.append("</field>");
		    		// The class is fixed at 1 for every imported schedule; no column of the backup
		    		// row sets it.
		    		strbufXML.append("<field datatype=\"1\" id=\"0\" name=\"sch_class\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA[1]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"6\" id=\"0\" name=\"sch_createtime\" object=\"5\" type=\"0\" width=\"0\">");
		    		// The create-date and recent-contact fields follow the same rules as in
		    		// ConvertAccounts, with today's date or the current time as the fallback.
		    		strValue = oRs.getString("tas_create_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.indexOf(" ")>0) //如果有空格
		    				{
		    					strbufXML.append(cdata(strValue.split(" ")[0]));
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue));
		    				}
		    			}
		    			else
		    			{
		    				strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
		    			}
					}
					else
					{
						strbufXML.append("<![CDATA["+Tools.oDateFormat.format(new Date())+"]]>");
					}
		    		strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"10\" id=\"0\" name=\"sch_recentcontacttime\" object=\"5\" type=\"0\" width=\"0\">");
					strValue = oRs.getString("tas_recent_contact_date");
		    		if(!strValue.equals("1899-12-30 00:00:00"))
					{
		    			if(!strValue.equals(""))
		    			{
		    				if (strValue.length()>15) //如果格式正常（长度）就输出
		    				{
		    					strbufXML.append(cdata(strValue)); //2006-1-1 0:00:00
		    				}
		    				else
		    				{
		    					strbufXML.append(cdata(strValue+" 0:00:00"));
		    				}
		    			}
		    			else
		    			{
		    				strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
		    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
		    				strbufXML.append(cdata(strValue));
		    			}
					}
					else
					{
						strValue = Tools.oDateTimeFormat.format(new Date()); //当前日期
	    				strValue = strValue.substring(0, strValue.indexOf(".")); //去除毫秒(.0)
						strbufXML.append(cdata(strValue));
					}
					strbufXML.append("</field>");
		    		strbufXML.append("<field datatype=\"0\" id=\"0\" name=\"sch_id\" object=\"5\" type=\"0\" width=\"0\">");
		    		strbufXML.append("<![CDATA[0]]>");
		    		strbufXML.append("</field>");
		    		strbufXML.append("</result>");
		    		oModel.setiObjectId(new Integer(0));
		    		oModel.Save(strbufXML.toString());
		    		iNewObjId = oModel.getiObjectId();
		    	}
				// Schedule pairs feed the projects_scheduls, accounts_scheduls and
				// contacts_scheduls passes of ConvertRelation.
				InsertIOtmpByModel(5,iNewObjId,new Integer(oRs.getInt("tas_id")));
			}
			
		}
		catch(Exception e)
	    {
			iReturn = -1;
    		e.printStackTrace();
    		Tools.PrintDebug("Model.ConvertScheduls失败，出错信息是"+e.getMessage());
	    }
		
		return iReturn;
	}
	
	/*
	 * 转换关系
	 */
	public int ConvertRelation()
	{
		// Rebuilds six kinds of links from the backup's link tables, using the id pairs recorded
		// by the Convert methods, so it has to run after all four of them. It returns 0, or -1 as
		// soon as any step throws.
		Connection oConn = null;
    	Statement oStat = null;
    	ResultSet oRs = null;
    	ResultSet oTmpRs = null;
		String strSql = null;
		int iReturn = 0;
		
		try
		{
			// One pooled connection and one Statement serve every section: both the lookups in the
			// iotmp tables and the batched changes go through oStat.
			oConn = pool.getConnection();
	        if (oConn.isClosed()) throw new SQLException("connection is closed!");
	        oStat = oConn.createStatement();
		
			//转换项目与客户关系
			strSql = "SELECT * FROM opportunities_accounts"; //oid：关系文件里的，nid：导入的
			// Each section repeats one pattern: read a link table from the backup, map both old
			// ids to new ones, queue the change in a batch, and run the batch.
			oRs = oClientCdbc.executeQuery(strSql);
			boolean bAutoCommit = oConn.getAutoCommit();
			// Auto-commit is switched off while a section's batch is built. Under JDBC, switching
			// it back on at the end of the section commits the work, so each section commits on
			// its own when the connection started in auto-commit mode.
			oConn.setAutoCommit(false);
			while(oRs.next())
			{
				String oid1 = oRs.getString("opp_id");
				String oid2 = oRs.getString("acc_id");
				String nid1 = "0";	
				String nid2 = "0";			
				// The ids are spliced into SQL text, so a row where either id is null or not
				// numeric is skipped instead of queried.
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				// Running a query on oStat closes the ResultSet that oStat returned before, so the
				// previous oTmpRs is released by this call.
				oTmpRs = oStat.executeQuery("SELECT new_prj_id FROM iotmp_c2b_projects WHERE old_prj_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_prj_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_acc_id FROM iotmp_c2b_accounts WHERE old_acc_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_acc_id");
				}
				// "0" means no pair was found for that old id, or the pair itself maps to 0, and
				// such links are dropped. Example: opp_id 7 and acc_id 3, with pairs 7→120 and
				// 3→45, queue a DELETE and an INSERT for prj_id 120 and acc_id 45.
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					// Deleting the pair before inserting it means a re-run never leaves the same
					// link twice.
					oStat.addBatch("DELETE FROM accounts_projects WHERE prj_id="+nid1+" AND acc_id="+nid2);
					oStat.addBatch("INSERT INTO accounts_projects(prj_id,acc_id) VALUES("+nid1+","+nid2+")");
				}
			}
			// Every statement queued in this section runs here in one executeBatch, in the order
			// it was added.
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			// Only the last lookup result is still open at this point; each earlier one was closed
			// by the query that followed it.
			if(oTmpRs!=null) { oTmpRs.close(); }
			
			//转换项目与联系人关系
			strSql = "SELECT * FROM opportunities_contacts"; //oid：关系文件里的，nid：导入的
			oRs = oClientCdbc.executeQuery(strSql);
			bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);			
			while(oRs.next())
			{
				String oid1 = oRs.getString("opp_id");
				String oid2 = oRs.getString("con_id");
				String nid1 = "0";	
				String nid2 = "0";			
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				oTmpRs = oStat.executeQuery("SELECT new_prj_id FROM iotmp_c2b_projects WHERE old_prj_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_prj_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_con_id FROM iotmp_c2b_contacts WHERE old_con_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_con_id");
				}
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					oStat.addBatch("DELETE FROM projects_contacts WHERE prj_id="+nid1+" AND con_id="+nid2);
					oStat.addBatch("INSERT INTO projects_contacts(prj_id,con_id) VALUES("+nid1+","+nid2+")");
				}					
			}
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			if(oTmpRs!=null) { oTmpRs.close(); }
			
			//转换项目与日程关系
			strSql = "SELECT * FROM opportunities_tasks"; //oid：关系文件里的，nid：导入的
			oRs = oClientCdbc.executeQuery(strSql);
			bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);
			while(oRs.next())
			{
				String oid1 = oRs.getString("opp_id");
				String oid2 = oRs.getString("tas_id");
				String nid1 = "0";	
				String nid2 = "0";			
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				oTmpRs = oStat.executeQuery("SELECT new_prj_id FROM iotmp_c2b_projects WHERE old_prj_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_prj_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_sch_id FROM iotmp_c2b_scheduls WHERE old_sch_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_sch_id");
				}
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					oStat.addBatch("DELETE FROM projects_scheduls WHERE prj_id="+nid1+" AND sch_id="+nid2);
					oStat.addBatch("INSERT INTO projects_scheduls(prj_id,sch_id) VALUES("+nid1+","+nid2+")");
				}								
			}
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			if(oTmpRs!=null) { oTmpRs.close(); }

			//转换客户与联系人关系
			strSql = "SELECT * FROM accounts_contacts"; //oid：关系文件里的，nid：导入的
			oRs = oClientCdbc.executeQuery(strSql);
			bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);			
			while(oRs.next())
			{
				String oid1 = oRs.getString("acc_id");
				String oid2 = oRs.getString("con_id");
				String nid1 = "0";	
				String nid2 = "0";			
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				oTmpRs = oStat.executeQuery("SELECT new_acc_id FROM iotmp_c2b_accounts WHERE old_acc_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_acc_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_con_id FROM iotmp_c2b_contacts WHERE old_con_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_con_id");
				}
				// Account–contact links have no link table in the system. Instead, the contact's
				// con_acc_id, saved as 0 by ConvertContacts, is set to the mapped account id. If a
				// contact appears with several accounts, the UPDATE queued last wins.
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					//修改联系人的关联客户字段值
					oStat.addBatch("UPDATE contacts SET con_acc_id="+nid1+" WHERE con_id="+nid2);
				}										
			}
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			if(oTmpRs!=null) { oTmpRs.close(); }
			
			//转换客户与日程关系
			strSql = "SELECT * FROM accounts_tasks"; //oid：关系文件里的，nid：导入的
			oRs = oClientCdbc.executeQuery(strSql);
			bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);
			while(oRs.next())
			{
				String oid1 = oRs.getString("acc_id");
				String oid2 = oRs.getString("tas_id");
				String nid1 = "0";	
				String nid2 = "0";			
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				oTmpRs = oStat.executeQuery("SELECT new_acc_id FROM iotmp_c2b_accounts WHERE old_acc_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_acc_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_sch_id FROM iotmp_c2b_scheduls WHERE old_sch_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_sch_id");
				}
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					oStat.addBatch("DELETE FROM accounts_scheduls WHERE acc_id="+nid1+" AND sch_id="+nid2);
					oStat.addBatch("INSERT INTO accounts_scheduls(acc_id,sch_id) VALUES("+nid1+","+nid2+")");
				}									
			}
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			if(oTmpRs!=null) { oTmpRs.close(); }
			
			//转换联系人与日程关系
			strSql = "SELECT * FROM contacts_tasks"; //oid：关系文件里的，nid：导入的
			oRs = oClientCdbc.executeQuery(strSql);
			bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);			
			while(oRs.next())
			{
				String oid1 = oRs.getString("con_id");
				String oid2 = oRs.getString("tas_id");
				String nid1 = "0";	
				String nid2 = "0";			
				if(!IsNumericId(oid1) || !IsNumericId(oid2)) continue;
				oTmpRs = oStat.executeQuery("SELECT new_con_id FROM iotmp_c2b_contacts WHERE old_con_id="+oid1);
				if(oTmpRs.next())
				{
					nid1 = oTmpRs.getString("new_con_id");
				}
				oTmpRs = oStat.executeQuery("SELECT new_sch_id FROM iotmp_c2b_scheduls WHERE old_sch_id="+oid2);
				if(oTmpRs.next())
				{
					nid2 = oTmpRs.getString("new_sch_id");
				}
				if(!nid1.equals("0") && !nid2.equals("0"))
				{
					oStat.addBatch("DELETE FROM contacts_scheduls WHERE con_id="+nid1+" AND sch_id="+nid2);
					oStat.addBatch("INSERT INTO contacts_scheduls(con_id,sch_id) VALUES("+nid1+","+nid2+")");
				}									
			}
			oStat.executeBatch();
			oConn.setAutoCommit(bAutoCommit);
			if(oTmpRs!=null) { oTmpRs.close(); }
			
		}
		catch(Exception e)
	    {
			iReturn = -1;
    		e.printStackTrace();
    		Tools.PrintDebug("Model.ConvertRelation失败，出错信息是"+e.getMessage());
	    }
    	finally
        {
        	try
    		{
	        	// The connection is closed only while it is still open. A SQLException during
	        	// these closes is printed and not rethrown.
	        	if (oStat!=null) oStat.close();
	        	if (oRs!=null) oRs.close();
	            if (oConn!=null&&!oConn.isClosed()) oConn.close();
    		}
    		catch(SQLException se)
    		{
    			se.printStackTrace();
    		}
        }	
		
		return iReturn;
	}
	
	/*
	 * 判断备份文件中的ID是否为数字（只有数字才拼入SQL）
	 */
	private static boolean IsNumericId(String strValue)
	{
		// Accepts an optional minus sign, one or more digits and an optional decimal part. "12",
		// "-3" and "1.5" pass; null, "", "1e3", " 12" and "12a" fail.
		return strValue != null && strValue.matches("-?\\d+(\\.\\d+)?");
	}
	
	/*
	 * 向导入数据的对应表插入临时数据（记录新老ID）
	 */
	private void InsertIOtmpByModel(int iModel,Integer idNew,Integer idOld)
    {
		// Records one pair of new and old ids for the given model code. It takes and closes its
		// own pooled connection on each call, so an import opens one connection per backup row.
		Connection oConn = null;
    	Statement oStat = null;
		String strSql = null;
        
    	try
        {
    		oConn = pool.getConnection();
	        if (oConn.isClosed()) throw new SQLException("connection is closed!");
	        oStat = oConn.createStatement();
	        
	        // For a code other than 2 to 5, strSql stays null, executeUpdate throws, and the catch
	        // below only logs it.
	        switch(iModel)
	        {
	        	// The new id goes in the first column and the old id in the second, matching the
	        	// argument order the Convert methods use.
	        	case 2: strSql = "INSERT INTO iotmp_c2b_projects(new_prj_id,old_prj_id) VALUES("+idNew+","+idOld+")"; break;
	        	case 3: strSql = "INSERT INTO iotmp_c2b_accounts(new_acc_id,old_acc_id) VALUES("+idNew+","+idOld+")"; break;
	        	case 4: strSql = "INSERT INTO iotmp_c2b_contacts(new_con_id,old_con_id) VALUES("+idNew+","+idOld+")"; break;
	        	case 5: strSql = "INSERT INTO iotmp_c2b_scheduls(new_sch_id,old_sch_id) VALUES("+idNew+","+idOld+")"; break;
	        }

        	oStat.executeUpdate(strSql);
            
        }
        catch (Exception e)
        {
        	// Failures are logged and swallowed, so the conversion loop goes on; a missing pair
        	// later makes ConvertRelation drop that record's links.
        	e.printStackTrace();
        	Tools.PrintDebug("Model.ClearIOtmpByModel失败，出错信息是"+e.getMessage());
        }
        finally
        {
        	try
    		{
	        	if (oStat!=null) oStat.close();
	            if (oConn!=null&&!oConn.isClosed()) oConn.close();
    		}
    		catch(SQLException se)
    		{
    			se.printStackTrace();
    		}
        }
    }
	
	/*
	 * 清除导入数据的对应表临时数据（记录新老ID）
	 */
	private void ClearIOtmpByModel(int iModel)
    {
		// Empties the pair table of one model code before that model is imported, so pairs left
		// from an earlier run cannot map old ids to that run's records.
		String strSql = null;
    	Connection oConn = null;
    	Statement oStat = null;
    	
    	try
        {
    		oConn = pool.getConnection();
	        if (oConn.isClosed()) throw new SQLException("connection is closed!");
	        oStat = oConn.createStatement();
	        
	        // A code outside 2 to 5 leaves strSql null, and the resulting failure is only logged.
	        switch(iModel)
	        {
	        	case 2: strSql = "DELETE FROM iotmp_c2b_projects"; break;
	        	case 3: strSql = "DELETE FROM iotmp_c2b_accounts"; break;
	        	case 4: strSql = "DELETE FROM iotmp_c2b_contacts"; break;
	        	case 5: strSql = "DELETE FROM iotmp_c2b_scheduls"; break;
	        }

        	oStat.executeUpdate(strSql);
            
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	Tools.PrintDebug("Model.ClearIOtmpByModel失败，出错信息是"+e.getMessage());
        }
        finally
        {
        	try
    		{
	        	if (oStat!=null) oStat.close();
	            if (oConn!=null&&!oConn.isClosed()) oConn.close();
    		}
    		catch(SQLException se)
    		{
    			se.printStackTrace();
    		}
        }
    }
	
	/*
	 * 清除所有导入数据的对应表临时数据（记录新老ID）
	 */
	public void ClearIOtmp()
    {
    	// Empties all four pair tables in one batch. main calls it before any conversion, even
    	// though each Convert method also clears its own table.
    	Connection oConn = null;
    	Statement oStat = null;
    	
    	try
        {
    		oConn = pool.getConnection();
	        if (oConn.isClosed()) throw new SQLException("connection is closed!");
	        oStat = oConn.createStatement();
	        boolean bAutoCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);
			oStat.addBatch("DELETE FROM iotmp_c2b_projects");
			oStat.addBatch("DELETE FROM iotmp_c2b_accounts");
			oStat.addBatch("DELETE FROM iotmp_c2b_contacts");
			oStat.addBatch("DELETE FROM iotmp_c2b_scheduls");
			oStat.executeBatch();
			// Restoring the saved mode commits the batch when the connection started in
			// auto-commit mode.
			oConn.setAutoCommit(bAutoCommit);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	Tools.PrintDebug("Model.ClearIOtmp失败，出错信息是"+e.getMessage());
        }
        finally
        {
        	try
    		{
	        	if (oStat!=null) oStat.close();
	            if (oConn!=null&&!oConn.isClosed()) oConn.close();
    		}
    		catch(SQLException se)
    		{
    			se.printStackTrace();
    		}
        }
    }
	
	
    /*
     * 验证备份文件密码
     */
	public boolean Validate(String strUserPwd)
	{
		// Checks a password against the one stored in the backup: the stored set_value must equal
		// Tools.MD5 of the given text. No matching row gives false, and a SQLException is logged
		// and also gives false.
		boolean bReturn = false;
		String strSql = null;
		ResultSet oRs = null;
		
		try
		{
            // Only the first row matching the login password key is compared.
            strSql = "SELECT set_value FROM setting WHERE set_type='login' AND set_key='password'";
            oRs = oClientCdbc.executeQuery(strSql);
            // The && short-circuits, so set_value is read only when a row exists.
            if(oRs.next() && oRs.getString("set_value").equals(Tools.MD5(strUserPwd)))
            {
                bReturn = true;
            }
        }
        catch (SQLException se)
        {
        	se.printStackTrace();
        	Tools.PrintDebug("FromMbk.Validate失败，出错信息是"+se.getMessage());
        	bReturn = false;
        }
        finally
        {
        	oRs = null;
        }
		
		return bReturn;
	}
    
	/**
	 * Closes the backup connection when the object is garbage collected; the class has no other
	 * method that closes it. Only a SQLException from close is caught.
	 */
	@Override
	public void finalize()
    {
        try
        {
            oClientCdbc.close();
        }
        catch(SQLException se)
        {
        	se.printStackTrace();
        }
    }
	
	/**
	 * @return 返回 iEmployeeId。
	 */
	public Integer getiEmployeeId() {
		return iEmployeeId;
	}
	/**
	 * @param iEmployeeId 要设置的 iEmployeeId。
	 */
	public void setiEmployeeId(Integer iEmployeeId) {
		// Must be set before the Convert methods run, because every saved record reads this field
		// at the moment it is built.
		this.iEmployeeId = iEmployeeId;
	}
	/**
	 * @return 返回 strShareTo。
	 */
	public String getstrShareTo() {
		return strShareTo;
	}
	/**
	 * @param strShareTo 要设置的 strShareTo。
	 */
	public void setstrShareTo(String strShareTo) {
		// Like the employee id, this must be set before any Convert call; the value is copied into
		// every record unchanged.
		this.strShareTo = strShareTo;
	}
	/**
	 * @return 返回 strErrMsg。
	 */
	public String getstrErrMsg() {
		// An empty string means the backup file opened; otherwise this holds the constructor's
		// failure message.
		return strErrMsg;
	}

	/*
	 * 本方法进行ClientCdbc测试
	 */
	public static void main(String args[])
	{
		// Runs a full import from the fixed local backup. It clears all pair tables, imports the
		// four kinds of record with iUpdateType 1 so every row is saved as new, then rebuilds the
		// links.
		try
		{
			FromMbk c2b = new FromMbk();
			//清空ioTmp数据
			c2b.ClearIOtmp();
			//转换机会、客户、联系人、日程，然后转换关系
			c2b.ConvertProjects(1);
			// The order of the four Convert calls does not matter, since each writes only its own
			// pair table and links are resolved afterwards.
			c2b.ConvertAccounts(1);
			c2b.ConvertContacts(1);
			c2b.ConvertScheduls(1);
			// ConvertRelation comes last because it reads the pairs written by the four calls
			// above.
			c2b.ConvertRelation();
			c2b = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
