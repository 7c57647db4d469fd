/*
 * Backs the settings screens with one stateful object that reads and writes the templets,
 * interface, options, fields_type, employee and setting tables. Every method that touches the
 * database borrows a connection from the connpool singleton and closes its statement, result set
 * and connection in a finally block. Most query methods build an XML string into strResultXML and
 * return 0 or -1, so a caller checks the code and then reads getstrResultXML; failures leave a
 * message in strErrMsg. iTempletId scopes setting rows and new menu rows, iID carries the key of
 * the row a save or create method last wrote, and strSaveCondition carries a filter from one
 * GetAssortQueryDescription call into the next. Templates store their field choices as
 * comma-terminated id lists, which the readers split into ordered IN queries, and custom fields
 * move through itf_operate states that UpdateDatabase turns into ALTER TABLE statements.
 */
package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;
import com.torralio.logs.face.Tools;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Vector;
import org.apache.log4j.Logger;



/**
 * 系统设置
 */
public class Setting 
{
	/**
	 * 日志变量
	 */
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("FLOW");

    /**
     * Obtained once in the constructor; each method that touches the database takes its own
     * connection from it and closes that connection in its finally block, so no connection is held
     * between calls.
     */
    private connpool pool = null;

    /**
     * Overwritten, not appended to, by each XML-building method; a method that fails partway can
     * leave a partial document here, so read it through getstrResultXML only after the filling
     * call returned 0.
     */
    private String strResultXML; // 存放结果字符串
    /**
     * Set by the catch blocks to a message built from the cm_APPNAME setting and the exception;
     * DelTemplet and DelOptionEx instead put here the comma-separated names that block a deletion
     * when they return 2. Failures while closing resources are only logged and leave it unchanged.
     */
    private String strErrMsg = null;
    
    /**
     * Key of the row most recently written by CreateTemplet, SVE, SaveOption, SaveMainmenu or
     * SaveRelated; a call that fails before reading the key back leaves the previous value.
     */
    private Integer iID; //条目号
	/*查询条件保持*/
    private String strSaveCondition = "";

    /**
     * Starts at 0; setting rows, new main-menu and related rows and the Models filter all use it,
     * so setiTempletId must run before those calls when another template is meant.
     */
    private Integer iTempletId = 0; //模板ID
	
    /**
     * 构造函数
     */
    public Setting() throws Exception, ClassNotFoundException, SQLException 
    {
        // Any exception from getInstance propagates out of the constructor, so a Setting never
        // exists without a pool.
        this.pool = connpool.getInstance();
        return;
    }

    /**
     * 取得按排序来查询的接口名称
     */
    public int GetAssortQueryName(Integer iObject, Integer iTemplet) 
    {
        // Builds the XML list of interface rows one template shows for one module: the module's
        // type-1 entries of that template plus the fields named in the template's list column,
        // ordered as that column lists them. The result goes to strResultXML; the method returns
        // 0, or -1 on any failure after the first query string is built.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
        // This line is outside the try, so a null iTemplet throws to the caller instead of returning
        // -1.
        String sql = "SELECT * FROM templets WHERE tpl_id="
                + iTemplet.toString();
        try 
        {
            oConn = this.pool.getConnection();
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            oStat = oConn.createStatement();
            logger.debug("GetAssortQueryName:" + sql);
            rs = oStat.executeQuery(sql);
        	// arrIDs stays null unless a case branch reads a template row; with no row, or with
        	// iObject outside 2 to 5, the else branch below calls substring on an empty string,
        	// which throws and returns -1.
        	String arrIDs[] = null;
        	String strIDs = "";        
        	// The module number chooses the column: 5 reads the sch list, 4 the con list, 3 the
        	// acc list and 2 the prj list; a null iObject fails the unboxing inside the try and
        	// also returns -1.
        	switch( iObject )
        	{
        		case 5:
        		    // 机构的排序信息
        	        while (rs.next()) 
        	        {
        	        	// 得到排序ID列表
        	        	strIDs += rs.getString("tpl_sch_list_fields");
        	        	// Each row's value is appended and the whole text re-split, so with
        	        	// several rows the lists would run together; split drops the trailing
        	        	// empty piece, turning "12,7," into ["12","7"].
        	        	arrIDs=strIDs.split(",");
        	        }
        			break;
        		case 4:
        		    // 债项的排序信息
        	        while (rs.next()) 
        	        {
        	        	// 得到排序ID列表
        	        	strIDs += rs.getString("tpl_con_list_fields");
        	        	arrIDs=strIDs.split(",");
        	        }
        			break;
        		case 3:
        		    // 账户的排序信息
        	        while (rs.next()) 
        	        {
        	        	// 得到排序ID列表
        	        	strIDs += rs.getString("tpl_acc_list_fields");
        	        	arrIDs=strIDs.split(",");
        	        }
        			break;
        		case 2:
        		    // 项目的排序信息
        	        while (rs.next()) 
        	        {
        	        	// 得到排序ID列表
        	        	strIDs += rs.getString("tpl_prj_list_fields");
        	        	arrIDs=strIDs.split(",");
        	        }
        			break;			
        	}

    		// Dropping the reference leaves nothing open, because under JDBC oStat closes its
    		// previous ResultSet when it runs the next query.
    		rs = null;
        	// An empty or null list (read as "" or "null") lists the template's type-1 interfaces
        	// alone; no itf_id is 0, so "in (0)" adds no row.
        	if (arrIDs != null && (strIDs.equals("") || strIDs.equals("null")))
        		arrIDs = new String[] { "0" };
        	else
        		strIDs = strIDs.substring(0,strIDs.length()-1);
        	// The id list is rebuilt from the parsed numbers, so only digits and commas reach the
        	// IN clause and the CASE below.
        	StringBuilder sbIDs = new StringBuilder();
        	for( int index=0; index < arrIDs.length; index++ )
        	{
        		// Each id is trimmed and parsed as a long, so " 012" becomes "12" and any
        		// non-numeric entry throws NumberFormatException, returning -1 before the second
        		// query runs.
        		arrIDs[index] = String.valueOf(Long.parseLong(arrIDs[index].trim()));
        		if (index > 0)
        			sbIDs.append(",");
        		sbIDs.append(arrIDs[index]);
        	}
        	strIDs = sbIDs.toString();
		    // The OR keeps this template's type-1 entries for the module beside the listed fields;
		    // for ids ["12","7"] the statement ends "itf_id in (12,7) order by (case itf_id when
		    // 12 then 0 when 7 then 1 end)", so listed fields come back in list order.
		    sql="select * from interface where "+
		    		"(itf_module="+iObject+" AND itf_type=1 AND itf_templet="+iTemplet+
		    		") OR itf_id in ("+strIDs
		    		+") order by (case itf_id";
            for( int index=0; index < arrIDs.length; index++ )
            {
            	sql += " when "+arrIDs[index]+" then "+index;	
            }
            sql += " end)";
            logger.debug("GetAssortQueryName:" + sql);
            rs = oStat.executeQuery(sql);
            this.strResultXML = "<result>";	

            while (rs.next()) 
            {
                // Only module entries (type 1) and fields of data type 4, 5 or 9 are emitted;
                // these are the kinds GetAssortQueryDescription can count by value, so fields of
                // other data types never reach the sort list.
                if (rs.getInt("itf_type") == 1 				|| 		                
                		rs.getInt("itf_data_type") == 4 	||
                		rs.getInt("itf_data_type") == 5 	||
                		rs.getInt("itf_data_type") == 9
                		) 
                {
                    // 得到树节点XML元素字符串
                    this.strResultXML += "<listnode id=\"" + rs.getInt("itf_id")
                                    + "\"" + " type=\"" + rs.getInt("itf_type")
                                    + "\" name=\"" + rs.getString("itf_name")
                                    + "\" datatype=\"" + rs.getInt("itf_data_type") + "\">";

                    // 得到提示信息
                    this.strResultXML += "<![CDATA["
                                    + rs.getString("itf_description") + "]]>";

                    this.strResultXML += "</listnode>";
                } 
            } // while
            this.strResultXML += "</result>";

            // The finally block still runs after this return; a SQLException while closing
            // replaces the 0 with -1.
            return 0;
        }
        catch (Exception e) 
        {
            e.printStackTrace();            
			// The same message is stored for getstrErrMsg and written to the log; every method
			// below follows this pattern in its catch block.
			this.strErrMsg 	= ConfigBean.getStringValue("cm_APPNAME")+" - "
			+"Setting.GetAssortQueryName失败，原因可能是"
			+ e;        		        	
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "
					+"Setting.GetAssortQueryName失败，原因可能是"+e);
        	return -1;        		        	
        }
        finally 
        {
            try 
            {
                // The statement is closed before its result set; under JDBC closing the statement
                // closes that set too, so the second close finds it already closed.
                if (oStat != null)
                    oStat.close();
                if (rs != null)
                    rs.close();
                if (oConn != null) 
                {
                    // A connection already reported closed is skipped rather than closed a second
                    // time.
                    if (!oConn.isClosed()) 
                        oConn.close();
                } // if
            }
            catch (SQLException e) 
            {
                e.printStackTrace();
    			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "
    					+"Setting.GetAssortQueryName失败，原因可能是"+e);
            	return -1;        		        	            	
            }
        }// end of finally
    }




	/**
	 * Produces a paged, counted list for the query panel. With iInterface 0 it lists records of
	 * the table named by name (accounts, projects, contacts or scheduls) under the filter Models
	 * builds and the condition saved by the previous call; otherwise name is a column and the
	 * method counts, per option of that interface, how many records hold the option. Both paths
	 * put a totalnum element and minilist entries into strResultXML and return 0, or -1 on
	 * failure.
	 */
	public int GetAssortQueryDescription(Integer iInterface,String name,Integer beginnum,Integer num,Integer iEmployeeId,int iKind,String strQuerySect,Integer iQueryType,String strQueryValue,String strSort,String strDirection,Integer iPosLog){
	    Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
		// This test runs before any try, so a null iInterface throws a NullPointerException to the
		// caller instead of returning -1.
		if(iInterface.equals(0)){//取分类的信息
			String sql = "";
            Integer totalnum = 0;
            try
            {
                oConn = pool.getConnection();
                if (oConn.isClosed())
                    throw new SQLException("connection is closed!");

                oStat = oConn.createStatement();
                
    			// strSort is placed directly after ORDER BY, so only identifier characters are
    			// accepted; "acc_name" passes while "acc_name desc" fails on the space and returns
    			// -1.
    			if(!strSort.equals("") && !isSqlIdentifier(strSort))
    				throw new SQLException("invalid sort column: " + strSort);
    			// The direction is compared after trimming and ignoring case, so " desc " passes
    			// and is appended as given; an empty direction adds nothing.
    			if(!strDirection.equals("") && !strDirection.trim().equalsIgnoreCase("ASC") && !strDirection.trim().equalsIgnoreCase("DESC"))
    				throw new SQLException("invalid sort direction: " + strDirection);
    			// Models receives all search parameters, and the setiModel call in each table
    			// branch picks the table before Filter builds the condition text appended after
    			// WHERE.
    			Models oModels = new Models();
    			oModels.setiEmployeeId(iEmployeeId);
    			oModels.setiTempletId(iTempletId);
    			oModels.setiKind(iKind);
    			oModels.setiQueryType(iQueryType);
    			// Re-decodes the raw value as UTF-8 bytes that were read as ISO-8859-1: one
    			// three-byte character seen as three Latin-1 characters turns back into a single
    			// character, while plain ASCII keeps its length.
    			String strUtf8Value = new String(strQueryValue.getBytes("ISO-8859-1"),"UTF-8");
    			// The re-decoded form is kept only when it is strictly shorter, so input that was
    			// already decoded correctly passes through unchanged.
    			strQueryValue = strQueryValue.length() > strUtf8Value.length() ? strUtf8Value : strQueryValue;
    			oModels.setstrQuerySect(strQuerySect);
    			oModels.setstrQueryValue(strQueryValue);
    			oModels.setstrSort(strSort);
    			oModels.setstrDirection(strDirection);
    			// Each table branch runs two queries under the same filter: a COUNT that becomes
    			// totalnum, then one page of ids and names.
    			if(name.equals("accounts")){
        			oModels.setiModel(3);
        			String strCondition = oModels.Filter();
    				// With 95 matching rows, beginnum 20 and num 10, the page below holds rows 21
    				// to 30 while totalnum reports 95.
    				sql = "SELECT COUNT(acc_id) AS total_num FROM accounts";
    				if(!strCondition.equals("")){
    					sql += " WHERE " + strCondition+" AND acc_delete=0"; 
    				}else{
    					sql += " WHERE acc_delete=0";
    				}
                    // strSaveCondition holds the filter saved by the previous listing call; ANDing
                    // it in makes each call search within the previous result.
                    if(!strSaveCondition.equals("")){
                        sql += " AND (" + strSaveCondition + ")";
                    }
    				
                    logger.debug("GetAssortQueryDescription:" + sql);
                    rs = oStat.executeQuery(sql);
                    if (rs.next()){
                    	totalnum = rs.getInt("total_num");
                    }      				
    				// The page query repeats the count query's conditions so that the page and
    				// totalnum describe the same set of rows.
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
                    	// Without a sort column, the most recently contacted records come first.
                    	sql += " ORDER BY acc_recentcontacttime DESC";  
                    }
                    if(!strDirection.equals("")){
                    	sql += " " + strDirection;
                    }
    				// limit offset,count: the offset counts from 0, so beginnum 0 starts at the
    				// first matching row.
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
		    		// Saved only after the page was built, so a failure leaves the earlier
		    		// condition in place; the next call ANDs this filter with its own.
		    		strSaveCondition = strCondition;
    			}
    			else if(name.equals("projects")){
    				// Same two-query pattern as accounts, on projects with prj_ columns and model
    				// 2.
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
                    // Same two-query pattern, on contacts with con_ columns and model 4.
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
    				  // Same two-query pattern, on scheduls with sch_ columns and model 5.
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
					// iPosLog 0 or 1 limits the page to rows of that sch_kind; any other value
					// lists both kinds; the count query above applies no such test.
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
                    	// The default order breaks ties in contact time by sch_time, both newest
                    	// first.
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
    				// Any other name yields an empty list with totalnum 0, and strSaveCondition
    				// keeps its old value.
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

                // Scrollable so the options result can be counted with last() and rewound with
                // beforeFirst() below.
                oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    			// name is concatenated into the count queries as a column, so it must consist of
    			// identifier characters; its first three letters also choose the table.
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
    			// Data type 9 is two-valued and has no option rows, so it gets fixed yes and no
    			// entries instead of a loop over options.
    			if(iDataType!=9){
    				sql = "SELECT opt_id,opt_description FROM options WHERE opt_interface_id="+iInterface.toString()+" ORDER BY opt_index";
	                logger.debug("GetAssortQueryDescription:" + sql);
	                rs = oStat.executeQuery(sql);
	                // Moving to the last row gives the option count, e.g. five options leave
	                // getRow() at 5; beforeFirst then rewinds for the loop.
	                rs.last();
	                totalnum = rs.getRow();
	                rs.beforeFirst();
    				strResultXML = "<result>";
                    strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
                    int iCount = 0;
                    Models oModels = new Models();
            		oModels.setiEmployeeId(iEmployeeId);
            		oModels.setiTempletId(iTempletId);
            		oModels.setiKind(iKind);
            		oModels.setiQueryType(iQueryType);
            		oModels.setstrQuerySect(strQuerySect);
            		oModels.setstrQueryValue(strQueryValue);
                    // The prefix of the column name picks the model; a name shorter than three
                    // characters throws in substring and returns -1.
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
        			// The filter is built once and reused in every per-option count.
        			String strCondition = oModels.Filter();
                    while(rs.next()){
                    	//选项值作为参数传入
                    	String strOptValue = null;
                    	// Data type 4 counts records whose column equals the option text exactly,
                    	// with the text bound as a parameter.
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
                    		// Data type 5 matches the option as one item of a comma-separated
                    		// value: for option "blue" the pattern is "%,blue,%", so a stored
                    		// ",red,blue," counts while ",blueish," does not; BINARY makes the
                    		// comparison case-sensitive.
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
        				// Joined with AND and no WHERE, since each count query already has one.
        				if(!strCondition.equals("")){
        					sql += " AND " + strCondition; 
        				}
                        if(!strSaveCondition.equals("")){
                            sql += " AND (" + strSaveCondition + ")";
                        }
                    	// A separate statement per option keeps the options ResultSet on oStat
                    	// open; running the count on oStat would close it.
                    	PreparedStatement oTmpStat = oConn.prepareStatement(sql);
                    	if (strOptValue != null)
                    		oTmpStat.setString(1, strOptValue);
	                    logger.debug("GetAssortQueryDescription:" + sql);
	                    ResultSet rsCount = oTmpStat.executeQuery();
	                    iCount = 0 ;
	                    if (rsCount.next()){
	                		iCount = rsCount.getInt("totalobj");
	                    }
	                    // Each option's statement and result are closed before the next option, so
	                    // only one count statement is open at a time.
	                    if (oTmpStat != null)
	                    	oTmpStat.close();
	                    if (rsCount != null)
	                    	rsCount.close();
	                    // Each option becomes one minilist carrying its id, its record count and
	                    // the field's data type.
	                    strResultXML += "<minilist id=\""+rs.getInt("opt_id")+"\" count=\""+iCount+"\" datatype=\""+iDataType+"\">";
	                    strResultXML += "<![CDATA["+rs.getString("opt_description")+"]]>";
	                    strResultXML += "</minilist>";
                    }
                    strResultXML += "</result>";
    			}
    			else{
                    // The list always holds exactly two entries, so totalnum is the constant 2.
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
                    // Counts records with the column set to 1, reported as option id 1; the block
                    // below does the same for 0 as option id 0.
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
                	// A plain statement is enough here because the compared values are literals.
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
		// Both branches fall through to here on success; a close failure in either finally block
		// has already returned -1.
		return 0;
	}

	/**
	 * Accepts a non-empty string of letters, digits, underscores, dots and dollar signs;
	 * Character.isLetterOrDigit also admits non-ASCII letters. "a.acc_name" passes, while "acc
	 * name" and "" do not.
	 */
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


	/**
	 * Lists templates one page at a time with the total count into strResultXML; returns 0 on
	 * success and -1 when a query fails.
	 */
	public int GetTempletsName(Integer beginnum, Integer num) {
		//获取模板名称
		Connection oConn = null;
		Statement oStat = null;
		String sql = "";
		ResultSet rs = null;

		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement();
			Integer totalnum = 0;	//记录总数

			sql = "SELECT COUNT(tpl_id) as totalnum FROM templets";
			logger.debug("GetTempletsName:"+sql);
			rs = oStat.executeQuery(sql);

			// COUNT yields one row; the loop takes its value.
			while (rs.next()) {
				totalnum = rs.getInt("totalnum");
			}
			rs = null;

			//取数据
			sql = "SELECT * FROM templets limit "+ beginnum +","+num;
			logger.debug("GetTempletsName:"+sql);
			rs = oStat.executeQuery(sql);

			this.strResultXML = "<result>";
			this.strResultXML = this.strResultXML + "<totalnum>" +totalnum.toString()+"</totalnum>";
			while (rs.next()) {
				this.strResultXML = this.strResultXML + "<minilist id=\"" + rs.getInt("tpl_id") + "\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("tpl_name") + "]]>";
				this.strResultXML = this.strResultXML + "</minilist>";
			}
			this.strResultXML = this.strResultXML + "</result>";

			// The finally block runs after this return; a close failure turns the result into -1.
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			this.strErrMsg = (ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e);
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e);
		}finally{
			try {
				if ((oStat != null) && 
					(oStat != null)) {
					oStat.close();
				}
				if ((rs != null) && 
					(rs != null)) {
					rs.close();
				}
				if ((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTempletsName失败，原因可能是" + e2);
				return -1;
			}
		}
		// Reached only after a caught exception, since a successful try returns 0.
		return -1;
	}
	
	/**
	 * Lists the module entries (type 1) of one template; templetid is bound as a parameter, so its
	 * text never becomes part of the SQL.
	 */
	public int GetModuleName(String templetid) {
		//获取模块名称
		Connection oConn = null;
		PreparedStatement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			sql = "SELECT itf_id,itf_name,itf_description,itf_module FROM interface WHERE itf_type=1 AND itf_templet=?";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, templetid);
			logger.debug("GetModuleName:"+sql);
			rs = oStat.executeQuery();
			
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<module id=\""+ rs.getInt("itf_id") +"\" name=\""+ rs.getString("itf_name") +"\" module=\""+ rs.getString("itf_module") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</module>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetModuleName失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Lists fields of types 2 to 5 across all modules, sorted by type, including ones still
	 * pending creation (itf_operate 1) but not ones marked for removal (2).
	 */
	public int GetAllFields(){
		//获取所有字段
		Connection oConn = null;
		Statement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement(); 
			
			sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_width FROM interface WHERE itf_type>1 AND itf_type<6 AND itf_operate<2 ORDER BY itf_type";
			logger.debug("GetAllFields:"+sql);
			rs = oStat.executeQuery(sql);
			
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<field id=\""+ rs.getInt("itf_id") +"\" object=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" datatype=\""+ rs.getInt("itf_data_type") +"\" name=\""+ rs.getString("itf_name") +"\" width=\""+ rs.getString("itf_width") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</field>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetAllFields失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	
	/**
	 * Unlike GetAllFields, only settled fields (itf_operate 0) of one module appear: a field added
	 * by AddField stays hidden until UpdateDatabase has created its column, and one marked by
	 * DelField disappears at once.
	 */
	public int GetFields(String module){
		//获取字段
		Connection oConn = null;
		PreparedStatement oStat = null;
		String sql = "";
		ResultSet rs = null;
		
		try
		{
			oConn = this.pool.getConnection();
			if(oConn.isClosed())
			{
				throw new SQLException("connection is closed!");
			}
			
			sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_data_type,itf_width FROM interface WHERE itf_type<>1 AND itf_type<>6 AND itf_operate=0 AND itf_module=? ORDER BY itf_type";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, module);
			logger.debug("GetFields:"+sql);
			rs = oStat.executeQuery();
			
			this.strResultXML = "<result>";
			while(rs.next()){
				this.strResultXML = this.strResultXML + "<field id=\""+ rs.getInt("itf_id") +"\" object=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" datatype=\""+ rs.getInt("itf_data_type") +"\" name=\""+ rs.getString("itf_name") +"\" width=\""+ rs.getString("itf_width") +"\">";
				this.strResultXML = this.strResultXML + "<![CDATA[" + rs.getString("itf_description") + "]]>";
				this.strResultXML = this.strResultXML + "</field>";
			}
			this.strResultXML = this.strResultXML + "</result>";
			return 0;
		}
		catch( Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e);
		}finally{
			try {
				if((oStat != null) && (oStat!= null)) {
					oStat.close();
				}
				if((rs != null) && (rs != null)) {
					rs.close();
				}
				if((oConn != null) && (!oConn.isClosed())) {
					oConn.close();
				}
			} catch (SQLException e2) {
				e2.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "+"Setting.GetFields失败，原因可能是" + e2);
				return -1;
			}
		}
		return -1;
	}
	




	/*
	 * 业务定制
	 */
	// 增加字段
	public int AddField(Integer module, Integer datatype, String desc) {
		// Registers a new custom field of type 4 for a module as an interface row only; the
		// module's table is not altered here. Its name is built from the generated id, so the row
		// is written in two steps. Returns 0, or -1 on failure.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			} else {
				// Updatable and scrollable so the same statement can insert a row and then
				// reposition on the inserted one.
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				// The query serves only to get an insert row with the table's columns;
				// moveToInsertRow does not depend on which rows it returns.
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

				// last() is how the generated itf_id is read back; that id then becomes the name
				// suffix.
				rs.last();
				String name = String.valueOf(rs.getInt("itf_id"));

				// Module 3 with a new id of 57 gives the name "acc_57"; a module outside 2 to 5
				// leaves the bare "57".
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
				// The name is written by a second updatable query on the new row because it
				// depends on the id the insert produced.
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
			// Changes the description and data type of one interface row in place; no column is
			// added or altered and itf_operate is left as it was. With no matching row the update
			// calls throw and the method returns -1.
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
					String sql = "SELECT * FROM interface WHERE itf_id=" + id;
					logger.debug("UpdateField:" + sql);
					rs = oStat.executeQuery(sql);
					// absolute(1) positions on the single row the id selects so that updateRow
					// writes back to it.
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
		// Removes a custom field in the way its state allows, returning 0 in each case. A field
		// still pending creation (itf_operate 1) has no column yet, so its row is deleted at once;
		// a settled field (0) is marked 2 so UpdateDatabase drops the column later; a field
		// already marked 2 is left as it is.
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
				if (rs.getInt("itf_operate") == 1) {
					// The reference is dropped because executeUpdate on oStat closes the current
					// result set.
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
		// Applies pending schema changes: each interface row with itf_operate 1 adds a column to
		// its module's table and each with 2 drops one, and each row is settled right after its
		// ALTER. Returns 0 after the final cleanup statements, or -1.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			} else {
				oStat = oConn.createStatement();
				// Ordering by itf_operate runs all additions before any drop.
				String sql = "SELECT * FROM interface WHERE itf_operate>0 ORDER BY itf_operate";
				logger.debug("UpdateDatabase:" + sql);
				rs = oStat.executeQuery(sql);
				String datatype, module, fieldname;
				// itf_operate=1 adds the column, itf_operate=2 drops it
				while (rs.next()) {
					if (rs.getInt("itf_operate") == 1) {
						datatype = "";
						module = "";
						// Module 2 to 5 maps to projects, accounts, contacts or scheduls; any
						// other module stops the run with -1, leaving the remaining rows pending
						// for the next call while rows already settled stay settled.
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
						// Data type to column type: 1 int, 2 double with itf_float decimals, 3 to
						// 5 varchar(255), 6 date, 7 time, 8 text, 9 tinyint(1), 10 datetime;
						// itf_float 2 gives "double(15,2)". An unknown type returns -1 the same
						// way as an unknown module.
						switch (rs.getInt("itf_data_type")) {
						case 1:
							datatype = "int(11)";
							break;
						case 2:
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
						// The ALTER runs on its own statement so the loop's ResultSet on oStat
						// stays open.
						Statement oTmpStat = oConn.createStatement();
						// Backticks quote the table and column names; the column name is the
						// itf_name that AddField generated, such as "acc_57".
						sql = "ALTER TABLE `" + module + "` ADD `" + fieldname
								+ "` " + datatype;
						logger.debug("UpdateDatabase:" + sql);
						oTmpStat.executeUpdate(sql);
						// Settled at once, so a later failure leaves no added column pending
						PreparedStatement oDoneStat = oConn.prepareStatement("UPDATE interface SET itf_operate=0 WHERE itf_id=?");
						oDoneStat.setInt(1, rs.getInt("itf_id"));
						oDoneStat.executeUpdate();
						oDoneStat.close();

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

						// Drops also run on their own statement to keep the loop's ResultSet open.
						Statement oTmpStat = oConn.createStatement();
						sql = "ALTER TABLE `" + module + "` DROP `" + fieldname
								+ "`";
						logger.debug("UpdateDatabase:" + sql);
						oTmpStat.executeUpdate(sql);
						// Settled at once, so a later failure leaves no dropped column pending
						PreparedStatement oDoneStat = oConn.prepareStatement("DELETE FROM interface WHERE itf_id=?");
						oDoneStat.setInt(1, rs.getInt("itf_id"));
						oDoneStat.executeUpdate();
						oDoneStat.close();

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
				// Each row is already settled after its own ALTER above. Pending adds become 0,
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
	


	// 查询结果的XML字符串


	private static String joinFieldIds(String[] arrIDs) {
		// Joins ids as parsed integers, so [" 12","7"] gives "12,7"; a null array or a non-numeric
		// entry throws and the calling method returns -1.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arrIDs.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append(Integer.parseInt(arrIDs[i].trim()));
		}
		return sb.toString();
	}

	/**
	 * Saves one module's field list for a template into both its list column and its detail
	 * column, then makes sure each listed field has a fields_type row for the template. ids is
	 * stored as given, e.g. "12,7,".
	 */
	public int UpdateTemplet(Integer id, Integer module, String ids) {
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) {
				throw new SQLException("connection is closed!");
			}
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT tpl_id,tpl_prj_list_fields,tpl_prj_fields,tpl_acc_list_fields,tpl_acc_fields,tpl_con_list_fields,tpl_con_fields,tpl_sch_list_fields,tpl_sch_fields FROM templets WHERE tpl_id=" + id.toString();
			logger.debug("UpdateTemplet:" + sql);
			rs = oStat.executeQuery(sql);

			rs.absolute(1);
			// A module outside 2 to 5 changes no column; updateRow and the fields_type step still
			// run.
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
			// Each non-empty id gets a fields_type row of type 1 only where none exists yet; the
			// trailing comma produces no entry because split drops it. Each call takes its own
			// pooled connection while this one is still held, and its result does not affect this
			// method's return.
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

	/**
	 * Describes every field a template uses across all modules: it joins the eight list and detail
	 * columns into one id list and fetches those interface rows with this template's field type,
	 * in list order.
	 */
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

			// The columns are comma-terminated, so plain concatenation gives one list: "1,2," and
			// "3," make "1,2,3,". An id listed in two columns appears twice, and a null column
			// adds the text "null", which makes the integer parse fail and returns -1.
			while (rs.next()) {
				strIDs = rs.getString("tpl_acc_list_fields");
				strIDs = strIDs + rs.getString("tpl_acc_fields");
				strIDs = strIDs + rs.getString("tpl_prj_list_fields");
				strIDs = strIDs + rs.getString("tpl_prj_fields");
				strIDs = strIDs + rs.getString("tpl_con_list_fields");
				strIDs = strIDs + rs.getString("tpl_con_fields");
				strIDs = strIDs + rs.getString("tpl_sch_list_fields");
				strIDs = strIDs + rs.getString("tpl_sch_fields");

				arrIDs = strIDs.split(",");
			}
			rs = null;
			// Throws on an empty list, so a missing template returns -1.
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			// The LEFT OUTER JOIN keeps fields that have no fields_type row for this template;
			// their fieldtype attribute then reads "null".
			sql = "select i.itf_id,i.itf_module,i.itf_type,i.itf_data_type,i.itf_name,i.itf_description,f.tpl_itf_type" + " from interface i LEFT OUTER JOIN fields_type f ON (i.itf_id = f.itf_id AND f.tpl_id=" + id + ") WHERE i.itf_id in (" + joinFieldIds(arrIDs) + ") order by (case i.itf_id";

			// The CASE ranks each id by its position; an id repeated in the list keeps the rank of
			// its first WHEN, and IN still returns each interface row once.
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

	// 获得指定模块的字段接口
	// 重载GetTempletDetail
	public int GetTempletDetail(Integer id, int model) {
		// Same as the one-argument form, but for one module: model 3, 2, 4 or 5 reads the acc,
		// prj, con or sch columns. Any other model leaves the list empty, which ends the call with
		// -1.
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
				// This branch assigns instead of appending; since strIDs starts empty the result
				// is the same.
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


	// 获取模块使用的模板Id列表
	public String GetTempletIds(Integer id, int model) {
		// Returns one module's list and detail ids of a template as one raw comma-terminated
		// string such as "12,7,3,"; an unknown model, a missing template or a failure gives "".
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
	public int GetATemplet(Integer id, int iModel, int iType) {
		// Describes the fields in one column of a template: iModel 2 to 7 picks the module, and
		// iType 0 the list column or 1 the detail column. Any other combination leaves sql empty,
		// the query fails, and -1 is returned.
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
			switch (iModel) {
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
			// A missing template leaves strIDs empty and a null column makes split throw; either
			// way the call ends with -1.
			if (rs.next()) {
				strIDs = rs.getString(1);
				arrIDs = strIDs.split(",");
			}
			rs = null;

			// 根据IDs取得各字段信息
			strIDs = strIDs.substring(0, strIDs.length() - 1);
			sql = "select i.itf_id,i.itf_module,i.itf_type,i.itf_data_type,i.itf_name,i.itf_width,i.itf_description,f.tpl_itf_type from interface i LEFT OUTER JOIN fields_type f ON (i.itf_id = f.itf_id AND f.tpl_id = "
					+ id + ") where i.itf_id in (" + joinFieldIds(arrIDs) + ") order by (case i.itf_id";
			for (int i = 0; i < arrIDs.length; i++) {
				sql += " when " + Integer.parseInt(arrIDs[i].trim()) + " then " + i;
			}
			sql += " end)";
			logger.debug("GetATemplet:" + sql);
			rs = oStat.executeQuery(sql);
			strResultXML = "<result>";
			while (rs.next()) {
				// A field with no fields_type row for this template reports ftype 1, the same
				// value UpdateTemplet stores when it creates such rows.
				String tmpFType = rs.getString("tpl_itf_type");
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
		// Returns the tpl_id of the first row the unordered templets query yields, 0 when no
		// template exists and -1 on failure.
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
	
	
	
	/**
	 * Creates a template holding every field of types 2, 3 and 5 and registers its standard menu
	 * and related-record entries. It returns 0 with the new id in iID, or -1 with neither the
	 * template nor its entries stored.
	 */
	public int CreateTemplet(String tplName)
	{		
		// Stays -1 until the batch has run; the finally block reads it to decide on a rollback.
		int status = -1;

		Connection oConn = null;
		Statement oStat = null;
		String sql = null;
		ResultSet rs = null;
		// Starts true so that the finally block restores auto-commit even when the call fails
		// before the saved mode is read.
		boolean bCommit = true;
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
			// Each field joins its module's list; the detail list of each module skips a few named
			// flag fields.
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
			while(rs.next())
			{
				// Fields of modules other than 2 to 5 are ignored.
				switch(rs.getInt("itf_module"))
				{
					case 2:
						// Each id is written with a trailing comma, the format the read methods
						// expect: ids 4 and 9 give "4,9,".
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
						if((!rs.getString("itf_name").equals("sch_important")))
						{
							sch_detailfields += String.valueOf(rs.getInt("itf_id"))+",";
						}
						break;
				}
			}
			rs=null;

			// The template row and its interface rows below are stored together or not at all.
			// Restoring the saved mode at the end is what commits them when the connection started
			// in auto-commit, since JDBC commits on a mode change.
			bCommit = oConn.getAutoCommit();
			oConn.setAutoCommit(false);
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
			rs.updateString("tpl_com_list_fields","96,97,98,99,100,");
			rs.updateString("tpl_com_fields","96,97,98,99,100,");
			rs.insertRow();			
			rs.last();
			// last() reads back the generated tpl_id, which every batched row below references.
			iID = rs.getInt("tpl_id");


			// Seven type-1 rows give the new template its main-menu modules, each written with
			// index 1 and visible.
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
			
			// Eleven type-6 rows add the related-record entries for modules 2 to 5; GetAllRMInfo,
			// GetRMString and GetRelatedFields read them back by template.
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
			// The 18 queued inserts run as one batch inside the transaction opened above; a
			// failure goes to the catch and the finally block rolls back.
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
				{
					// a failure before the commit keeps neither the template nor its rows
					if(status != 0 && oConn.getAutoCommit() == false)
						oConn.rollback();
					// Restoring the saved mode before closing lets the connection leave in the
					// auto-commit mode it arrived in.
					oConn.setAutoCommit(bCommit);
					oConn.close();
				}
			}
			catch(SQLException ex)
			{
				ex.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CreateTemplet失败，原因可能是" + ex);
				return -1;
			}
		}
		return status;
	}

	public int GetEmployeeName(Integer iBeginNum,Integer iNum)
	{
		// Pages through employees into strResultXML. totalnum counts all employees, including ones
		// the check below leaves out, so a page can hold fewer entries than iNum.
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

			sql = "SELECT COUNT(emp_id) as totalnum FROM employee";
			
			logger.debug("GetEmployeeName:"+sql);
			rs = oStat.executeQuery(sql);
			while (rs.next())
			{
				totalnum = rs.getInt("totalnum");
			}
			
			rs = null;
			sql = "SELECT * FROM employee limit "+iBeginNum+","+iNum;
			logger.debug("GetEmployeeName:"+sql);
			rs = oStat.executeQuery(sql);
			strResultXML = "<result>";
			strResultXML += "<totalnum>"+totalnum.toString()+"</totalnum>";
			
			while(rs.next())
			{
				// only system accounts and employees whose stored code matches the computed one are listed
				if(rs.getInt("emp_system")==1 ||
					rs.getString("emp_code").equals(Employee.computeEmployeeCode(rs.getString("emp_email"),rs.getString("emp_sex"),rs.getString("emp_name"),rs.getString("emp_pos"))))
				{
					strResultXML += "<minilist id=\"" + rs.getInt("emp_id") + "\">";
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




	public int DelTemplet(Integer iTemplet) {
		// Deletes a template and its interface rows only when no employee is assigned to it;
		// otherwise it returns 2 with those employees' names in strErrMsg. Returns 0 after
		// deletion and -1 on failure.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strSQL = null;

		try {
			oConn = pool.getConnection();
			if (oConn.isClosed()) throw new SQLException("connection is closed!");
			// Scroll-insensitive so the cursor can go back with beforeFirst after the emptiness
			// test.
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			strSQL = "SELECT * FROM employee WHERE emp_templet=" + iTemplet;
			logger.debug("DelTemplet:" + strSQL);
			rs = oStat.executeQuery(strSQL);
			if (rs.next()) {
				// The templet is still in use: collect the names of the employees using it
				rs.beforeFirst();

				strErrMsg = "";

				while (rs.next())
					strErrMsg += rs.getString("emp_name") + ",";

				// Cuts the final comma, so "n1,n2," becomes "n1,n2".
				strErrMsg = strErrMsg.substring(0, strErrMsg.lastIndexOf(","));

				return 2;
			}

			// The template row is deleted first, then its interface rows, as two separate
			// statements.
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
		// Creates (strID "0") or updates an employee from string form values. A new employee is
		// refused with -2 once countEmployees reaches the count verifyRegCodeStatus returns: with
		// a limit of 10 and 10 employees, the next one is rejected. On success iID holds the
		// employee id.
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
			// The limit applies only to new employees, since the test needs strID "0"; updates
			// always proceed.
			if ((strID.equals("0")) && emp.countEmployees() >= checker.verifyRegCodeStatus()) {
				return -2;
			} else { //合法后
				//再插入用户信息
				strSQL = "SELECT * FROM employee WHERE emp_id=" + Long.parseLong(strID);
				logger.debug("SVE:" + strSQL);
				rs = oStat.executeQuery(strSQL);
				// A new employee is written through the insert row, an existing one through its
				// single row; an unknown non-zero id makes the update calls throw and returns -1.
				if (strID.equals("0"))
					rs.moveToInsertRow();
				else rs.absolute(1);

				rs.updateString("emp_name", strName);
				rs.updateInt("emp_sex", Integer.valueOf(strSex).intValue());
				rs.updateString("emp_birth", strBirth);
				rs.updateString("emp_direct", strDirect);
				rs.updateString("emp_indirect", strIndirect);
				rs.updateString("emp_email", strEmail);

				// A blank password keeps the stored one.
				if (!strPassword.equals(""))
					rs.updateString("emp_password", strPassword);

				rs.updateInt("emp_system", Integer.valueOf(strSystem).intValue());
				rs.updateInt("emp_templet", Integer.valueOf(strTemplet).intValue());
				rs.updateString("emp_dept", strDept);

				rs.updateString("emp_pos", strPos);//职务

				rs.updateString("emp_memo", strMemo);
				// emp_code is recomputed from email, sex, name and position on every save, so the
				// checks in GetEmployeeName and GetEmployeeDetail keep matching after edits.
				rs.updateString("emp_code", Employee.computeEmployeeCode(strEmail, strSex, strName, strPos));

				if (strID.equals("0")) {
					rs.insertRow();
					// last() reads back the generated emp_id for the new row.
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
		// Updates an existing employee's personal fields; position, system flag and template are
		// not touched. When no row matches the id, nothing changes and 0 is still returned.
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
			// This test uses > where SVE uses >=, so it refuses only once the count exceeds the
			// limit.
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
					// Position is not a parameter here, so the code is computed with the position
					// already stored in the row.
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
	
    /**
     * Encodes an attribute value with Tools.xmlEncode after String.valueOf, which turns null into
     * the text "null".
     */
    private static String attr(String s){
    	return Tools.xmlEncode(String.valueOf(s));
    }
    
    /**
     * Wraps text in a CDATA section and splits any "]]>" inside so it cannot end the section
     * early: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". Null becomes the text "null".
     */
    public static String cdata(String s){
    	return "<![CDATA[" + String.valueOf(s).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
    
	/**************************************************************************
	 * Get employee detail and settings
	**************************************************************************/
	public int GetEmployeeDetail(Integer id){
    	// Writes one employee, with supervisor names resolved and the employee's mail, notice and
    	// board settings, into strResultXML. A missing employee, or one failing the code check,
    	// yields "<result></result>" while still returning 0.
    	Connection	oConn = null;
    	Statement oStat = null;
    	ResultSet rs = null;
    	
    	try{
            oConn = pool.getConnection();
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
    			if(rs.getInt("emp_system")!=1){	// system users skip the code check
					// Recomputed from the same four values SVE and SVE2 used when storing
					// emp_code; any mismatch hides the employee.
					String asmencryptid = Employee.computeEmployeeCode(rs.getString("emp_email"), rs.getString("emp_sex"), rs.getString("emp_name"), rs.getString("emp_pos"));
					if(!rs.getString("emp_code").equals(asmencryptid)) result = false;
    			}
	        	
    			if(result){
    				Employee oEmployee = new Employee();
					// change direct id to name
			        if(rs.getString("emp_direct").indexOf(",")>=0){
			        	// Only values containing a comma are resolved; ids "3,5," become a
			        	// comma-bounded name list such as ",nameA,nameB,", while a value without a
			        	// comma leaves the description empty.
			        	String[] arrstrDirect = null;
			        	arrstrDirect = rs.getString("emp_direct").split(",");			        	
				        strDirectDesc = ",";
			        	for(int j=0;j<arrstrDirect.length;j++){
				        	if(!arrstrDirect[j].equals("")){
				        		// Integer.valueOf throws on a non-numeric entry, ending the call
				        		// with -1.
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
			        
	    			// The same Employee object is pointed back at this employee before its
	    			// settings are read, since the loops above left it on the last supervisor.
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
	    			// The password attribute is always written empty; every other text value
	    			// passes through attr or Tools.xmlEncode before it lands in an attribute.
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
	            if (oConn != null && !oConn.isClosed())
	                oConn.close();
	        }catch (SQLException e){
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
	    	// Lists every field of data type 4 or 5, the two types that have option rows, grouped
	    	// by module and then by data type.
	    	Connection	oConn = null;
	    	Statement oStat = null;
	    	ResultSet rs = null;
	    	
	    	try{
	            oConn = pool.getConnection();
	            if(oConn.isClosed()) throw new SQLException("connection is closed!");
	            oStat = oConn.createStatement();
	            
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
	    	// Lists one field's options by descending opt_index, the reverse of the ascending
	    	// order GetAssortQueryDescription counts them in.
	    	Connection	oConn = null;
	    	Statement oStat = null;
	    	ResultSet rs = null;
	    	
	    	try{
	            oConn = pool.getConnection();
	            if(oConn.isClosed()) throw new SQLException("connection is closed!");
	            oStat = oConn.createStatement();
	            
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
	
	
	
	public int GetOptionDetail(Integer iOptId)
	{
		// Writes the option with id iOptId into strResultXML, or an empty result when none exists;
		// both cases return 0.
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
			String sql = "SELECT opt_id,opt_interface_id,opt_description,opt_index FROM options WHERE opt_id=" + iOptId;
			logger.debug("GetOptionDetail:" + sql);
			rs = oStat.executeQuery(sql);
			strResultXML = "<result>";
			while (rs.next())
			{
				strResultXML = strResultXML + "<option id=\"" + rs.getInt("opt_id") + "\" interface=\"" + rs.getInt("opt_interface_id") + "\" index=\"" + rs.getInt("opt_index") + "\">";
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
				return -1;
			}	
		
		}
			
		return 0;
	}
	
	
	public int SaveOption(Integer optid, String desc, Integer index, Integer itfid)
	{
		// Inserts an option when optid is 0 and otherwise updates that option; iID receives the
		// option's id. A non-zero optid with no row makes the update calls throw and returns -1.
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
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT * FROM options WHERE opt_id=" + optid;
			logger.debug("SaveOption:" + sql);
			rs = oStat.executeQuery(sql);
			
			// The same 0 test picks insert or update both here and after the values are set below.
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
		// Deletes one option row by id; no other table is changed, and an id with no row still
		// returns 0.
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
		// Deletes an option only when no employee references it. itfid -1 selects the
		// position-option case, where emp_pos is compared with optid; blocking employees are
		// reported by returning 2 with their names in strErrMsg. Any other itfid changes nothing
		// and returns 0.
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
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			String sql = null;
			
			// Scroll-insensitive statement lets the cursor return with beforeFirst after the test
			// for any referencing employee.
			if (itfid == -1)
			{					
				sql = "SELECT * FROM employee WHERE emp_pos=" + optid;
				logger.debug("DelOptionEx:" + sql);
				rs = oStat.executeQuery(sql);
					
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
		// Builds a "##"-separated list of templates for a selection control, starting with a
		// prompt entry.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		// Each template adds "##name##id": templates (1, A) and (2, B) give "==请选择==##
		// ##A##1##B##2", whose "##" pieces alternate label and value, starting with the prompt and
		// a blank value.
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
			
			// With no templates only the prompt entry comes back; a failure returns "".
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
				return "";
			}	
		
		}

		
	}
	public Vector<String[]> GetAllMMInfo(Integer templetid){
		// Returns a template's type-1 menu entries in itf_index order as arrays of name,
		// description, index and visible flag; an empty vector means none, null means failure.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		Vector<String[]> vecReturn = new Vector<String[]>();
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable FROM interface WHERE itf_type=1 AND itf_templet=" + templetid
					+ " ORDER BY itf_index";
			logger.debug("GetAllMMInfo:" + sql);
			rs = oStat.executeQuery(sql);
			while (rs.next()) {
				String[] arrstrMenu = { rs.getString("itf_name"),
						rs.getString("itf_description"),
						rs.getString("itf_index"),
						rs.getString("itf_visiable") };
				vecReturn.add(arrstrMenu);
			}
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
		// Pages through a template's type-1 menu entries into strResultXML with their total count;
		// the descriptions are the listed text.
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
			rs = null;
			sql = "SELECT * FROM interface WHERE itf_type=1 AND itf_templet="+id+" limit "
					+beginnum+","+num;
			logger.debug("GetMainmenuName:" + sql);
			rs = oStat.executeQuery(sql);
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
		// Writes one interface row as a mainmenu element; a missing id gives an empty result and
		// still returns 0.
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
		// Inserts (id "0") or updates a type-1 menu entry; a new entry belongs to iTempletId,
		// while an update keeps its template. Module, index and visibility are parsed from
		// strings, so a non-numeric value returns -1.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
					ResultSet.CONCUR_UPDATABLE);
			// the id is parsed as a number so that it cannot alter the query
			String sql = "SELECT * FROM interface WHERE itf_id=" + Integer.parseInt(id);
			logger.debug("SaveMainmenu:" + sql);
			rs = oStat.executeQuery(sql);		
			// Compared as text, so "00" parses to 0 for the query but takes the update path and
			// fails there.
			if (id.equals("0"))
				rs.moveToInsertRow();
			else
				rs.absolute(1);
			rs.updateString("itf_name",name);
			rs.updateString("itf_description",description);
			rs.updateInt("itf_module", Integer.valueOf(module));
			rs.updateInt("itf_type",1);
			rs.updateInt("itf_index", Integer.valueOf(index));
			rs.updateInt("itf_data_type",0);
			rs.updateInt("itf_operate",0);
			rs.updateInt("itf_float",0);
			rs.updateInt("itf_visiable", Integer.valueOf(visiable));
			if (id.equals("0")) {
				rs.updateInt("itf_templet", iTempletId);
				rs.insertRow();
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
		// Returns the related-record entries (type 6) of one module and template in itf_index
		// order, five values each including the edit type; empty for none, null on failure.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		Vector<String[]> vecReturn = new Vector<String[]>();
		try {
			oConn = pool.getConnection();
			if (oConn.isClosed())
				throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();
			String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_module=" + iModule +" AND itf_templet=" + templetid 
					+ " ORDER BY itf_index";
			logger.debug("GetAllRMInfo:" + sql);
			rs = oStat.executeQuery(sql);
			while (rs.next()) {
				String[] arrstrMenu = { rs.getString("itf_name"),
						rs.getString("itf_description"),
						rs.getString("itf_index"),
						rs.getString("itf_visiable"),rs.getString("itf_edittype") };
				vecReturn.add(arrstrMenu);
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
    
    
    
    /**
     * GetRMString 读取关联字段字符串(以“##”分隔)
     * @return 成功返回关联字段字符串
     * 失败返回""
     */
    public String GetRMString(int iModule, Integer templetid)
    {
        // Same rows as GetAllRMInfo, flattened into one "##"-separated string.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        StringBuffer strbufReturn = new StringBuffer("");
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement();
            
            String sql = "SELECT itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_module="+ iModule +" AND itf_templet="+ templetid +" ORDER BY itf_index";
            logger.debug("GetRMString:"+ sql);
            rs = oStat.executeQuery(sql);
            
            // Each row adds five values, each followed by "##": name, description, index, visible
            // flag and edit type, e.g. "prj_acc##desc##1##1##1##". An empty string means either no
            // rows or a failure.
            while(rs.next()){
                strbufReturn.append(rs.getString("itf_name"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_description"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_index"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_visiable"));
                strbufReturn.append("##");
                strbufReturn.append(rs.getString("itf_edittype"));
                strbufReturn.append("##");
            }
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e);
            return "";
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRMString失败，原因可能是"+ e);
                return "";
            }
        }
        
        return strbufReturn.toString();
    }//GetRMString结束
    
    
    /**
     * GetRelatedFields 读取特定模板的关联字段信息，结果存入strResultXML
     * @return 成功返回0
     * 失败返回-1
     */
    public int GetRelatedFields(Integer id)
    {
        // Lists all related-record entries of a template across modules, grouped by module and
        // ordered by index within each.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement();
            
            String sql = "SELECT itf_id,itf_module,itf_type,itf_name,itf_description,itf_index,itf_visiable,itf_edittype FROM interface WHERE itf_type=6 AND itf_templet="+ id +" ORDER BY itf_module,itf_index";
            logger.debug("GetRelatedFields:"+ sql);
            rs = oStat.executeQuery(sql);
            
            strResultXML = "<result>";
            while(rs.next()){
                strResultXML += "<field id=\""+ rs.getInt("itf_id") +"\" module=\""+ rs.getInt("itf_module") +"\" type=\""+ rs.getInt("itf_type") +"\" name=\""+ rs.getString("itf_name") +"\" index=\""+ rs.getInt("itf_index") +"\" visiable=\""+ rs.getInt("itf_visiable") +"\" edittype=\""+ rs.getInt("itf_edittype") +"\">";
                strResultXML += "<![CDATA["+ rs.getString("itf_description") +"]]>";
                strResultXML += "</field>";
            }
            strResultXML += "</result>";
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.GetRelatedFields失败，原因可能是"+ e);
                return -1;
            }
        }

        return 0;
    }//GetRelatedFields结束
    
    
    /**
     * SaveRelated 保存字段信息（字段信息包括编号id、字段类型、名称、描述、顺序索引、是否显示、编辑类别）
     * itfid为字段编号(itf_id)，为0时新增记录
     * module为字段所属系统模块
     * name为字段名称
     * description为字段描述
     * index为排序索引
     * visiable为字段是否显示
     * edittype为编辑类别
     * @return 成功返回0
     * 失败返回-1
     */
    public int SaveRelated(Integer itfid, Integer module, String name, String description, Integer index, Integer visiable, Integer edittype)
    {
        // Type is forced to 6 and data type to 0 on both insert and update, so this method cannot
        // change a row into another kind.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);
            String sql = "SELECT * FROM interface WHERE itf_id="+ itfid;
            logger.debug("SaveRelated:"+ sql);
            
            rs = oStat.executeQuery(sql);
            
            if (itfid.equals(0))
                rs.moveToInsertRow();
            else
                rs.absolute(1);    //指向第一条记录
            
            rs.updateInt("itf_module", module);
            rs.updateString("itf_name", name);
            rs.updateInt("itf_type", 6);
            rs.updateInt("itf_data_type", 0);
            rs.updateString("itf_description", description);
            rs.updateInt("itf_index", index);
            rs.updateInt("itf_visiable", visiable);
            rs.updateInt("itf_edittype", edittype);
            
            // itf_templet is written only on insert, so an update keeps the row's template
            // whatever iTempletId is.
            if (itfid.equals(0)){
                rs.updateInt("itf_templet", iTempletId);
                rs.insertRow();
                rs.last();
            }
            else{
                rs.updateRow();
            }
            
            iID = rs.getInt("itf_id");
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SaveRelated失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//SaveRelated执行完毕，成功返回0，失败返回-1
    
    
    /**
     * UpdateFieldType 保存字段类型
     *         bNewOnly = true  只新增，不更新已有记录
     *         bNewOnly = false 新增或更新
     * @return 成功返回0
     * 失败返回-1
     */
    public int UpdateFieldType(String itfid, String tplid, String ftvalue, boolean bNewOnly)
    {
        // Keyed on the pair of itf_id and tpl_id, so each field has at most one type per template
        // through this method.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs=null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            //参数直接拼入SQL，只接受整数
            for (String v : new String[]{itfid, tplid, ftvalue}){
                if (v!=null && !v.trim().matches("-?\\d+"))
                    throw new SQLException("invalid number: "+ v);
            }
            
            oStat = oConn.createStatement();
            String sql = "SELECT tpl_itf_type FROM fields_type WHERE itf_id="+ itfid +" AND tpl_id="+ tplid;
            logger.debug("UpdateFieldType:"+ sql);
            
            rs = oStat.executeQuery(sql);
            
            // With bNewOnly false an existing row is rewritten only when the stored type differs:
            // stored 1 with ftvalue "2" issues an UPDATE, while "1" issues none.
            if (!rs.next()){
                sql = "INSERT INTO fields_type(itf_id,tpl_id,tpl_itf_type) VALUES("+ itfid +","+ tplid +","+ ftvalue +")";
                logger.debug("UpdateFieldType:"+ sql);
                oStat.executeUpdate(sql);
            }
            else{
                if (!bNewOnly){
                    if (Integer.parseInt(ftvalue)!=rs.getInt("tpl_itf_type")){
                        sql = "UPDATE fields_type SET tpl_itf_type="+ ftvalue +" WHERE tpl_id="+ tplid +" AND itf_id="+ itfid;
                        logger.debug("UpdateFieldType:"+ sql);
                        oStat.executeUpdate(sql);
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.UpdateFieldType失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//UpdateFieldType执行完毕，成功返回0，失败返回-1
    
    
    /***********************修改setting表中的特定值**************************************/
    public int SetTimeUpOfLogCreate(String strValue)
    {
        // Upserts the logcreate setting of the current template: an existing row gets the new
        // value, otherwise a row with this template and key is inserted. Returns 0 or -1.
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
        
        try{
            oConn = pool.getConnection();
            
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            
            oStat = oConn.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE);//创建Statement对象
            String sql = "SELECT * FROM " +"setting " +"WHERE set_key='logcreate' AND set_tpl_id="+ iTempletId;
            logger.debug("SetTimeUpOfLogCreate:" +sql);
            
            rs = oStat.executeQuery(sql);
            
            if (rs.next()){
                rs.updateString("set_value", strValue);
                rs.updateRow();
            }
            else{
                rs.moveToInsertRow();
                rs.updateInt("set_tpl_id", iTempletId);
                rs.updateString("set_key","logcreate");
                rs.updateString("set_value", strValue);
                rs.insertRow();
                rs.last();
            }
        }
        catch(Exception e){
            e.printStackTrace();
            strErrMsg = ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e);
            return -1;
        }
        finally{
            try {
                if (oStat!=null) oStat.close();
                if (rs!=null) rs.close();
                if (oConn==null || oConn.isClosed()){
                }
                else
                    oConn.close();
            } 
            catch (SQLException e) {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") +" - "+"Setting.SetTimeUpOfLogCreate失败，原因可能是"+ e);
                return -1;
            }
        }
        
        return 0;
    }//SetTimeUpOfLogCreate函数执行完毕，成功返回0，失败返回-1
    
	public int GetTimeUpOfLogCreate()
	{
		// Returns 0 when the setting is absent and -1 on failure; CanCreateLog treats both as no
		// limit.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
            oConn= pool.getConnection();
            if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='logcreate' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfLogCreate:" +sql);
			rs = oStat.executeQuery(sql);
            if(rs.next())
            {
            	iReturn = rs.getInt("set_value");
            }else
            {
            	iReturn = 0;
            }
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfLogCreate失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	public boolean CanCreateLog(String strLogDate,String strCreateDate,int iSetting)
	{
		// A setting of 0 or below allows any log, including the 0 and -1 GetTimeUpOfLogCreate
		// returns for a missing setting or a failure.
		if(iSetting<=0) return true;
		else
		{
			// The value Tools.getQuot computes from the creation date and the log date must not
			// exceed the setting: with 30, a result of 30 is allowed and 31 is refused.
			long lDiff =Tools.getQuot(strCreateDate,strLogDate);
			if(lDiff<=iSetting) return true;
			else return false;
		}
	}
	
	public int SetTimeUpOfDateDelete(String strValue)
	{
		// Same upsert pattern as SetTimeUpOfLogCreate, for the datadelete key.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
		try 
		{
            oConn = pool.getConnection();
            if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT * FROM setting WHERE set_key='datadelete' AND set_tpl_id="+iTempletId;
            logger.debug("SetTimeUpOfDateDelete:" +sql);
			rs = oStat.executeQuery(sql);
            if(rs.next())
            {
                rs.updateString("set_value",strValue);
                rs.updateRow();
            }else
            {
                rs.moveToInsertRow();
                rs.updateInt("set_tpl_id", iTempletId);
                rs.updateString("set_key", "datadelete");
                rs.updateString("set_value", strValue);
                rs.insertRow();
                rs.last();
            }    
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateDelete失败，原因可能是" +e);
                return -1;
            }
        }
        return 0;
	}
	
	public int GetTimeUpOfDataDelete()
	{	
		// Returns -1 both when the setting is absent and on failure; CanDeleteData treats -1 as no
		// restriction.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
        	oConn= pool.getConnection();
        	if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='datadelete' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfDataDelete:" +sql);
			rs = oStat.executeQuery(sql);
			if(rs.next())
			{
				iReturn = rs.getInt("set_value");
			}else
			{
				iReturn = -1;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataDelete失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	public int SetTimeUpOfDateUpdate(String strValue)
	{
		// Same upsert pattern, for the dataupdate key.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
		try
		{
			oConn = pool.getConnection();
			if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
			String sql = "SELECT * FROM setting WHERE set_key='dataupdate' AND set_tpl_id="+iTempletId;
            logger.debug("SetTimeUpOfDateUpdate:" +sql);
			rs = oStat.executeQuery(sql);
			
            if(rs.next())
            {
            	rs.updateString("set_value", strValue);
            	rs.updateRow();
            }else
            {
            	rs.moveToInsertRow();
            	rs.updateInt("set_tpl_id", iTempletId);
    			rs.updateString("set_key", "dataupdate");
    			rs.updateString("set_value", strValue);
    			rs.insertRow();
    			rs.last();
            }
    			
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetTimeUpOfDateUpdate失败，原因可能是" +e);
                return -1;
            }
        }
        return 0;
	}
	
	public int GetTimeUpOfDataUpdate()
	{
		// Returns -1 both when the dataupdate setting is absent and on failure.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        int iReturn = 0;
		try 
		{
			oConn= pool.getConnection();
			if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='dataupdate' AND set_tpl_id="+iTempletId;
            logger.debug("GetTimeUpOfDataUpdate:" +sql);
			rs = oStat.executeQuery(sql);
			if(rs.next())
			{
				iReturn = rs.getInt("set_value");
			}else
			{
				iReturn = -1;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" +e);
            return -1;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetTimeUpOfDataUpdate失败，原因可能是" +e);
                return -1;
            }
        }
        return iReturn;
	}
	
	public boolean CanDeleteData(String strCreateDate,int iSetting)
	{
		// A negative setting allows deletion and 0 forbids it.
		if(iSetting<0) return true;
        else if(iSetting==0) return false;
        else
        {
        	// Today's date is formatted with Tools.oDateFormat before Tools.getQuot compares it
        	// with strCreateDate; deletion is allowed while the result is at most the setting.
        	long lDiff = Tools.getQuot(Tools.oDateFormat.format(new Date()),strCreateDate);
            if(lDiff<=iSetting) return true;
        	else return false;
        }
	}

	public boolean CanExportXls()
	{
		// Export is allowed unless the current template stores 0; a missing row or a query failure
		// keeps true, while a failure while closing returns false.
		Connection oConn=null;
		Statement oStat=null;
        ResultSet rs =null;
        boolean bReturn = true;
		try 
		{
        	oConn= pool.getConnection();
        	if(oConn.isClosed())
          	{
          		throw new SQLException("connection is closed!");
          	}
			oStat= oConn.createStatement();
			String sql = "SELECT set_value FROM setting WHERE set_key='exportxls' AND set_tpl_id="+iTempletId;
            logger.debug("CanExportXls:" +sql);
			rs = oStat.executeQuery(sql);
			// Only a stored 0 disables export; any other number leaves it enabled.
			if(rs.next())
			{
				int value = rs.getInt("set_value");
				if(value==0) bReturn = false;
			}
		} catch (Exception e)
        {
            e.printStackTrace();
            strErrMsg=ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" + e;
            logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" +e);
            return bReturn;
        }finally
        {
            try
            {
                if(oStat!=null)
                {
                    oStat.close();
                }
                if(rs!=null)
                {
                    rs.close();
                }
                if(oConn!=null&&!oConn.isClosed())
                {
                    oConn.close();
                }
            } catch (SQLException e)
            {
                e.printStackTrace();
                logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.CanExportXls失败，原因可能是" +e);
                return false;
            }
        }
        return bReturn;
	}
	
	

	public int SetExportXlsOpenValue(String strValue) {
		// Same upsert pattern, for the exportxls key that CanExportXls reads.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='exportxls' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetExportXlsOpenValue:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "exportxls");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsOpenValue失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}
	public int SetExportXlsType(String strValue) {
		// Same upsert pattern, for the xlstype key that GetExportXlsType reads.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='xlstype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetExportXlsType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "xlstype");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetExportXlsType失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}

	public int GetExportXlsType() {
		// Returns the stored xlstype of the current template, 0 when absent and -1 on failure.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();
				String sql = "SELECT set_value FROM setting WHERE set_key='xlstype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("GetExportXlsType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					iReturn = rs.getInt("set_value");					
				}else{
					iReturn = 0;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetExportXlsType失败，原因可能是" + e);
				return -1;
			}
		}
		return iReturn;
	}

	public int GetObjOptType() {
		// Returns 0 both when no objopttype setting exists and when the query fails, since this
		// catch does not return; -1 comes only from a failure while closing.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();
				String sql = "SELECT set_value FROM setting WHERE set_key='objopttype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("GetObjOptType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					iReturn = rs.getInt("set_value");					
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e);
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetObjOptType失败，原因可能是" + e);
				return -1;
			}
		}
		return iReturn;
	}
	public int SetObjOptType(String strValue) {
		// Same upsert pattern, for the objopttype key.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
				String sql = "SELECT * FROM setting WHERE set_key='objopttype' AND set_tpl_id=" + this.iTempletId;
				logger.debug("SetObjOptType:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					rs.updateString("set_value", strValue);
					rs.updateRow();					
				}else{
					rs.moveToInsertRow();
					rs.updateInt("set_tpl_id", this.iTempletId);
					rs.updateString("set_key", "objopttype");
					rs.updateString("set_value", strValue);
					rs.insertRow();
					rs.last();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e);
			return -1;
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetObjOptType失败，原因可能是" + e);
				return -1;
			}
		}
		return 0;
	}

	
	public String GetInterfaceById(Integer id , String field){
		// Returns one column of an interface row as text, chosen by a short key such as "datatype"
		// for itf_data_type; an unknown key, a missing row and a failure all give "".
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		String strReturn = "";
		try{
			oConn = this.pool.getConnection();
			if(oConn.isClosed()){
				throw new SQLException("connection is closed!");
			}else{
				oStat = oConn.createStatement();				
				String sql = "SELECT * FROM interface WHERE itf_id=" + id;
				logger.debug("GetInterfaceById:" + sql);
				rs = oStat.executeQuery(sql);
				if(rs.next()){
					if(field.equals("id")){
						strReturn = rs.getString("itf_id");
					}else if(field.equals("module")){
						strReturn = rs.getString("itf_module");
					}else if(field.equals("type")){
						strReturn = rs.getString("itf_type");
					}else if(field.equals("name")){
						strReturn = rs.getString("itf_name");
					}else if(field.equals("description")){
						strReturn = rs.getString("itf_description");
					}else if(field.equals("datatype")){
						strReturn = rs.getString("itf_data_type");
					}else if(field.equals("width")){
						strReturn = rs.getString("itf_width");
					}else if(field.equals("operate")){
						strReturn = rs.getString("itf_operate");
					}else if(field.equals("float")){
						strReturn = rs.getString("itf_float");
					}else if(field.equals("index")){
						strReturn = rs.getString("itf_index");
					}else if(field.equals("visiable")){
						strReturn = rs.getString("itf_visiable");
					}else if(field.equals("edittype")){
						strReturn = rs.getString("itf_edittype");
					}else if(field.equals("templet")){
						strReturn = rs.getString("itf_templet");
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			this.strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e);
			return "";
		}finally{
			try{
				if(oStat!=null) oStat.close();
				if(rs != null) rs.close();
				if(oConn!= null && !oConn.isClosed()) oConn.close();
			}catch(SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInterfaceById失败，原因可能是" + e);
				return "";
			}
		}
		return strReturn;
	}

		
	/**
	 * Returns the column selected by field from the interface row named argInterfaceName
	 **/
	public String GetFieldByName(String argInterfaceName, String field)
	{
		// The name is bound as a parameter; when several rows share the name, the first row
		// returned is used.
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		String strReturn = "";
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
	    	String sql = "SELECT * FROM interface WHERE itf_name=?";
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, argInterfaceName);
	    	logger.debug("GetFieldByName:" + sql);
	    	rs = oStat.executeQuery();
	    	if(rs.next()){
	    		if (field.equals("id"))
	    			strReturn = rs.getString("itf_id");
	    		else if (field.equals("module"))
	    			strReturn = rs.getString("itf_module");
	    		else if (field.equals("type"))
	    			strReturn = rs.getString("itf_type");
	    		else if (field.equals("name"))
	    			strReturn = rs.getString("itf_name");
	    		else if (field.equals("description"))
	    			strReturn = rs.getString("itf_description");
	    		else if (field.equals("datatype"))
	    			strReturn = rs.getString("itf_data_type");
	    		else if (field.equals("width"))
	    			strReturn = rs.getString("itf_width");
	    		else if (field.equals("operate"))
	    			strReturn = rs.getString("itf_operate");
	    		else if (field.equals("float"))
	    			strReturn = rs.getString("itf_float");
	    		else if (field.equals("index"))
	    			strReturn = rs.getString("itf_index");
	    		else if (field.equals("visiable"))
	    			strReturn = rs.getString("itf_visiable");
	    		else if (field.equals("edittype"))
	    			strReturn = rs.getString("itf_edittype");
		    	else if (field.equals("templet"))
		    		strReturn = rs.getString("itf_templet");	    		
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return "";
		}finally{
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			  e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetFieldByName" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return "";
		  }
		}
		  return strReturn;
	}
	
	/**
	 * Reads the installed flag from the setting table
	 * @return the stored flag, 0 if none, -1 on failure
	 */
	public int GetInstalledFlag(){
		// Unlike the other setting readers, the installed flag is looked up without a template
		// condition.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		int iReturn = 0;

		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
			oStat = oConn.createStatement();		
			String sql = "SELECT set_value FROM setting WHERE set_key='installed'";
			logger.debug("GetInstalledFlag:" + sql);
			rs = oStat.executeQuery(sql);
			if(rs.next()){
				iReturn = rs.getInt("set_value");
			}
			else
			{
				iReturn = 0;
			}
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
			try {
				// close
				if( oStat != null) oStat.close();
				if( rs != null ) rs.close();
				if( oConn != null && !oConn.isClosed()) oConn.close();
			}catch (SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return iReturn;
	}	
	
	/**
	 * Stores the installed flag in the setting table
	 * @param strValue value to store
	 * @return 0 on success, -1 on failure
	 */
	public int SetInstalledFlag(String strValue){
		// A new flag row is stored with set_tpl_id 0, and the lookup ignores the template, so an
		// existing installed row is updated whatever its template.
		Connection oConn = null;
		Statement oStat = null;
		ResultSet rs = null;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
			oStat = oConn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);		
	    	String sql = "SELECT * FROM setting WHERE set_key='installed'";
	    	logger.debug("SetInstalledFlag:" + sql);
	    	rs = oStat.executeQuery(sql);
	    	if(rs.next()){
				rs.updateString("set_value", strValue);
				rs.updateRow();
	    	}
	    	else
	    	{
	    		rs.moveToInsertRow();
	    		// Template 0 marks this row as global rather than tied to iTempletId.
	    		rs.updateInt("set_tpl_id", 0);
	    		rs.updateString("set_key", "installed");
	    		rs.updateString("set_value", strValue);
	    		rs.insertRow();
	    		rs.last();
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetInstalledFlag" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return -1;
		  }
		}
		return 0;
	}
	
	
	
	/**
	 * Reads the value stored under strKey for the current template
	 * @return the stored value, 1 if none, -1 on failure
	 */
	public int GetIndexSHByKey(String strKey){
		// The key is bound as a parameter while the template id is appended as a number; 1 is the
		// default when no row exists.
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		int iReturn = 1;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
			String sql = "SELECT set_value FROM setting WHERE set_key=? AND set_tpl_id=" + iTempletId;
			oStat = oConn.prepareStatement(sql);
			oStat.setString(1, strKey);
			logger.debug("GetIndexSHByKey:" + sql);
			rs = oStat.executeQuery();
			if(rs.next()){
				iReturn = rs.getInt("set_value");
			}
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
			try {
				// close
				if( oStat != null) oStat.close();
				if( rs != null ) rs.close();
				if( oConn != null && !oConn.isClosed()) oConn.close();
			}catch (SQLException e){
				e.printStackTrace();
				logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.GetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
				return -1;
			}
		}
		return iReturn;
	}	
	
	/**
	 * Stores strValue under strKey for the current template
	 * @param strValue value to store
	 * @return 0 on success, -1 on failure
	 */
	public int SetIndexSHByKey(String strKey, String strValue){
		// Same upsert as the other setters, for any key, through a prepared statement that is both
		// scrollable and updatable.
		Connection oConn = null;
		PreparedStatement oStat = null;
		ResultSet rs = null;
		
		try{
			oConn = pool.getConnection();
			if(oConn.isClosed()) throw new SQLException("connection is closed!");
	    	
	    	String sql = "SELECT * FROM setting WHERE set_key=? AND set_tpl_id=" + iTempletId;
			oStat = oConn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);		
			oStat.setString(1, strKey);
	    	logger.debug("SetIndexSHByKey:" + sql);
	    	rs = oStat.executeQuery();
	    	if(rs.next()){
				rs.updateString("set_value", strValue);
				rs.updateRow();
	    	}
	    	else
	    	{
	    		rs.moveToInsertRow();
	    		rs.updateInt("set_tpl_id", iTempletId);
	    		rs.updateString("set_key", strKey);
	    		rs.updateString("set_value", strValue);
	    		rs.insertRow();
	    		rs.last();
	    	}
	    	
		}catch(Exception ExpSystem){
			ExpSystem.printStackTrace();
			strErrMsg = ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem;
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + ExpSystem);
			return -1;
		}finally{
		  try {
			// close
			if( oStat != null) oStat.close();
			if( rs != null ) rs.close();
			if( oConn != null && !oConn.isClosed()) oConn.close();
		  }catch (SQLException e){
			e.printStackTrace();
			logger.error(ConfigBean.getStringValue("cm_APPNAME") + " - " + "Setting.SetIndexSHByKey" + "\u5931\u8d25\uff0c\u539f\u56e0\u53ef\u80fd\u662f" + e);
			  return -1;
		  }
		}
		return 0;
	}

	
	/**
	 * Meaningful only after CreateTemplet, SVE, SaveOption, SaveMainmenu or SaveRelated returned
	 * 0.
	 */
	public Integer getiID() {
		return iID;
	}
	public Integer getiTempletId() {
		return iTempletId;
	}
	/**
	 * Takes effect for later calls only; each method reads iTempletId when it runs.
	 */
	public void setiTempletId(Integer iTempletId) {
		this.iTempletId = iTempletId;
	}
	/**
	 * Holds the document of the XML-building method that ran last; check that method's return
	 * before reading it.
	 */
	public String getstrResultXML() {
		return strResultXML;
	}
	/**
	 * Passing "" clears the condition GetAssortQueryDescription would otherwise AND into its next
	 * queries.
	 */
	public void setstrSaveCondition(String strSaveCondition) {
		this.strSaveCondition = strSaveCondition;
	}
	public String getstrSaveCondition() {
		return strSaveCondition;
	}
	/**
	 * After a return of 2 from DelTemplet or DelOptionEx this holds names, not an error text.
	 */
	public String getstrErrMsg() {
		return strErrMsg;
	}
	
}
