package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class Setting {

	private connpool pool=null;
	private String strResultXML;//输出结果

	private String strErrMsg = null;

	/**
	 * 日志变量
	 */
	private static Logger logger = Logger.getLogger("FLOW");
	
	/*查询条件保持*/
	private String strSaveCondition = "";

	/**
	 * 模板ID
	 */
	private Integer iTempletId = 0;
	
	public int GetAssortQueryDescription(Integer iInterface,String name,Integer beginnum,Integer num,Integer iEmployeeId,int iKind,String strQuerySect,Integer iQueryType,String strQueryValue,String strSort,String strDirection,Integer iPosLog){
	    Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
		if(iInterface.equals(0)){//取分类的信息
			String sql = "";
            Integer totalnum = 0;
            try
            {
                oConn = pool.getConnection();
                if (oConn.isClosed())
                    throw new SQLException("connection is closed!");

                oStat = oConn.createStatement();
                
    			if(!strSort.equals("") && !isSqlIdentifier(strSort))
    				throw new SQLException("invalid sort column: " + strSort);
    			if(!strDirection.equals("") && !strDirection.trim().equalsIgnoreCase("ASC") && !strDirection.trim().equalsIgnoreCase("DESC"))
    				throw new SQLException("invalid sort direction: " + strDirection);
    			Models oModels = new Models();
    			oModels.setiEmployeeId(iEmployeeId);
    			oModels.setiTempletId(iTempletId);
    			oModels.setiKind(iKind);
    			oModels.setiQueryType(iQueryType);
    			String asd = new String(strQueryValue.getBytes("ISO-8859-1"),"UTF-8");
    			strQueryValue = strQueryValue.length() > asd.length() ? asd : strQueryValue;
    			oModels.setstrQuerySect(strQuerySect);
    			oModels.setstrQueryValue(strQueryValue);
    			oModels.setstrSort(strSort);
    			oModels.setstrDirection(strDirection);
    			if(name.equals("accounts")){
        			oModels.setiModel(3);
        			String strCondition = oModels.Filter();
    				sql = "SELECT COUNT(acc_id) AS total_num FROM accounts";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND acc_delete=0"; 
    				}else{
    					sql += " WHERE acc_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
    				
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    if (rs.next()){
                    	totalnum = rs.getInt("total_num");
                    }      				
    				sql = "SELECT acc_id,acc_name FROM accounts";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND acc_delete=0"; 
    				}else{
    					sql += " WHERE acc_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    if(!strSort.equals("")){
                    	sql += " ORDER BY " + strSort;
                    }else{
                    	sql += " ORDER BY acc_recentcontacttime DESC";  
                    }
                    if(!strDirection.equals("")){
                    	sql += " " + strDirection;
                    }
    				sql += " limit "+beginnum+","+num;
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    strResultXML = "<result>";
					strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
		    		while (rs.next()){ //有结果，则返回true
		    			strResultXML += "<minilist id=\""+rs.getInt("acc_id")+"\">";
		    			strResultXML += "<![CDATA["+rs.getString("acc_name")+"]]>";
		    			strResultXML += "</minilist>";
		    		}
		    		strResultXML += "</result>";
		    		strSaveCondition = strCondition;
    			}
    			else if(name.equals("projects")){
    				oModels.setiModel(2);
    				String strCondition = oModels.Filter();
    				sql = "SELECT COUNT(prj_id) AS total_num FROM projects";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND prj_delete=0"; 
    				}else{
    					sql += " WHERE prj_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    if (rs.next()){
                    	totalnum = rs.getInt("total_num");
                    }
    				sql = "SELECT prj_id,prj_name FROM projects";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND prj_delete=0"; 
    				}else{
    					sql += " WHERE prj_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    if(!strSort.equals("")){
                    	sql += " ORDER BY " + strSort;
                    }else{
                    	sql += " ORDER BY prj_recentcontacttime DESC";  
                    }
                    if(!strDirection.equals("")){
                    	sql += " " + strDirection;
                    }
    				sql += " limit "+beginnum+","+num;  
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    strResultXML = "<result>";
					strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
		    		while (rs.next()){ //有结果，则返回true
		    			strResultXML += "<minilist id=\""+rs.getInt("prj_id")+"\">";
		    			strResultXML += "<![CDATA["+rs.getString("prj_name")+"]]>";
		    			strResultXML += "</minilist>";
		    		}
		    		strResultXML += "</result>";
		    		strSaveCondition = strCondition;
    			}
    			else if(name.equals("contacts")){
                    oModels.setiModel(4);
    				String strCondition = oModels.Filter();
    				sql = "SELECT COUNT(con_id) AS total_num FROM contacts";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND con_delete=0"; 
    				}else{
    					sql += " WHERE con_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    if (rs.next()){
                    	totalnum = rs.getInt("total_num");
                    }
    				sql = "SELECT con_id,con_name FROM contacts";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND con_delete=0"; 
    				}else{
    					sql += " WHERE con_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    if(!strSort.equals("")){
                    	sql += " ORDER BY " + strSort;
                	}else{
                    	sql += " ORDER BY con_recentcontacttime DESC";  
                	}
                    if(!strDirection.equals("")){
                    	sql += " " + strDirection;
                    }
    				sql += " limit "+beginnum+","+num;
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    strResultXML = "<result>";
					strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
		    		while (rs.next()){ //有结果，则返回true
		    			strResultXML += "<minilist id=\""+rs.getInt("con_id")+"\">";
		    			strResultXML += "<![CDATA["+rs.getString("con_name")+"]]>";
		    			strResultXML += "</minilist>";
		    		}
		    		strResultXML += "</result>";
		    		strSaveCondition = strCondition;
    			}
    			else if(name.equals("scheduls")){
    				  oModels.setiModel(5);
    				String strCondition = oModels.Filter();
    				sql = "SELECT COUNT(sch_id) AS total_num FROM scheduls";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND sch_delete=0"; 
    				}else{
    					sql += " WHERE sch_delete=0";
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    if (rs.next()){
                    	totalnum = rs.getInt("total_num");
                    }
    				sql = "SELECT sch_id,sch_name FROM scheduls";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND sch_delete=0"; 
    				}else{
    					sql += " WHERE sch_delete=0";
    				}
					if (iPosLog.intValue() == 0) {
						sql += " AND sch_kind=0";
					} else if (iPosLog.intValue() == 1) {
						sql += " AND sch_kind=1";
					}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                    if(!strSort.equals("")){
                    	sql += " ORDER BY " + strSort;
                    }else{
                    	sql += " ORDER BY sch_recentcontacttime DESC,sch_time DESC";
                    }
                    if(!strDirection.equals("")){
                    	sql += " " + strDirection;
                    }
    				sql += " limit "+beginnum+","+num; 
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    strResultXML = "<result>";
					strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
		    		while (rs.next()){ //有结果，则返回true
		    			strResultXML += "<minilist id=\""+rs.getInt("sch_id")+"\">";
		    			strResultXML += "<![CDATA["+rs.getString("sch_name")+"]]>";
		    			strResultXML += "</minilist>";
		    		}
		    		strResultXML += "</result>";
		    		strSaveCondition = strCondition;
    			}
    			else{
    				strResultXML = "<result><totalnum>"+totalnum.toString()+"</totalnum></result>";
    			}
    			oModels = null;
            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
    			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex;
    			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex);
    			return -1;
            }
    		finally
            {
                try
                {
                	if (oStat != null)
                		oStat.close();
                    if (rs != null)
                        rs.close();
                    if (oConn != null&&!oConn.isClosed())
                        oConn.close();
                }
                catch (SQLException ex)
                {
    				ex.printStackTrace();
    				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex);
  		            return -1;
                }
            }			
		}else{
			String sql = "";
            Integer totalnum = 0;
            try
            {
                oConn = pool.getConnection();
                if (oConn.isClosed())
                    throw new SQLException("connection is closed!");

                oStat = oConn.createStatement();
    			if(!isSqlIdentifier(name))
    				throw new SQLException("invalid column name: " + name);
    			int iDataType = 0;
    			//先取出数据类型
    			sql = "SELECT itf_data_type FROM interface WHERE itf_id="+iInterface;
                logger.debug("GetAssortQueryDescription:" + sql);
                rs = oStat.executeQuery(sql);
                if (rs.next()){
                	iDataType = rs.getInt("itf_data_type");
                }      
    			rs = null;
    			if(iDataType!=9){
    				sql = "SELECT opt_id,opt_description FROM options WHERE opt_interface_id="+iInterface.toString()+" ORDER BY opt_index";
	                logger.debug("GetAssortQueryDescription:" + sql);
	                rs = oStat.executeQuery(sql);
	                rs.last();
	                totalnum = rs.getRow();
	                rs.beforeFirst();
    				strResultXML = "<result>";
                    strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
                    int iCount = 0;
                    Models oModels = new Models();
            		oModels.setiEmployeeId(iEmployeeId);
            		oModels.setiKind(iKind);
            		oModels.setiQueryType(iQueryType);
            		oModels.setstrQuerySect(strQuerySect);
            		oModels.setstrQueryValue(strQueryValue);
                    if(name.substring(0, 3).equals("acc")){
                    	oModels.setiModel(3);
                    }
                    else if(name.substring(0, 3).equals("prj")){
                    	oModels.setiModel(2);
                    }
                    else if(name.substring(0, 3).equals("con")){
                    	oModels.setiModel(4);
                    }
                    else if(name.substring(0, 3).equals("sch")){
                    	oModels.setiModel(5);
                    }
        			String strCondition = oModels.Filter();
                    while(rs.next()){
                    	//选项值作为参数传入
                    	String strOptValue = null;
                    	if(iDataType == 4){
                    		if(name.substring(0, 3).equals("acc")){
                    			sql = "SELECT COUNT(acc_id) as totalobj FROM accounts WHERE "+name+"=? AND acc_delete=0";
                    			strOptValue = "" + rs.getString("opt_description");
                    		}else if(name.substring(0, 3).equals("prj")){
                    			sql = "SELECT COUNT(prj_id) as totalobj FROM projects WHERE "+name+"=? AND prj_delete=0";
                    			strOptValue = "" + rs.getString("opt_description");
                    		}else if(name.substring(0, 3).equals("con")){
                    			sql = "SELECT COUNT(con_id) as totalobj FROM contacts WHERE "+name+"=? AND con_delete=0";
                    			strOptValue = "" + rs.getString("opt_description");
                    		}else if(name.substring(0, 3).equals("sch")){
                    			sql = "SELECT COUNT(sch_id) as totalobj FROM scheduls WHERE "+name+"=? AND sch_delete=0";
                    			strOptValue = "" + rs.getString("opt_description");
                    		}
                    	}
                    	else if(iDataType == 5){
                    		if(name.substring(0, 3).equals("acc")){
                    			sql = "SELECT COUNT(acc_id) as totalobj FROM accounts WHERE "+name+" LIKE BINARY ? AND acc_delete=0";
                    			strOptValue = "%,"+rs.getString("opt_description")+",%";
                    		}else if(name.substring(0, 3).equals("prj")){
                    			sql = "SELECT COUNT(prj_id) as totalobj FROM projects WHERE "+name+" LIKE BINARY ? AND prj_delete=0";
                    			strOptValue = "%,"+rs.getString("opt_description")+",%";
                    		}else if(name.substring(0, 3).equals("con")){
                    			sql = "SELECT COUNT(con_id) as totalobj FROM contacts WHERE "+name+" LIKE BINARY ? AND con_delete=0";
                    			strOptValue = "%,"+rs.getString("opt_description")+",%";
                    		}else if(name.substring(0, 3).equals("sch")){
                    			sql = "SELECT COUNT(sch_id) as totalobj FROM scheduls WHERE "+name+" LIKE BINARY ? AND sch_delete=0";
                    			strOptValue = "%,"+rs.getString("opt_description")+",%";
                    		}
                    	}
        				if(!strCondition.equals("")){
        					sql += " AND " + strCondition; 
        				}
                        if(!strSaveCondition.equals("")){
                            sql += " AND (" + strSaveCondition + ")";
                        }
                    	PreparedStatement oTmpStat = oConn.prepareStatement(sql);
                    	if (strOptValue != null)
                    		oTmpStat.setString(1, strOptValue);
	                    logger.debug("GetAssortQueryDescription:" + sql);
	                    ResultSet rsCount = oTmpStat.executeQuery();
	                    iCount = 0 ;
	                    if (rsCount.next()){
	                		iCount = rsCount.getInt("totalobj");
	                    }
	                    if (oTmpStat != null)
	                    	oTmpStat.close();
	                    if (rsCount != null)
	                    	rsCount.close();
	                    strResultXML += "<minilist id=\""+rs.getInt("opt_id")+"\" count=\""+iCount+"\" datatype=\""+iDataType+"\">";
	                    strResultXML += "<![CDATA["+rs.getString("opt_description")+"]]>";
	                    strResultXML += "</minilist>";
                    }
                    strResultXML += "</result>";
    			}
    			else{
                    strResultXML = "<result>";
    				//统计项目
                    strResultXML += "<totalnum>2</totalnum>";
                    int iCount = 0;
                    Models oModels = new Models();
            		oModels.setiEmployeeId(iEmployeeId);
            		oModels.setiKind(iKind);
            		oModels.setiQueryType(iQueryType);
            		oModels.setstrQuerySect(strQuerySect);
            		oModels.setstrQueryValue(strQueryValue);
                    if(name.substring(0, 3).equals("acc")){
                    	oModels.setiModel(3);
                    }
                    else if(name.substring(0, 3).equals("prj")){
                    	oModels.setiModel(2);
                    }
                    else if(name.substring(0, 3).equals("con")){
                    	oModels.setiModel(4);
                    }
                    else if(name.substring(0, 3).equals("sch")){
                    	oModels.setiModel(5);
                    }
        			String strCondition = oModels.Filter();
                    if(name.substring(0, 3).equals("acc")){
                    	sql = "SELECT COUNT(acc_id) as totalobj FROM accounts WHERE "+name+"=1 AND acc_delete=0";
                    }else if(name.substring(0, 3).equals("prj")){
                    	sql = "SELECT COUNT(prj_id) as totalobj FROM projects WHERE "+name+"=1 AND prj_delete=0";
                    }else if(name.substring(0, 3).equals("con")){
                    	sql = "SELECT COUNT(con_id) as totalobj FROM contacts WHERE "+name+"=1 AND con_delete=0";
                    }else if(name.substring(0, 3).equals("sch")){
                    	sql = "SELECT COUNT(sch_id) as totalobj FROM scheduls WHERE "+name+"=1 AND sch_delete=0";
                    }
    				if(!strCondition.equals("")){
    					sql += " AND " + strCondition; 
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                	Statement oTmpStat = oConn.createStatement();
                    logger.debug("GetAssortQueryDescription:" + sql);
                    ResultSet rsCount = oTmpStat.executeQuery(sql);
                    iCount = 0 ;
                    if (rsCount.next()){
                		iCount = rsCount.getInt("totalobj");
                    }
                    if (oTmpStat != null)
                    	oTmpStat.close();
                    if (rsCount != null)
                    	rsCount.close();
                    strResultXML += "<minilist id=\""+"1"+"\" count=\""+iCount+"\" datatype=\""+iDataType+"\">";
                    strResultXML += "<![CDATA["+"是"+"]]>";
                    strResultXML += "</minilist>";
                    
                    if(name.substring(0, 3).equals("acc")){
                    	sql = "SELECT COUNT(acc_id) as totalobj FROM accounts WHERE "+name+"=0 AND acc_delete=0";
                    }
                    else if(name.substring(0, 3).equals("prj")){
                    	sql = "SELECT COUNT(prj_id) as totalobj FROM projects WHERE "+name+"=0 AND prj_delete=0";
                    }else if(name.substring(0, 3).equals("con")){
                    	sql = "SELECT COUNT(con_id) as totalobj FROM contacts WHERE "+name+"=0 AND con_delete=0";
                    }else if(name.substring(0, 3).equals("sch")){
                    	sql = "SELECT COUNT(sch_id) as totalobj FROM scheduls WHERE "+name+"=0 AND sch_delete=0";
                    }
    				if(!strCondition.equals("")){
    					sql += " AND " + strCondition; 
    				}
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
                	oTmpStat = oConn.createStatement();
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rsCount = oTmpStat.executeQuery(sql);
                    iCount = 0 ;
                    if (rsCount.next()){
                		iCount = rsCount.getInt("totalobj");
                    }
                    if (oTmpStat != null)
                    	oTmpStat.close();
                    if (rsCount != null)
                    	rsCount.close();
                    strResultXML += "<minilist id=\""+"0"+"\" count=\""+iCount+"\" datatype=\""+iDataType+"\">";
                    strResultXML += "<![CDATA["+"否"+"]]>";
                    strResultXML += "</minilist>";
                    strResultXML += "</result>";
    			}

            }
            catch (Exception ex)
            {
            	ex.printStackTrace();
    			strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex;
    			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex);
    			return -1;
            }
    		finally
            {
                try
                {
                	if (oStat != null)
                		oStat.close();
                    if (rs != null)
                        rs.close();
                    if (oConn != null&&!oConn.isClosed())
                        oConn.close();
                }
                catch (SQLException ex)
                {
    				ex.printStackTrace();
    				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAssortQueryDescription失败，原因可能是"+ex);
  		            return -1;
                }
            }				
		}
		return 0;
	}

	private static boolean isSqlIdentifier(String s) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '.' && c != '$')
				return false;
		}
		return true;
	}

}
