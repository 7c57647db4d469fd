package com.torralio.logs;

import com.torralio.logs.conf.ConfigBean;
import com.torralio.logs.database.connpool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 系统设置
 */
public class Setting 
{
	private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("FLOW");

    private connpool pool = null;

    private String strResultXML; // 存放结果字符串
    private String strErrMsg = null;
    
    private Integer iID; //条目号
    private String strSaveCondition = "";

    private Integer iTempletId = 0; //模板ID
	
    /**
     * 构造函数
     */
    public Setting() throws Exception, ClassNotFoundException, SQLException 
    {
        this.pool = connpool.getInstance();
        return;
    }

    /**
     * 取得按排序来查询的接口名称
     */
    public int GetAssortQueryName(Integer iObject, Integer iTmpId) 
    {
        Connection oConn = null;
        Statement oStat = null;
        ResultSet rs = null;
        // This line is outside the try, so a null iTmpId throws to the caller instead of returning
        // -1.
        String sql = "SELECT * FROM templets WHERE tpl_id="
                + iTmpId.toString();
        try 
        {
            oConn = this.pool.getConnection();
            if (oConn.isClosed())
                throw new SQLException("connection is closed!");
            oStat = oConn.createStatement();
            logger.debug("GetAssortQueryName:" + sql);
            rs = oStat.executeQuery(sql);
        	String arrIDs[] = null;
        	String strIDs = "";        
        	// Only object types 2 to 5 pick a column. Any other value leaves arrIDs null, so the
        	// loop below throws and the method returns -1.
        	switch( iObject )
        	{
        		case 5:
        		    // 机构的排序信息
        	        while (rs.next()) 
        	        {
        	        	// 得到排序ID列表
        	        	strIDs += rs.getString("tpl_sch_list_fields");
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
        	        	strIDs = rs.getString("tpl_acc_list_fields");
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

    		// The first result set is closed when oStat runs its next query.
    		rs = null;
        	strIDs = strIDs.substring(0,strIDs.length()-1);
        	StringBuilder sbIDs = new StringBuilder();
        	for( int index=0; index < arrIDs.length; index++ )
        	{
        		// Each ID is parsed as a long and written back, so only numeric values reach the
        		// SQL. For example " 012" becomes "12". A non-numeric entry throws and the method
        		// returns -1.
        		arrIDs[index] = String.valueOf(Long.parseLong(arrIDs[index].trim()));
        		if (index > 0)
        			sbIDs.append(",");
        		sbIDs.append(arrIDs[index]);
        	}
        	strIDs = sbIDs.toString();
		    sql="select * from interface where "+
		    		"(itf_module="+iObject+" AND itf_type=1 AND itf_templet="+iTmpId+
		    		") OR itf_id in ("+strIDs
		    		+") order by (case itf_id";
            // The CASE orders the rows by their position in the ID list. For IDs 7,3 it adds "when
            // 7 then 0 when 3 then 1", so row 7 comes before row 3.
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
                // Only rows of type 1, or of data type 4, 5 or 9, become list nodes.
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

            return 0;
        }
        catch (Exception e) 
        {
            e.printStackTrace();            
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
                if (oStat != null)
                    oStat.close();
                if (rs != null)
                    rs.close();
                if (oConn != null) 
                {
                    if (!oConn.isClosed()) 
                        oConn.close();
                } // if
            }
            catch (SQLException e) 
            {
                e.printStackTrace();
    			logger.error(ConfigBean.getStringValue("cm_APPNAME")+" - "
    					+"Setting.GetAssortQueryName失败，原因可能是"+e);
            	// If closing fails, this return replaces the earlier return of 0, so the caller
            	// gets -1 even though strResultXML was built.
            	return -1;        		        	            	
            }
        }// end of finally
    }

}
