package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Each public method replaces strResultXML with a fresh <result> document. It returns 0 on
 * success, or -1 after setting strErrMsg.
 */
public class Setting {
	
	/**
	 * All three methods log under the shared "FLOW" category. The SQL text goes to debug and
	 * failures go to error.
	 */
	private static Logger logger = Logger.getLogger("FLOW");
	private connpool pool = null;
	
	private String strResultXML;
    private String strErrMsg = null;    
    
    /**
     * A null argument is encoded as the text "null" rather than left empty.
     */
    private static String attr(String s){
    	return Tools.xmlEncode(String.valueOf(s));
    }
    
    private static String cdata(String s){
    	// Ends the CDATA section before each "]]>" and reopens it, so the text cannot close the
    	// section early. For example, "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". A null
    	// argument goes through String.valueOf(Object) and is written as the text "null".
    	return "<![CDATA[" + String.valueOf(s).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
    
	/**************************************************************************
	 * Get employee detail and settings
	**************************************************************************/
	public int GetEmployeeDetail(Integer id){
    	Connection	oConn = null;
    	Statement oStat = null;
    	ResultSet rs = null;
    	
    	try{
            oConn = pool.getConnection();
            // This turns a closed pooled connection into an exception, so it takes the -1 path
            // before any query runs.
            if(oConn.isClosed()) throw new SQLException("connection is closed!");
            oStat = oConn.createStatement();

            String strDirectDesc = "";
            String strInDirectDesc = "";
        	String sql = "SELECT * FROM employee WHERE emp_id=" + id.toString();
    		logger.debug("GetEmployeeDetail:" + sql);
        	rs = oStat.executeQuery(sql);
        	strResultXML = "<result>";	        		     				
        	        	
    		if(rs.next()){
    			// validate
    			boolean result = true;
    			// Rows whose emp_code does not match the code computed from email, sex, name and
    			// pos produce no employee element. As with a missing id, the result is
    			// "<result></result>" and the return value is still 0.
    			if(rs.getInt("emp_system")!=1){	// system users skip the code check
					String asmencryptid = Employee.computeEmployeeCode(rs.getString("emp_email"), rs.getString("emp_sex"), rs.getString("emp_name"), rs.getString("emp_pos"));
					if(!rs.getString("emp_code").equals(asmencryptid)) result = false;
    			}
	        	
    			if(result){
    				Employee oEmployee = new Employee();
					// change direct id to name
			        if(rs.getString("emp_direct").indexOf(",")>=0){
			        	String[] arrstrDirect = null;
			        	arrstrDirect = rs.getString("emp_direct").split(",");			        	
				        strDirectDesc = ",";
			        	for(int j=0;j<arrstrDirect.length;j++){
				        	if(!arrstrDirect[j].equals("")){
				        		oEmployee.setiEmployeeId(Integer.valueOf(arrstrDirect[j]));
				        		oEmployee.GetById();
				        		strDirectDesc = strDirectDesc + oEmployee.getstrName() + ",";
				        	}
				        }		        		
			        }	        
			        // change indirect id to name
			        if(rs.getString("emp_indirect").indexOf(",")>=0){
			        	String[] arrstrInDirect = null;
			        	arrstrInDirect = rs.getString("emp_indirect").split(",");
			        	strInDirectDesc = ",";
			        	for(int j=0;j<arrstrInDirect.length;j++){
				        	if(!arrstrInDirect[j].equals("")){
				        		oEmployee.setiEmployeeId(Integer.valueOf(arrstrInDirect[j]));
				        		oEmployee.GetById();
				        		strInDirectDesc = strInDirectDesc + oEmployee.getstrName() + ",";
				        	}
				        }	        		
			        }
	        	
			        String strBBS_DelInfo = null;
			        String strEmail_UserName = null;
			        String strEmail_Address = null;
			        String strEmail_Idiograph = null;
			        String strEmail_SmtpServer = null;
			        String strEmail_SendValidate = null;
			        String strEmail_SendUser = null;
			        String strEmail_SmtpSsl = null;
			        String strEmail_SmtpPort = null;
			        String strNotice_Send = null;
			        String strNotice_Time = null;
			        String strNotice_SoftUrl = null;
			        
	    			// The id loops above point oEmployee at other employees, so it must be reset
	    			// to the requested id before the settings are read. Otherwise the settings
	    			// would belong to the last listed employee.
	    			oEmployee.setiEmployeeId(id);
	    			strBBS_DelInfo = oEmployee.getSVESetting("bbs_delinfo");
	    			strEmail_UserName = oEmployee.getSVESetting("email_usename");
	    			strEmail_Address = oEmployee.getSVESetting("email_address");
	    			strEmail_Idiograph = oEmployee.getSVESetting("email_idiograph");
	    			strEmail_SmtpServer = oEmployee.getSVESetting("email_smtpserver");
	    			strEmail_SendValidate = oEmployee.getSVESetting("email_sendvalidate");
	    			strEmail_SendUser = oEmployee.getSVESetting("email_senduser");
	    			strEmail_SmtpSsl = oEmployee.getSVESetting("email_smtpssl");
	    			strEmail_SmtpPort = oEmployee.getSVESetting("email_smtpport");
	    			strNotice_Send = oEmployee.getSVESetting("notice_send");
	    			strNotice_Time = oEmployee.getSVESetting("notice_time");
	    			strNotice_SoftUrl = oEmployee.getSVESetting("notice_softurl");
	    			// The password attribute is always written empty. Dept and memo are passed to
	    			// Tools.xmlEncode directly rather than through attr, so a null there is not
	    			// turned into "null" first.
	    			strResultXML += "<employee id=\"" + String.valueOf(rs.getInt("emp_id")) + "\" sex=\"" + String.valueOf(rs.getInt("emp_sex")) + "\" birth=\"" + attr(rs.getString("emp_birth")) + "\" direct=\"" + attr(rs.getString("emp_direct")) + "\" indirect=\"" + attr(rs.getString("emp_indirect")) + "\" email=\"" + attr(rs.getString("emp_email")) + "\" password=\"" + "\" system=\"" + attr(rs.getString("emp_system")) + "\" templet=\"" + attr(rs.getString("emp_templet")) + "\" directdesc=\"" + attr(strDirectDesc) + "\" indirectdesc=\"" + attr(strInDirectDesc) + "\" dept=\"" + Tools.xmlEncode(rs.getString("emp_dept")) + "\" pos=\"" + attr(rs.getString("emp_pos"))  + "\" memo=\"" + Tools.xmlEncode(rs.getString("emp_memo")) + "\" bbsdel=\"" + attr(strBBS_DelInfo) + "\" emuname=\"" + attr(strEmail_UserName) + "\" emaddr=\"" + attr(strEmail_Address) + "\" emid=\"" + attr(strEmail_Idiograph) + "\" emsmtp=\"" + attr(strEmail_SmtpServer) + "\" emsdvali=\"" + attr(strEmail_SendValidate) + "\" emsduser=\"" + attr(strEmail_SendUser) + "\" emsmtpssl=\"" + attr(strEmail_SmtpSsl) + "\" emsmtpport=\"" + attr(strEmail_SmtpPort) + "\" ntsend=\"" + attr(strNotice_Send) + "\" nttime=\"" + attr(strNotice_Time) + "\" nturl=\"" + attr(strNotice_SoftUrl) + "\">";
					strResultXML += cdata(rs.getString("emp_name"));
	    			strResultXML += "</employee>";				    				
	    			}
				}
    		
    		strResultXML += "</result>";
    		
	        return 0; 
    	}catch (Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeDetail失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeDetail失败，原因可能是" + e);
            return -1;
    	}finally{        			
        try{
	            if (oStat != null)
	                oStat.close();
	            if (rs != null)
	                rs.close();
	            // The connection is closed only if it is still open, because closing is the last
	            // step and may already have happened.
	            if (oConn != null && !oConn.isClosed())
	                oConn.close();
	        }catch (SQLException e){
	            // A failure while closing returns -1 even after the body returned 0. In that case
	            // strErrMsg is not set and only the log records the cause.
	            e.printStackTrace();
	            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetEmployeeDetail失败，原因可能是" + e);
	            return -1;
	        }       			
        }
    }
	
	   /**************************************************************************
	   * Get option fields
	   *
		**************************************************************************/
		public int GetOptionFields(){
	    	Connection	oConn = null;
	    	Statement oStat = null;
	    	ResultSet rs = null;
	    	
	    	try{
	            oConn = pool.getConnection();
	            if(oConn.isClosed()) throw new SQLException("connection is closed!");
	            oStat = oConn.createStatement();
	            
	        	// Rows are grouped by module and then by data type, and the XML keeps that order.
	        	String sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type FROM interface WHERE (itf_data_type=4 OR itf_data_type=5) ORDER BY itf_module, itf_data_type";
	    		logger.debug("GetOptionFields:" + sql);
	        	rs = oStat.executeQuery(sql);
	        	strResultXML = "<result>";			
	        	while(rs.next()){
	    			strResultXML += "<field id=\"" + String.valueOf(rs.getInt("itf_id"))
					+ "\" object=\""  + String.valueOf(rs.getInt("itf_module"))
					+ "\" type=\""  + String.valueOf(rs.getInt("itf_type"))
					+ "\" datatype=\""  + String.valueOf(rs.getInt("itf_data_type"))
	    			+ "\" name=\""  + attr(rs.getString("itf_name")) + "\">";
					strResultXML += cdata(rs.getString("itf_description"));
					strResultXML += "</field>";
					}			
	        	strResultXML += "</result>";
	    	    return 0; 
	    	}catch (Exception e){
	            e.printStackTrace();
	            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionFields失败，原因可能是" + e;
	            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionFields失败，原因可能是" + e);
	            return -1;
	    	}finally{        			
	        try{
		            if (oStat != null)
		                oStat.close();
		            if (rs != null)
		                rs.close();
		            if (oConn != null && !oConn.isClosed())
		                oConn.close();
		        }catch (SQLException e){
		            e.printStackTrace();
		            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionFields失败，原因可能是" + e);
		            return -1;
		        }       			
	        }
	    }
	    
	   /**************************************************************************
	   * Get options of an interface field
	   *
		**************************************************************************/
		public int GetOptionsByInterface(Integer iInterface){
	    	Connection	oConn = null;
	    	Statement oStat = null;
	    	ResultSet rs = null;
	    	
	    	try{
	            oConn = pool.getConnection();
	            if(oConn.isClosed()) throw new SQLException("connection is closed!");
	            oStat = oConn.createStatement();
	            
	        	// Options come out with the highest opt_index first.
	        	String sql = "SELECT opt_id,opt_interface_id,opt_description,opt_index FROM options WHERE opt_interface_id=" + iInterface + " ORDER BY opt_index DESC";
	    		logger.debug("GetOptionsByInterface:" + sql);
	        	rs = oStat.executeQuery(sql);
	        	strResultXML = "<result>";			
	        	while(rs.next()){
	    			strResultXML += "<option id=\"" + String.valueOf(rs.getInt("opt_id"))
					+ "\" interface=\""  + String.valueOf(rs.getInt("opt_interface_id"))
					+ "\" index=\""  + String.valueOf(rs.getInt("opt_index")) + "\">";
					strResultXML += cdata(rs.getString("opt_description"));
					strResultXML += "</option>";
					}			
	    	    strResultXML += "</result>";			
	
	    	    return 0; 
	    	}catch (Exception e){
	            e.printStackTrace();
	            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionsByInterface失败，原因可能是" + e;
	            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionsByInterface失败，原因可能是" + e);
	            return -1;
	    	}finally{        			
	        try{
		            if (oStat != null)
		                oStat.close();
		            if (rs != null)
		                rs.close();
		            if (oConn != null && !oConn.isClosed())
		                oConn.close();
		        }catch (SQLException e){
		            e.printStackTrace();
		            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetOptionsByInterface失败，原因可能是" + e);
		            return -1;
		        }       			
	        }
	    }
	}
